/*
 * Declares an empty class that holds no state and defines no behavior.
 */
package app.manager.preinstall.placeholder;

public class PlaceholderStub {
}
