/*
 * Holds a CacheDatabase reference in a public field for direct use by callers.
 */
package c.g.a.e.database;

import app.database.CacheDatabase;

public class UsageDao {
    public CacheDatabase database;

    public UsageDao(CacheDatabase cacheDatabase) {
        this.database = cacheDatabase;
    }
}
