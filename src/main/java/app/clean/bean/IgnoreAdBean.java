/*
 * Ignore entry with type code 4 holding a title and a path; getTitle returns the title, and
 * toString prints both fields.
 */
package app.clean.bean;

public class IgnoreAdBean extends IgnoreBean {
    public String title;

    public String path;

    public IgnoreAdBean() {
        super(4);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "CleanIgnoreAdBean{" +
                "mTitle='" + title + '\'' +
                ", mPath='" + path + '\'' +
                '}';
    }
}
