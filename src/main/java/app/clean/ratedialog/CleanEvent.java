package app.clean.ratedialog;

/** Posted when a clean has run; its type is the only signal. */
public class CleanEvent {
}
