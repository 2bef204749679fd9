/*
 * Declares a second empty class that also has no members.
 */
package app.notification.toggle.stub;

public class ToggleStubAlt {
}
