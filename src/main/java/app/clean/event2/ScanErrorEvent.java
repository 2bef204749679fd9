/*
 * Event type with no fields, so only its class carries meaning.
 */
package app.clean.event2;

public class ScanErrorEvent {
}
