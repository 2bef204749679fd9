/*
 * Keeps a row-like record that registers SolverVariable references by identity in a growable
 * array, alongside bookkeeping indexes and a constant. addVariable and removeVariable maintain
 * that registration, and substituteVariable rewrites each registered variable's usage list in
 * place and then clears the registration, so variables must be added before substitution. reset
 * zeroes the counters and indexes and sets capacity to 5 while keeping the allocated arrays.
 */
package app.cpu.temp;

import java.util.Arrays;

public
class SolverRow {
    /**
     * Static and shared by every instance.
     */
    public static int nextId = 1;
    public int firstIndex = -1;
    public int lastIndex = -1;
    public int size = 0;
    public float constantValue;
    public int capacity;

    public SolverVariable[] variables = new SolverVariable[8];
    public float[] coefficients = new float[7];

    public int variableCount = 0;
    public int pivotCount = 0;

    /**
     * The argument is only stored in capacity; the variables and coefficients arrays keep their
     * fixed initial sizes.
     */
    public SolverRow(int variablesCount) {
        capacity = variablesCount;
    }

    public final void addVariable(SolverVariable variable) {
        int count = variableCount;
        int count2 = 0;
        // Comparison is by reference, so adding a variable that is already registered does
        // nothing.
        while (count2 < count) {
            if (variables[count2] == variable) {
                return;
            }
            count2++;
        }
        // Doubles the array when full, e.g. the ninth add grows it from 8 to 16 slots.
        if (variableCount >= variables.length) {
            variables = Arrays.copyOf(variables, variables.length * 2);
        }
        variables[variableCount] = variable;
        variableCount++;
    }

    public final void removeVariable(SolverVariable variable) {
        int count = variableCount;
        for (int i = 0; i < count; i++) {
            if (variables[i] == variable) {
                // Shifts the count - i - 1 later entries one slot left to close the gap,
                // preserving order; the last slot keeps a stale reference beyond variableCount.
                for (int j = 0; j < count - i - 1; j++) {
                    variables[i + j] = variables[i + j + 1];
                }
                variableCount = variableCount - 1;
                return;
            }
        }
    }

    public void reset() {
        capacity = 5;
        size = 0;
        firstIndex = -1;
        lastIndex = -1;
        constantValue = 0.0f;
        variableCount = 0;
        pivotCount = 0;
    }

    // Replaces this row in every registered variable by the given variable's definition
    public final void substituteVariable(SolverVariable variable) {
        // For each registered variable, finds usage entries pointing at the given variable's
        // definition row, removes each one and adds that variable's own usages scaled by the
        // removed weight. Example: weight 2 with usages {x:1, y:-4} and constant 3 adds x 2 and y
        // -8 and raises the constant by 6.
        int count = variableCount;
        int i = 0;
        while (i < count) {
            SolverVariable solverVariable = variables[i];
            VariableList variableList = solverVariable.usages;
            solverVariable = variables[i];

            label_while:
            while (true) {
                int current = variableList.head;
                int i2 = 0;
                while (true) {
                    if (current != -1 && i2 < variableList.size) {
                        if (variableList.variableIds[current] == variable.definition.firstIndex) {
                            float weight = variableList.weights[current];
                            variableList.remove(variable.definition, false);
                            VariableList variableList2 = variable.usages;
                            int current2 = variableList2.head;
                            int i3 = 0;
                            while (true) {
                                if (current2 == -1 || i3 >= variableList2.size) {
                                    solverVariable.constant += weight * variable.constant;
                                    // Restarts the scan from the head of the same list, since
                                    // removal and additions changed its links; only a full pass
                                    // with no match moves on to the next variable.
                                    continue label_while;
                                }
                                variableList.add(variableList.owner.variables[variableList2.variableIds[current2]], weight * variableList2.weights[current2], false);
                                current2 = variableList2.next[current2];
                                i3++;
                            }
                        } else {
                            current = variableList.next[current];
                            i2++;
                        }

                    } else {
                        i++;
                        break label_while;
                    }
                }
            }
        }
        // Clears the registration only after every registered variable has been rewritten.
        variableCount = 0;
    }

    @Override
    public String toString() {
        return "null";
    }
}
