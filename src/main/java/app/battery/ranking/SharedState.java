/*
 * Exposes a static volatile instance reference and a volatile version number, both visible across
 * threads.
 */
package app.battery.ranking;

public class SharedState {
    public static volatile SharedState instance;
    public volatile int  version;
}
