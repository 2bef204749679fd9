package c.e.a.b;

import android.content.Context;

import org.json.JSONArray;

/** Device ids collected as JSON; the ROM id sources (c.e.c) read none here, so there is no list. */
public class a_2 {
    public static JSONArray c(Context context) {
        return null;
    }
}
