/*
 * Photo card state in group 1: photo count, duplicate unit text, pending-scan flag and up to three
 * photo paths.
 */
package app.clean.category;

public class PhotoCategory extends CategoryItem {

    public int photoCount = 0;
    public int duplicateUnitRes = 0;
    public boolean scanPending = true;
    public String[] photoTimestamps = new String[3];

    public PhotoCategory(int globalId) {
        super(globalId);
        group = 1;
    }

}
