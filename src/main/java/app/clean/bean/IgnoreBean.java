/*
 * Base for ignore entries: a fixed integer type code plus an abstract title.
 */
package app.clean.bean;

public abstract class IgnoreBean {
    public int type;

    public IgnoreBean(int type) {
        this.type = type;
    }

    abstract public String getTitle();
}
