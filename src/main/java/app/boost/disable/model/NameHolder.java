package app.boost.disable.model;

/**
 * Posted when the uninstall of a package has finished.
 */
public class NameHolder {
    public final String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
