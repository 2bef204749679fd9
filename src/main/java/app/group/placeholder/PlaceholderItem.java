/*
 * Empty class with no fields or methods.
 */
package app.group.placeholder;

public class PlaceholderItem {
}
