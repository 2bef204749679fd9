package com.pelmezo.cleanmst;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import org.robolectric.Robolectric;

/**
 * The phone's media store, which Robolectric leaves out: one table of the files that the media scanner lists (the start's
 * shared storage, or what a test adds); the video, audio, image and files URIs are views of it by media_type, albums a
 * view by album_key. Queries run as SQL on it.
 */
public class MediaStoreHost extends ContentProvider {

    private SQLiteDatabase db;

    public static MediaStoreHost install() {
        return Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER,"
                + " date_modified INTEGER, title TEXT, title_key TEXT, _display_name TEXT, artist TEXT, album TEXT,"
                + " album_id INTEGER, album_key TEXT, album_art TEXT, duration INTEGER, bucket_display_name TEXT,"
                + " datetaken INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    /**
     * Lists the files under dir as the media scanner does: the media type and mime type from the file's extension; the
     * apps' own folders Android/data and Android/obb are left out.
     */
    public void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = file.getPath();
            if (file.isDirectory()) {
                if (!path.endsWith("/Android/data") && !path.endsWith("/Android/obb")) {
                    scan(file);
                }
                continue;
            }
            String name = file.getName();
            String mime = name.contains(".") ? MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase()) : null;
            String kind = mime == null ? "" : mime.substring(0, mime.indexOf('/'));
            add(file, kind.equals("image") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : kind.equals("video") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    : kind.equals("audio") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                    : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE, mime);
        }
    }

    /**
     * Adds a file as the media scanner would: media_type from the MediaStore constants; a photo's date taken from its
     * EXIF data.
     */
    public void add(File file, int mediaType, String mimeType) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_size", file.length());
        v.put("mime_type", mimeType);
        v.put("media_type", mediaType);
        v.put("date_modified", file.lastModified() / 1000);
        v.put("title", file.getName());
        v.put("title_key", file.getName());
        v.put("_display_name", file.getName());
        // the host reads no audio tags and decodes no media: unknown artist and album, as for an untagged file, no duration
        v.put("artist", MediaStore.UNKNOWN_STRING);
        v.put("album", MediaStore.UNKNOWN_STRING);
        v.put("album_key", MediaStore.UNKNOWN_STRING);
        v.put("album_id", 1);
        v.put("bucket_display_name", file.getParentFile().getName());
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            v.put("datetaken", dateTaken(file));
        }
        db.insert("files", null, v);
    }

    /** The photo's EXIF date (original, else of the file) in ms, read in the phone's time zone; null without one. */
    private static Long dateTaken(File photo) {
        try {
            ExifInterface exif = new ExifInterface(photo.getPath());
            String time = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (time == null) {
                time = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }
            return time == null ? null : new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(time).getTime();
        } catch (IOException | ParseException e) {
            return null;
        }
    }

    private static String where(Uri uri, String selection) {
        String path = uri.getPath();
        String type = path.contains("/video/") ? "3" : path.contains("/audio/") ? "2" : path.contains("/images/") ? "1" : null;
        String own = type == null ? null : "media_type=" + type;
        if (selection == null || selection.isEmpty()) {
            return own;
        }
        return own == null ? "(" + selection + ")" : own + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String where = where(uri, selection);
        if (uri.getPath().contains("/audio/albums")) {
            return db.query(true, "files", projection, where, args, null, null, null, null);
        }
        return db.query("files", projection, where, args, null, null, sort);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    public int count() {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM files", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
