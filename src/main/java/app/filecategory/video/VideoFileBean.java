package app.filecategory.video;

/**
 * One video of an album; checked marks it for deletion.
 */
public class VideoFileBean {
    public String path;
    public String name;
    public long size;
    public boolean checked;
}
