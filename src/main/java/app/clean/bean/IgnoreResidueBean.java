/*
 * Ignore entry with type code 3 holding a title, one package name and a set of package names;
 * joinPackageNames flattens the set into one '#'-separated string.
 */
package app.clean.bean;

import java.util.HashSet;

public class IgnoreResidueBean extends IgnoreBean {
    public String title;
    public String packageName;
    public HashSet<String> pkgNameSet = new HashSet<>();

    public IgnoreResidueBean() {
        super(3);
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Puts '#' only between entries, so there is no leading or trailing separator and an empty set
     * gives an empty string; order follows HashSet iteration, so {a, b} may give "a#b" or "b#a".
     */
    public String joinPackageNames() {
        String packageNameStr;
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (String s : pkgNameSet) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("#");
            }
            sb.append(s);
        }
        packageNameStr = sb.toString();
        return packageNameStr;
    }

    @Override
    public String toString() {
        return "CleanIgnoreResidueBean{" +
                "mTitle='" + title + '\'' +
                ", mPackageName='" + packageName + '\'' +
                ", mPkgNameSet=" + pkgNameSet +
                '}';
    }
}
