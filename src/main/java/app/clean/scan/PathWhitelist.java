/*
 * Holds an initially empty path set; the constructor only swaps its parameter for the application
 * context.
 */
package app.clean.scan;

import android.content.Context;

import java.util.HashSet;

public class PathWhitelist {

    public static PathWhitelist instance;
    public HashSet<String> whiteList = new HashSet<String>() {};

    public PathWhitelist(Context context) {
        context = context.getApplicationContext();
    }
}
