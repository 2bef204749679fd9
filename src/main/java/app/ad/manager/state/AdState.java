/*
 * Mutable ad state holder. state starts at 0 and version starts at -1.
 */
package app.ad.manager.state;

public class AdState {
    public int state = 0;
    public int version = -1;
}
