/*
 * SQL that creates app_usage_stats_table when absent, with an integer _id key, a launch count, a
 * REAL launch time and a package name.
 */
package c.g.a.e.schema;

public class AppUsageStatsSchema {
    public static final String CREATE_TABLE_SQL = ("CREATE TABLE IF NOT EXISTS app_usage_stats_table" + " (_id INTEGER PRIMARY KEY, ") + "activity_on_top_count INTEGER, " + "recent_launch_time REAL, " + "package_name TEXT)";
}
