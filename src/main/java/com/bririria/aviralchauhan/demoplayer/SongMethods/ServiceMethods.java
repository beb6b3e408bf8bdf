/*
 * Static helpers that run after a song file changes: one loads a banner ad, one checks whether a
 * service class is running, two keep the folder service's static per-folder lists in step with a
 * rename or a delete, and one updates the favourites and playlists stored by AppDatabaseAdapter.
 * onRename and onDelete act only while ExtractFolderData is running. When folderTask is set they
 * edit nameList, pathList and countList in place; otherwise they stop and start the service again.
 * chckDatabaseRename also rewrites the saved list of playlist names through ActivityMethods, so
 * that playlists left empty are dropped from it.
 */
package com.bririria.aviralchauhan.demoplayer.SongMethods;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ExtractFolderData;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceMethods {

    public static void Adview(Context context, AdView adView) {
        // Initialises Mobile Ads with the given app id string, then loads a default AdRequest into
        // the supplied view.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    //Checking if service is running or not
    public static boolean isServiceRunning(Class<?> myService, Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no practical cap on the returned list. Matching is by fully
        // qualified class name, so a class with the same simple name in another package does not
        // count.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (myService.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    //To update the folder lists on rename, or restart the folder service if it is still working
    public static void onRename(String oldName, String setName, String cPath, Context ctx) {
        if (isServiceRunning(ExtractFolderData.class, ctx)) {
            if (ExtractFolderData.folderTask) {
                // At each folder index, nameList and pathList describe the same songs, matched by
                // the same inner index. The loop stops at the first folder that holds oldName and
                // changes only its first occurrence. Example: oldName found at nameList[2][5] sets
                // nameList[2][5] to setName and pathList[2][5] to cPath.
                for (int i = 0; i <= ListGetterSetter.getTotalFolder().size() - 1; i++) {
                    List<String> currentNameList = ExtractFolderData.nameList.get(i);
                    if (currentNameList.contains(oldName)) {
                        int index = currentNameList.indexOf(oldName);
                        ExtractFolderData.nameList.get(i).set(index, setName);
                        ExtractFolderData.pathList.get(i).set(index, cPath);
                        break;
                    }
                }
            } else {
                // When folderTask is not set the lists are left as they are; stopSelf is called
                // and a fresh start intent is sent to ExtractFolderData.
                new ExtractFolderData().stopSelf();
                Intent intent = new Intent(ctx, ExtractFolderData.class);
                ctx.startService(intent);
            }
        }
    }

    //To update the folder lists on deletion, or restart the folder service if it is still working
    public static void onDelete(String name, Context context) {
        if (isServiceRunning(ExtractFolderData.class, context)) {
            if (ExtractFolderData.folderTask) {
                // Same search as in onRename. The song is removed at the same index from both
                // lists, and that folder's count drops by one; for example, a count of 12 becomes
                // 11.
                for (int i = 0; i <= ListGetterSetter.getTotalFolder().size() - 1; i++) {
                    List<String> currentNameList = ExtractFolderData.nameList.get(i);
                    if (currentNameList.contains(name)) {
                        int index = currentNameList.indexOf(name);
                        ExtractFolderData.nameList.get(i).remove(index);
                        ExtractFolderData.pathList.get(i).remove(index);
                        int folderCount = ExtractFolderData.countList.get(i) - 1;
                        ExtractFolderData.countList.set(i, folderCount);
                        break;
                    }
                }
            } else {
                new ExtractFolderData().stopSelf();
                Intent intent = new Intent(context, ExtractFolderData.class);
                context.startService(intent);
            }
        }
    }

    //To remove the renamed or deleted song from database as well
    public static void chckDatabaseRename(String setName, Context context, String currentName) {
        List<String> names = new ArrayList<>();
        AppDatabaseAdapter databaseAdapter = new AppDatabaseAdapter(context);
        Cursor cursor = databaseAdapter.showFavourite();
        // All favourite names are read into the list and the cursor is closed before any row is
        // changed.
        if (cursor.moveToFirst()) {
            do {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (names.contains(currentName)) {
            // deleteFavourite removes every row with the old name and a single row with setName is
            // added, so two copies of the old name become one setName entry.
            databaseAdapter.deleteFavourite(context, currentName);
            databaseAdapter.saveFavourite(setName);
            names.clear();
        } else {
            names.clear();
        }
        ArrayList<Integer> removeIndex = new ArrayList<>();
        ActivityMethods activityMethods = new ActivityMethods();
        // Playlist names come from the list saved by ActivityMethods, not from the Playlists
        // table; each name is then used to look up that playlist's songs.
        ArrayList<String> plnames = activityMethods.LoadData(context);
        for (int i = 0; i <= plnames.size() - 1; i++) {
            names.clear();
            String pname = plnames.get(i);
            cursor = databaseAdapter.showDataPlaylist(pname);
            if (cursor.moveToFirst()) {
                do {
                    names.add(cursor.getString(cursor.getColumnIndex("SName")));
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (names.contains(currentName)) {
                // Removing the only song, even if it is listed more than once, would leave the
                // playlist empty, so the whole playlist is dropped and its index is queued for
                // removal from plnames.
                if (Collections.frequency(names, currentName) == names.size()) {
                    databaseAdapter.deletePlaylist(plnames.get(i));
                    removeIndex.add(i);
                } else {
                    // Only the old name is removed and setName is not added to the playlist.
                    // Example: songs [A, B, A] with currentName A give a frequency of 2 out of 3,
                    // so both A rows are deleted and B stays.
                    databaseAdapter.deleteDataPlaylist(pname, currentName);
                }
                names.clear();
            } else {
                names.clear();
            }
        }
        // Remove from the end so earlier removals don't shift later indices
        for (int j = removeIndex.size() - 1; j >= 0; j--) {
            // The cast to int picks remove(int index) rather than remove(Object), which would look
            // for an equal Integer in a String list and remove nothing. Example: removeIndex [1,
            // 3] removes index 3 first, then index 1.
            plnames.remove((int) removeIndex.get(j));
        }
        // Writes the pruned list back, so the saved playlist names no longer include playlists
        // deleted above.
        activityMethods.saveData(plnames, context);
    }
}
