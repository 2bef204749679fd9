/*
 * Holds the CacheDatabase handle that LaunchStatisticsSaver reads to write launch statistics.
 */
package c.g.a.e.database;

import app.database.CacheDatabase;

public class AppStatsDao {
    public CacheDatabase database;

    public AppStatsDao(CacheDatabase cacheDatabase) {
        this.database = cacheDatabase;
    }
}
