/*
 * Empty event the presenter posts after flipping and saving the interception rules.
 */
package clean.events;

public class ResultsChangedEvent {
    public ResultsChangedEvent() {
    }
}
