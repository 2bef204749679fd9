package lib.cleaner.app.feature.boost.trigger;

/** Asks the boost list to start a boost; its type is the only signal. */
public class StartBoostEvent {
}
