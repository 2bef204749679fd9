/*
 * Carries the entry of a newly added package, posted once its size stats load.
 */
package app.cache.scan.event;

import app.cache.model.AppCacheEntry;

/**
 * 应用安装的事件
 */
public class EntryAddedEvent {

    public AppCacheEntry entry;

    public EntryAddedEvent(AppCacheEntry entry) {
        this.entry = entry;
    }

}
