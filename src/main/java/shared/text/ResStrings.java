package shared.text;

import com.pelmezo.cleanmst.CleanApplication;

public class ResStrings {
    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    /** Appends the string resource to the builder, e.g. "%d" and "min" give "%dmin". */
    public static String appendRes(int resId, StringBuilder builder) {
        return builder.append(CleanApplication.getAppContext().getString(resId)).toString();
    }
}
