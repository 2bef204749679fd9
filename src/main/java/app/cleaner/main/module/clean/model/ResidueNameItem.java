package app.cleaner.main.module.clean.model;

/**
 * A row of the residue language table: the app name of a package in one language.
 */
public class ResidueNameItem {
    public String pathId;
    public String langCode;
    public String pkgName;
    public String appName;
}
