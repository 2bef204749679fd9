package app.clean.main.core.message.events;

/**
 * Posted to make the batch-disable controller start over.
 */
public class BatchDisableResetEvent {
}
