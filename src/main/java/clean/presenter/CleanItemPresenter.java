/*
 * Empty interface; CleanController keeps its presenter through this type.
 */
package clean.presenter;

public interface CleanItemPresenter {
}
