package app.boost.disable.model;

/**
 * Whether the accessibility boost stopped a package.
 */
public class NamedFlag {
    public final String name;
    public final boolean enabled;

    public NamedFlag(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
