package app.cpu.temp;

import java.util.Arrays;

/**
 * Linked list of (variable id, weight) entries kept in arrays; -1 ends the chain.
 */
public class VariableList {
    public final SolverRow owner;
    public int head = -1;
    public int size = 0;
    public int slots = 0;
    public int[] variableIds = new int[8];
    public float[] weights = new float[8];
    public int[] next = new int[8];

    public VariableList(SolverRow owner) {
        this.owner = owner;
    }

    public void add(SolverVariable variable, float weight, boolean removeZero) {
        int previous = -1;
        for (int current = head; current != -1; current = next[current]) {
            if (variableIds[current] == variable.id) {
                weights[current] += weight;
                if (removeZero && weights[current] == 0) {
                    unlink(previous, current);
                }
                return;
            }
            previous = current;
        }
        if (slots >= variableIds.length) {
            variableIds = Arrays.copyOf(variableIds, slots * 2);
            weights = Arrays.copyOf(weights, slots * 2);
            next = Arrays.copyOf(next, slots * 2);
        }
        variableIds[slots] = variable.id;
        weights[slots] = weight;
        next[slots] = -1;
        if (previous == -1) {
            head = slots;
        } else {
            next[previous] = slots;
        }
        slots++;
        size++;
    }

    public void remove(SolverRow definition, boolean removeZero) {
        int previous = -1;
        for (int current = head; current != -1; current = next[current]) {
            if (variableIds[current] == definition.firstIndex) {
                unlink(previous, current);
                return;
            }
            previous = current;
        }
    }

    private void unlink(int previous, int current) {
        if (previous == -1) {
            head = next[current];
        } else {
            next[previous] = next[current];
        }
        size--;
    }
}
