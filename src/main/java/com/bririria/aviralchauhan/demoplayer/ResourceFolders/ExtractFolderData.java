/*
 * Groups the scanned songs by folder on a background thread. Each start command resets three
 * static lists, then fills one name group, one path group and one count per folder, all at the
 * same index as the folder in ListGetterSetter's folder list. When the work is done, it sets
 * folderTask and, if the folder screen is visible, hands it the folders and counts.
 */
package com.bririria.aviralchauhan.demoplayer.ResourceFolders;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bririria.aviralchauhan.demoplayer.SongActivities.FolderDistribution;

import java.util.ArrayList;
import java.util.List;

public class ExtractFolderData extends Service {
    /**
     * Index i of each list belongs to folder i; inner lists keep the order of ListGetterSetter's
     * total paths.
     */
    public static List<List<String>> nameList,pathList;
    public  static ArrayList<Integer> countList;
    public static boolean folderTask;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // New lists on each start, so a rerun rebuilds the groups instead of appending to old
        // ones.
        nameList = new ArrayList<>();
        pathList = new ArrayList<>();
        countList = new ArrayList<>();

        new AsyncTask().execute();
       return START_NOT_STICKY;
    }


    /**
     * If no folder list has been set, or it is empty, the lists stay empty and the counts stay
     * empty too.
     */
    public void filterMp3(){
        if(ListGetterSetter.getTotalFolder() != null){
            if(ListGetterSetter.getTotalFolder().size()>0){

                for(int i = 0; i <ListGetterSetter.getTotalFolder().size();i++ ){
                    nameList.add(new ArrayList<String>());
                    pathList.add(new ArrayList<String>());
                    int counter = 0;
                    for(String currentItem:ListGetterSetter.getTotalPaths()){
                        // The match is a substring test, so one path can join several groups: with
                        // folders "Music" and "Music/Rock", the path ".../Music/Rock/a.mp3" is
                        // counted in both.
                        if (currentItem.contains(ListGetterSetter.getTotalFolder().get(i))) {
                            counter++;
                            int index = ListGetterSetter.getTotalPaths().indexOf(currentItem);
                            // Takes the name at the path's index, so it relies on totalNames and
                            // totalPaths being aligned by index.
                            nameList.get(i).add(ListGetterSetter.getTotalNames().get(index));
                            pathList.get(i).add(ListGetterSetter.getTotalPaths().get(index));
                        }
                    }
                    countList.add(counter);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    public class AsyncTask extends android.os.AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            filterMp3();
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Set on the main thread only after filterMp3 has finished, so readers that see true
            // find complete lists.
            folderTask = true;  //extraction completed
            if(ActivitiesStatus.isfolderDistributionVisible()){
                FolderDistribution.getInstance().updateRecycler(ListGetterSetter.getTotalFolder(),countList);
            }
        }
    }
}
