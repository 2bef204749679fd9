package app.boost.disable.model;

/**
 * The result code of disabling one package.
 */
public class NamedCount {
    public final String name;
    public final int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
