/*
 * Empty marker interface; CleanController casts its owner to the settings page.
 */
package clean.view;

public interface PanelOwner {

}
