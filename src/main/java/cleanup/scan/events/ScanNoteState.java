/*
 * Two note states, and neither carries any data.
 */
package cleanup.scan.events;

public enum ScanNoteState {
    NONE,
    NOT_NOTE;
}
