/*
 * Holds one public int counter, which starts at zero.
 */
package app.ads.events.load;

public class CounterHolder {

    public int count;
}
