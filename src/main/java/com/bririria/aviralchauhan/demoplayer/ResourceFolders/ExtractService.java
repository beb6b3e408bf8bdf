/*
 * Extracts cover images for the song paths on a background thread. A start command prepares a
 * fresh bitmap list, clears the completed flag and runs the extraction. The results are then
 * published as static bitmaps, and the song list screen is refreshed only if it is visible.
 */
package com.bririria.aviralchauhan.demoplayer.ResourceFolders;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.bririria.aviralchauhan.demoplayer.SongActivities.All_Songs;
import com.bririria.aviralchauhan.demoplayer.methods;

import java.util.ArrayList;

public class ExtractService extends Service {
    public static ArrayList<String> SongPath;
    /**
     * Counts the start commands received by this service instance.
     */
    int count = 0;
    public static ArrayList<Bitmap> bitmaps;
    public static boolean completed;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        count++;
        if(count > 1){
            SongPath = null;
        }else {
            // A copy, so later changes to the shared path list do not affect this run.
            SongPath = new ArrayList<>(ListGetterSetter.getPath());
        }
        bitmaps = new ArrayList<>();
        completed = false;
        new AsyncTask().execute();
        return START_NOT_STICKY;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class AsyncTask extends android.os.AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            new methods().ExtractMedia(SongPath,ExtractService.this,60,60);
            // Replaces the empty list made in onStartCommand with the list that methods filled.
            bitmaps = methods.MEDIACOVER;
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Readers should check this flag before using bitmaps, since the list is replaced
            // during a run.
            completed = true;  //extraction completed
            // When the screen is not visible, the results stay in the static fields for the screen
            // to pick up later.
            if(ActivitiesStatus.isActivityVisible()){
                All_Songs.getInstance().updateRecycler(bitmaps);
            }
        }
    }
}
