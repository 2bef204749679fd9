/*
 * Declares an empty class with no fields or methods.
 */
package app.ui.color.extra;

public class ColorExtras {
} // ColorExtras
