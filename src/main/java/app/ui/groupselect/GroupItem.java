/*
 * Plain data holder for one selectable file entry in a group.
 */
package app.ui.groupselect;

public class GroupItem
{
    public boolean selected;
    public long modifiedTime, size;
    public String name;
    public String path;
    public String hash;
    public String summary;
}
