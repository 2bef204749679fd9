package app.cache.scan;

/**
 * Posted once a server answer has been written to the cache path tables.
 */
public class CacheUpdateFinishedEvent {
}
