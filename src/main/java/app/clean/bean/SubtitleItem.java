package app.clean.bean;

/**
 * An ignored cache path of an app (type 2): the package in key_1, the path's sub-key in key_2.
 */
public class SubtitleItem extends IgnoreBean {
    public String title;
    public String subtitle;
    public String packageName;
    public String key;

    public SubtitleItem() {
        super(2);
    }

    @Override
    public String getTitle() {
        return title;
    }
}
