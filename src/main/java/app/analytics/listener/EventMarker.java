/*
 * An empty marker interface with no members; it only tags the types that implement it.
 */
package app.analytics.listener;

public interface EventMarker {

}
