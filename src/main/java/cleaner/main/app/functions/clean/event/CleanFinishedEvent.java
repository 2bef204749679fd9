package cleaner.main.app.functions.clean.event;

/**
 * Posted once a junk clean has finished.
 */
public class CleanFinishedEvent {
}
