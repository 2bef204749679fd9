/*
 * Class with no fields whose only constructor accepts an int.
 */
package app.ads.events.load;

public class RetryCounter {

    public RetryCounter(int count) {
    }
}
