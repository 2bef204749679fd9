/*
 * Carries an existing entry after its enabled flag has been refreshed.
 */
package app.cache.scan.event;

import app.cache.model.AppCacheEntry;

/**
 * 应用更新的事件
 */
public class EntryUpdatedEvent {

    public AppCacheEntry entry;

    public EntryUpdatedEvent(AppCacheEntry entry) {
        this.entry = entry;
    }
}
