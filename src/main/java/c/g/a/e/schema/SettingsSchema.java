/*
 * Creation SQL for a settings key/value table. It lacks IF NOT EXISTS, so it fails when the table
 * already exists.
 */
package c.g.a.e.schema;

public interface SettingsSchema {
    public static final String CREATE_TABLE_SQL = String.format("create table %s(%s)", "settings", "_id integer PRIMARY KEY autoincrement, key text, value text");
}
