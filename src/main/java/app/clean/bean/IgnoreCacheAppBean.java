/*
 * Ignore entry with type code 1 that names one app by title and package name; getTitle returns the
 * title and toString prints both fields.
 */
package app.clean.bean;

public class IgnoreCacheAppBean extends IgnoreBean {
    public String title;

    public String packageName;

    public IgnoreCacheAppBean() {
        super(1);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "CleanIgnoreCacheAppBean{" +
                "mTitle='" + title + '\'' +
                ", mPackageName='" + packageName + '\'' +
                '}';
    }
}
