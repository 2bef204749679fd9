/*
 * Empty marker interface with no methods; CleanMainFragment implements it.
 */
package app.clean.list;

public interface CleanMainCallback {
}
