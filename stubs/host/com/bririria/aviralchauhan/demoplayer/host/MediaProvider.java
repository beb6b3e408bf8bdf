// Stand-in for Android's media provider, which Robolectric does not have: it lists the audio files
// under one folder for MediaStore.Audio.Media.EXTERNAL_CONTENT_URI with the columns _data, title
// (the file name without its extension), artist ("<unknown>": no tags are read) and is_music, and
// applies the query's selection and sort order. Registered by Host.install.
package com.bririria.aviralchauhan.demoplayer.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

/**
 * Answers only audio queries on the external content URI and gives null for any other URI. It
 * cannot be written to: insert gives null and delete and update change no rows, whereas Android's
 * media provider stores and removes entries.
 */
public class MediaProvider extends ContentProvider {
    public static File folder;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_data TEXT, title TEXT, artist TEXT, is_music INTEGER)");
        addAudioFiles(db, folder);
        return new CursorWrapper(db.query("audio", projection, selection, selectionArgs, null, null, sortOrder)) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    private static void addAudioFiles(SQLiteDatabase db, File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                addAudioFiles(db, file);
            } else if (name.toLowerCase().matches(".*\\.(mp3|m4a|aac|wav|ogg|flac|amr|opus)")) {
                ContentValues row = new ContentValues();
                row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
                row.put(MediaStore.Audio.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
                row.put(MediaStore.Audio.Media.ARTIST, "<unknown>");
                row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
                db.insert("audio", null, row);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
