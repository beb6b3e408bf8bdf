/*
 * Queries MediaStore for music on external storage, sorted by title, and returns the files larger
 * than 10,000 bytes. For each kept row it adds the path, artist and title to TPath, TArtist and
 * TSongs, so these lists and the returned list share indexes. Each call replaces all three static
 * lists.
 */
package com.bririria.aviralchauhan.demoplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class filter_Storages {

    /**
     * Each call to fetchFile replaces these lists, so readers see the results of the latest call
     * only.
     */
    public static ArrayList<String> TArtist, TSongs, TPath;
    public static ArrayList<File> fetchFile(Context c)
    {

        ContentResolver contentResolver = c.getContentResolver();
        ArrayList<File> songList = new ArrayList<>();
        TSongs = new ArrayList<>();
        TArtist = new ArrayList<String>();
        TPath = new ArrayList<String>();


        // Keeps only rows whose IS_MUSIC column is not zero.
        String selectionClause = MediaStore.Audio.Media.IS_MUSIC+"!= 0";
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";


        Cursor songCursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selectionClause , null, sortOrder);

        if(songCursor != null && songCursor.getCount() > 0){
            while(songCursor.moveToNext()){
                // The DATA column holds the file path of the media row.
                String currentfile = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                File file = new File(currentfile);

                // Files of 10,000 bytes or less are skipped, and so are missing paths, since
                // File.length returns 0 for those.
                if (file.length() > 10000)
                {
                    TPath.add(currentfile);
                    songList.add(file);

                    String Artist = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    TArtist.add(Artist);

                    String Title = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    TSongs.add(Title);

                }

            }
        }

        // The cursor is closed even when it has no rows; a null cursor yields an empty list.
        if (songCursor != null) {
            songCursor.close();
        }
        return songList;
    }
}
