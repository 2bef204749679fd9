package app.feature.notification.box.event;

/**
 * Posted once, the first time the notification box settings are opened, to clear the feature's "new" flag.
 */
public class NewFunctionFlagEvent {
}
