package app.duplicate.photo.event;

/**
 * Posted when selected duplicate photos are removed; refreshUi tells whether the lists were already updated.
 */
public class PhotoDeleteEvent {
    public boolean refreshUi;

    public PhotoDeleteEvent(boolean refreshUi) {
        this.refreshUi = refreshUi;
    }
}
