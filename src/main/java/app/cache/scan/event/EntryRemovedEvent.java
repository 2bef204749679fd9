/*
 * Carries only the package name of an entry removed from the manager.
 */
package app.cache.scan.event;

/**
 * 删除缓存信息
 */
public class EntryRemovedEvent {

    public String packageName;

    public EntryRemovedEvent(String packageName) {
        this.packageName = packageName;
    }

}
