/*
 * Empty interface with no members, usable only as a marker type.
 */
package app.clean.main.appmanage;

public interface AppActionCallback {
}
