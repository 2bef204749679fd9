/*
 * Models one captured notification. fromStatusBarNotification pulls the title and body text out of
 * a live notification's RemoteViews in two passes: it reads the setText actions by reflection and
 * parcelling, then inflates the views and collects their texts. fromCursor and toContentValues map
 * the entry to and from the notification table's columns. Equality rests on id plus tag only,
 * which is how the store and the delete task recognise the same notification posted again.
 */
package app.notification.box.data;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.util.StringUtils;
import app.util.ViewTextUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知内部实体类
 */
@TargetApi(18)
public class NotificationBoxEntry {

    public int id;                    // 通知id
    public String tag;                // 通知tag
    public String key;                // 通知key
    public String packageName;        // 通知包名
    public String title;              // 通知标题
    public String contentText;        // 通知正文
    public String imagePath;          // 通知图片存储路径
    public int imageResId;            // 通知图片资源ID
    public long postTime;             // 通知发送时间
    /**
     * Not persisted: toContentValues skips it and fromCursor always sets it false.
     */
    public boolean ongoing;           // 是否为常驻通知
    public boolean checked;           // check标志
    /**
     * Kept only in memory: toContentValues does not write it and fromCursor leaves it null, so
     * entries read back from the database have no intent.
     */
    public PendingIntent contentIntent;

    /**
     * 通过StatusBarNotification构造NotificationBoxEntry
     */
    public static NotificationBoxEntry fromStatusBarNotification(Context context, StatusBarNotification sbn) {
        String key;
        String[] text2Strings;

        // The application context is the one remoteViews.apply inflates with in the second pass.
        context = context.getApplicationContext();
        key = sbn.getPackageName();
        Notification notification = sbn.getNotification();

        Map<Integer, String> resultMap = new LinkedHashMap<>();
        RemoteViews remoteViews = null;
        // bigContentView is preferred and contentView is the fallback; with neither, both text
        // passes are skipped and title and text stay empty.
        if (notification != null) {
            remoteViews = notification.bigContentView;
            if (remoteViews == null)
                remoteViews = notification.contentView;
        }

        if (remoteViews != null) {
            try {
                Field field;

                try {
                    // The field is looked up on the runtime class first, then on its superclass.
                    // Any reflection failure falls into the outer catch, keeping whatever
                    // resultMap holds so far.
                    field = remoteViews.getClass().getDeclaredField("mActions");
                } catch (NoSuchFieldException e) {
                    field = remoteViews.getClass().getSuperclass().getDeclaredField("mActions");
                }

                field.setAccessible(true);
                @SuppressWarnings("unchecked")
                ArrayList<Parcelable> actions = (ArrayList<Parcelable>) field.get(remoteViews);

                // Each action is written to a fresh Parcel and read back from position 0, so its
                // values come out in its own write order; finally recycles the parcel even when
                // continue skips the action.
                for (Parcelable action : actions) {
                    Parcel parcel = null;
                    try {
                        parcel = Parcel.obtain();
                        action.writeToParcel(parcel, 0);
                        parcel.setDataPosition(0);

                        int tag = parcel.readInt();
                        // Only actions whose first parcelled int is 2 are examined further.
                        if (tag != 2) continue;

                        int viewId = parcel.readInt();
                        String methodName = parcel.readString();
                        // For a setText action, the int after the method name is skipped and the
                        // next value is read as a CharSequence. Non-empty trimmed text is stored
                        // under its view id; a later text for the same id replaces the value but
                        // keeps its first position in the LinkedHashMap.
                        if (null != methodName && "setText".equals(methodName)) {
                            parcel.readInt(); //skip to next value
                            CharSequence text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
                            if (text != null) {
                                String value = text.toString().trim();
                                if (value.length() > 0) {
                                    resultMap.put(viewId, value);
                                }
                            }
                        }
                    } finally {
                        if (parcel != null) {
                            parcel.recycle();
                        }
                    }
                }
            } catch (Exception e) {
                // reflect fields failed
            }
            Log.d("NotificationUtil", StringUtils.newBuilder("get text by reflect: ").append(Arrays.toString(resultMap.values().toArray())).toString());
        }

        List<String> result = new ArrayList<>();

        if (notification != null) {
            remoteViews = notification.bigContentView;
            if (remoteViews == null)
                remoteViews = notification.contentView;
        }
        if (remoteViews != null) {
            try {
                // Inflating with a null parent gives a standalone view tree; any exception here is
                // swallowed, leaving result as collected so far.
                View inflate = remoteViews.apply(context, null);

                // 用rebuilt view做ui检测查找其中的TextView标题和内容的CharSequence
                if (inflate instanceof ViewGroup) {
                    ViewTextUtil.collectViewTexts(result, (ViewGroup) inflate, resultMap);
                } else if (inflate instanceof TextView || !(inflate instanceof Button)) {
                    ViewTextUtil.collectTextViewText((TextView) inflate, result, resultMap);
                }
            } catch (Exception e) {
                // rebuild view failed
            }
            Log.d("NotificationUtil", StringUtils.newBuilder("get text by rebuild: ").append(Arrays.toString(result.toArray())).toString());
        }
        // Reflected texts go in front of the rebuilt ones. Example: resultMap holds A and B and
        // the rebuild gives [C], so result is [A, B, C], the title is A and the text is B; with
        // only [C], the title is C and the text stays empty.
        if (resultMap.size() > 0) {
            result.addAll(0, resultMap.values());
        }

        // Both slots start as empty strings, so a notification with no readable text gets empty
        // rather than null values.
        text2Strings = new String[]{"", ""};
        if (result.size() > 0) {
            text2Strings[0] = result.get(0);
        }
        if (result.size() > 1) {
            text2Strings[1] = result.get(1);
        }

        // The stored key is the StatusBarNotification key, replacing the package name assigned
        // earlier.
        key = sbn.getKey();

        NotificationBoxEntry shadowStatusBarNotification = new NotificationBoxEntry();

        int id = sbn.getId();
        String tag = sbn.getTag();

        String pkg = sbn.getPackageName();
        String title = text2Strings[0];
        String text = text2Strings[1];

        shadowStatusBarNotification.id = id;
        // A null tag becomes custom_null, so entries built here give equals, hashCode and the
        // id-and-tag delete selection a non-null tag.
        shadowStatusBarNotification.tag = null == tag ? "custom_null" : tag;
        shadowStatusBarNotification.key = key;
        shadowStatusBarNotification.packageName = pkg;
        shadowStatusBarNotification.title = title;
        shadowStatusBarNotification.contentText = text;
        shadowStatusBarNotification.postTime = sbn.getPostTime();
        shadowStatusBarNotification.ongoing = sbn.isOngoing();
        shadowStatusBarNotification.checked = false;
        shadowStatusBarNotification.contentIntent = sbn.getNotification().contentIntent;

        return shadowStatusBarNotification;
    }

    /**
     * Reads the current cursor row using the same column names toContentValues writes; the caller
     * positions and closes the cursor.
     */
    public static NotificationBoxEntry fromCursor(Cursor cursor) {
        NotificationBoxEntry entry = new NotificationBoxEntry();
        entry.id = cursor.getInt(cursor.getColumnIndex("notification_id"));
        entry.tag = cursor.getString(cursor.getColumnIndex("notification_tag"));
        entry.key = cursor.getString(cursor.getColumnIndex("notification_key"));
        entry.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
        entry.title = cursor.getString(cursor.getColumnIndex("title"));
        entry.contentText = cursor.getString(cursor.getColumnIndex("content_text"));
        entry.imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
        entry.imageResId = cursor.getInt(cursor.getColumnIndex("image_res_id"));
        entry.postTime = cursor.getLong(cursor.getColumnIndex("post_time"));
        entry.ongoing = false;
        // Any stored value other than "0", including a null column, reads as checked;
        // toContentValues only writes "1" or "0".
        entry.checked = !"0".equals(cursor.getString(cursor.getColumnIndex("checked")));
        return entry;
    }

    /**
     * Shallow copy: the strings and the PendingIntent are shared with the original.
     */
    public NotificationBoxEntry copy() {
        NotificationBoxEntry entry = new NotificationBoxEntry();
        entry.id = id;
        entry.tag = tag;
        entry.key = key;
        entry.packageName = packageName;
        entry.title = title;
        entry.contentText = contentText;
        entry.imagePath = imagePath;
        entry.imageResId = imageResId;
        entry.postTime = postTime;
        entry.ongoing = ongoing;
        entry.checked = checked;
        entry.contentIntent = contentIntent;
        return entry;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("notification_id", id);
        values.put("notification_tag", tag);
        values.put("notification_key", key);
        values.put("package_name", packageName);
        values.put("title", title);
        values.put("content_text", contentText);
        values.put("image_path", imagePath);
        values.put("image_res_id", imageResId);
        values.put("post_time", postTime);
        // checked is stored as the text "1" or "0" to match the check in fromCursor.
        values.put("checked", checked ? "1" : "0");
        return values;
    }

    /**
     * Entries are equal when id and tag match, whatever their key, text or time. The call on
     * other.tag needs that entry's tag to be non-null.
     */
    @Override
    public boolean equals(Object rhs) {
        if (rhs == this) {
            return true;
        }
        if (rhs instanceof NotificationBoxEntry) {
            NotificationBoxEntry other = (NotificationBoxEntry) rhs;
            return other.id == id && other.tag.equals(tag);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so entries that are equal there hash alike.
        return Integer.valueOf(id).hashCode() + tag.hashCode();
    }

    @Override
    public String toString() {
        return String.format("NBBean: (id=%s, tag=%s, key=%s, pkg=%s, isOngoing=%s,\n title=%s, contentText=%s, postTime=%s,\n imagePath=%s, imageResId=%s, checked=%s)",
                id, tag, key, packageName, ongoing, title, contentText, postTime, imagePath, imageResId, checked);
    }
}
