package app.clean.message;

import android.database.Cursor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;

/**
 * Holds the messages stored in msg_table, newest first.
 */
public class MessageCenter {
    private static final MessageCenter instance = new MessageCenter();

    public final List<JSONObject> messages = new ArrayList<>();

    public static MessageCenter getInstance() {
        return instance;
    }

    /**
     * Reads the stored messages again; does nothing before the app's database is set up.
     */
    public void assembleMessages() {
        AppConfig config = AppConfig.instance;
        if (config == null) return;
        Cursor cursor = config.database.queryRows("msg_table", new String[]{"json"}, null, null, "receive_time desc");
        if (cursor == null) return;
        List<JSONObject> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                try {
                    list.add(new JSONObject(cursor.getString(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            cursor.close();
        }
        synchronized (messages) {
            messages.clear();
            messages.addAll(list);
        }
    }
}
