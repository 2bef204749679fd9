/*
 * Three scan categories with shared mutable done flags. allDone ANDs every flag without stopping
 * early, so it is true only when all three are set.
 */
package cleanup.scan.events;

public enum ScanCategory {
    RESIDUE,
    APP_CACHE,
    AD;

    public boolean done = false;

    public static boolean allDone() {
        boolean allDone = true;
        for (ScanCategory category : values()) {
            allDone &= category.done;
        }
        return allDone;
    }
}
