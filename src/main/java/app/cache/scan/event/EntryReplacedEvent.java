/*
 * Carries the rebuilt entry after a package's entry is replaced and rescanned.
 */
package app.cache.scan.event;

import app.cache.model.AppCacheEntry;

/**
 * 替换缓存信息
 */
public class EntryReplacedEvent {

    public AppCacheEntry entry;

    public EntryReplacedEvent(AppCacheEntry entry) {
        this.entry = entry;
    }
}
