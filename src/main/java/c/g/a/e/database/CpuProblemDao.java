/*
 * Empties the cpu_problem table through the shared CacheDatabase. An SQLException from the delete
 * is wrapped in DatabaseException, then caught and logged right away, so clearCpuProblems never
 * reports a failure to its caller.
 */
package c.g.a.e.database;

import android.database.SQLException;

import app.database.CacheDatabase;
import app.database.DatabaseException;

public class CpuProblemDao {
    public CacheDatabase database;

    public CpuProblemDao(CacheDatabase cacheDatabase) {
        this.database = cacheDatabase;
    }

    public void clearCpuProblems() {
        try {
            CacheDatabase cacheDatabase = this.database;
            try {
                // Has no WHERE clause, so every row goes, and an already empty table is left as it
                // is.
                cacheDatabase.getWritableDatabase().execSQL("delete from cpu_problem");
            } catch (SQLException e) {
                throw new DatabaseException(e);
            }
        } catch (DatabaseException exception) {
            exception.printStackTrace();
        }
    }
}
