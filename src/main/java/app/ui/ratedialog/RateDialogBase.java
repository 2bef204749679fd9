/*
 * Empty class with no members or behavior in the shown code.
 */
package app.ui.ratedialog;

public class RateDialogBase {
}
