package app.cleaner.main.module.clean.model;

/**
 * A row of the residue path table: a path (relative to a storage root) of one app.
 */
public class ResidueItem {
    public String pathId;
    public String path;
    public String pkgName;
}
