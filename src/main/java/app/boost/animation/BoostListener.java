/*
 * Marker type with no methods; BoostAnimView casts its listener instance to the shortcut boost
 * activity.
 */
package app.boost.animation;

public interface BoostListener {
}
