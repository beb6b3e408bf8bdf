/*
 * Wraps a SQLite database named app_db, version 1, that holds three one-column lists of song names
 * (favourite, Recent, MPlayed) and a Playlists table of playlist-name and song-name pairs. Each
 * method opens the database through SQLiteOpenHelper and runs one insert, delete, update or query.
 * The show methods return that query's Cursor. Names are the only keys: each delete matches a name
 * exactly and removes every matching row, and each insert adds a row even if the same name is
 * already stored.
 */
package com.bririria.aviralchauhan.demoplayer.SongMethods;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseAdapter extends SQLiteOpenHelper {

    public AppDatabaseAdapter(Context context) {
        // SQLiteOpenHelper calls onCreate the first time the database is opened by a
        // get...Database call, not when this constructor runs.
        super(context, "app_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables have no primary key or unique constraint, so a song name can be stored more
        // than once and each delete by name removes all copies.
        db.execSQL("create table " + "favourite" + "(" + "name" + " text)");
        db.execSQL("create table " + "Recent" + "(" + "name" + " text)");
        db.execSQL("create table " + "MPlayed" + "(" + "name" + " text)");
        // Each row pairs one playlist name with one song name, so a playlist's songs are all the
        // rows that share its PName.
        db.execSQL("create table " + "Playlists" + "(" + "PName" + " text, "
                + "SName" + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void saveFavourite(String songName) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("name", songName);
        database.insert("favourite", null, cv);
    }

    public Cursor showFavourite() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + "favourite", null);
        // move(1) steps from before-first to the first row, so a caller can read row 0 at once; on
        // an empty table it leaves the cursor past the end. The cursor stays open and the caller
        // must close it.
        if (cursor != null) {
            cursor.move(1);
        }
        return cursor;
    }

    public void deleteFavourite(Context context, String name) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The bound argument is matched literally, and every favourite row with exactly this name
        // is deleted.
        database.execSQL("DELETE FROM favourite WHERE " + "name = ?", new Object[]{name});
    }

    public void saveRecent(String songName) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("name", songName);
        database.insert("Recent", null, cv);
    }

    public Cursor showRecent() {
        SQLiteDatabase database = this.getReadableDatabase();
        // Same first-row positioning and caller-closed cursor as showFavourite.
        Cursor cursor = database.rawQuery("select * from " + "Recent", null);
        if (cursor != null) {
            cursor.move(1);
        }
        return cursor;
    }

    public void deleteRecent(Context context) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("delete from Recent");
    }

    public void delSingleRecent(Context context, String name) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Removes only the rows with this exact name; deleteRecent clears the whole table.
        database.execSQL("DELETE FROM Recent WHERE " + "name = ?", new Object[]{name});
    }

    public void saveMPlayed(String songName) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("name", songName);
        database.insert("MPlayed", null, cv);
    }

    public Cursor showMplayed() {
        SQLiteDatabase database = this.getReadableDatabase();
        // Same first-row positioning and caller-closed cursor as showFavourite.
        Cursor cursor = database.rawQuery("select * from " + "MPlayed", null);
        if (cursor != null) {
            cursor.move(1);
        }
        return cursor;
    }

    public void deleteMplayed(Context context, String name) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DELETE FROM MPlayed WHERE " + "name = ?", new Object[]{name});
    }

    public void saveDataPlaylist(String pname, String sname) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("PName", pname);
        cv.put("SName", sname);
        sqLiteDatabase.insert("Playlists", null, cv);
        // Closes the helper's database after the insert; the next getWritableDatabase or
        // getReadableDatabase call opens it again.
        sqLiteDatabase.close();
    }

    public void deleteDataPlaylist(String pname, String sname) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Removes every copy of this song from this one playlist and leaves other playlists
        // untouched.
        sqLiteDatabase.execSQL("DELETE FROM Playlists WHERE " + "PName = ?" + " AND " + "SName= ?", new Object[]{pname, sname});
        sqLiteDatabase.close();
    }

    public void deletePlaylist(String pname) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Deletes every row with this PName, so the playlist and all its songs disappear from the
        // table.
        sqLiteDatabase.execSQL("DELETE FROM Playlists WHERE " + "PName = ?", new Object[]{pname});
        sqLiteDatabase.close();
    }

    public Cursor showDataPlaylist(String pname) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // The playlist name is bound as a parameter and must match exactly. The cursor is
        // positioned on the first row, as in showFavourite.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Playlists WHERE " + "PName " + "=" + "?", new String[]{pname});
        if (cursor != null) {
            cursor.move(1);
        }
        return cursor;
    }

    public void renamePlaylist(String oldName, String newName) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Only rows of exactly this playlist; "Rock Hits" stays when "Rock" is renamed.
        sqLiteDatabase.execSQL("UPDATE Playlists SET PName = ? WHERE PName = ?", new Object[]{newName, oldName});
        sqLiteDatabase.close();
    }

    public Cursor showPlaylist() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // Returns the rows of every playlist. With no ORDER BY, the row order is whatever SQLite
        // returns.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM Playlists", null);
        if (cursor != null) {
            cursor.move(1);
        }
        return cursor;
    }
}
