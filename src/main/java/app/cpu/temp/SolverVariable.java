package app.cpu.temp;

/**
 * A variable of SolverRow: its id indexes the owner row's variables, and usages lists the
 * variables it is expressed in, with their weights.
 */
public class SolverVariable {
    public int id;
    public float constant;
    public SolverRow definition;
    public VariableList usages;
}
