/*
 * Event with one boolean flag; DuplicatePhotoDetailFragment posts it with true on each toggle.
 */
package app.clean.event2;

public  class SelectionChangedEvent {
    public boolean selected;

    public SelectionChangedEvent(boolean selected) {
        this.selected = selected;
    }
}
