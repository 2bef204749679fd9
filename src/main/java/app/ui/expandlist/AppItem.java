/*
 * Shared base for list entries: label, preference key and checked state.
 */
package app.ui.expandlist;

public class AppItem {
    public String label;
    public String prefKey;
    public boolean checked;
}
