/*
 * Creation SQL for clean_scan_overtime_table, joined from three pieces by StringUtils.concat, with
 * an integer _id key and a text path column.
 */
package c.g.a.e.schema;

import app.util.StringUtils;

public class CleanScanOvertimeSchema {
    public static final String CREATE_TABLE_SQL = StringUtils.concat("CREATE TABLE IF NOT EXISTS clean_scan_overtime_table", " (_id INTEGER PRIMARY KEY, ", "path TEXT)");
}
