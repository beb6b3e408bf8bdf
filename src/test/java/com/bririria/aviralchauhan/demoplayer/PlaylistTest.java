package com.bririria.aviralchauhan.demoplayer;

import android.database.Cursor;

import com.bririria.aviralchauhan.demoplayer.SongMethods.AppDatabaseAdapter;

import java.util.ArrayList;

public class PlaylistTest extends Phone {
    static ArrayList<String> songs(AppDatabaseAdapter db, String playlist) {
        ArrayList<String> songs = new ArrayList<>();
        Cursor cursor = db.showDataPlaylist(playlist);
        if (cursor.moveToFirst()) {
            do {
                songs.add(cursor.getString(cursor.getColumnIndex("SName")));
            } while (cursor.moveToNext());
        }
        return songs;
    }
}
