/*
 * Creation SQL for msg_table, holding a message id, its JSON text and receive time, with no
 * primary key declared.
 */
package c.g.a.e.schema;

public class MsgSchema {
    public static final String CREATE_TABLE_SQL = ("CREATE TABLE IF NOT EXISTS msg_table" + " (message_id LONG, ") + "json TEXT, " + "receive_time LONG)";
}
