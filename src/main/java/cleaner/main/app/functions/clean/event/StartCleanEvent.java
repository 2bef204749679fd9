package cleaner.main.app.functions.clean.event;

/**
 * Asks the junk screen to start cleaning.
 */
public class StartCleanEvent {
}
