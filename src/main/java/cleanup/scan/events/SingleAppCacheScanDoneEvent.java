/*
 * Carries a package name and a size, set once in the constructor. toString prints both in
 * bracketed form.
 */
package cleanup.scan.events;

public class SingleAppCacheScanDoneEvent {
    public String packageName;
    public long size;

    public SingleAppCacheScanDoneEvent(String packageName, long size) {
        super();
        this.packageName = packageName;
        this.size = size;
    }

    public String toString() {
        return "CleanSingleAppCacheScanDoneEvent [PackageName=" + packageName + ", Size=" + size + "]";
    }
}
