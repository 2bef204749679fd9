package app.storage2.size;

/**
 * A size as a number text and a unit, e.g. "1.5" and MB; the whole text is "1.5MB".
 */
public class FormattedSize {
    public enum Unit {
        B, KB, MB, GB, TB;

        /** The unit's symbol, e.g. "MB", under the names its callers use. */
        public final String label = name(), text = label, suffix = label, symbol = label;
    }

    /** The number text, under the names its callers use. */
    public final String value, number, text;
    public final Unit unit;

    public FormattedSize(String number, Unit unit) {
        this.value = this.number = this.text = number;
        this.unit = unit;
    }

    public String getText() {
        return value + unit;
    }

    public String text() {
        return getText();
    }

    public String format() {
        return getText();
    }

    public String toText() {
        return getText();
    }

    @Override
    public String toString() {
        return getText();
    }
}
