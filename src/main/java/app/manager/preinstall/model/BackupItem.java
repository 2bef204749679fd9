/*
 * Describes one backup apk, keyed by path for selection, with flags toggled by the backup screen.
 */
package app.manager.preinstall.model;

public class BackupItem{
    public String name;
    public String packageName;
    public String path;
    public String version;
    public int versionCode;
    public boolean installed;
    public long fileSize;
    public boolean checked;
}
