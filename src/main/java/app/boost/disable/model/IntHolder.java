package app.boost.disable.model;

/**
 * Posted when the accessibility boost ends, with its result code.
 */
public class IntHolder {
    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
