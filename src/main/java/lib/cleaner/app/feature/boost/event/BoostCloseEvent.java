package lib.cleaner.app.feature.boost.event;

/** Asks the boost list to close; its type is the only signal. */
public class BoostCloseEvent {
}
