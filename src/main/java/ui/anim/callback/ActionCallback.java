/*
 * Declares no methods, so it serves only as a type for marking callback objects.
 */
package ui.anim.callback;

public interface ActionCallback {
}
