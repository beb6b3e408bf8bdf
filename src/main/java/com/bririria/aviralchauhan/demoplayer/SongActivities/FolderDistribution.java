/*
 * Shows the folder list from ListGetterSetter in a two-column grid, with the counts from
 * ExtractFolderData, and reports to ActivitiesStatus whether the screen is resumed or paused. The
 * static instance lets other code reach the live activity through getInstance and call
 * updateRecycler. onCreate fills the grid at once only when ExtractFolderData.folderTask is set.
 */
package com.bririria.aviralchauhan.demoplayer.SongActivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.bririria.aviralchauhan.demoplayer.R;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ActivitiesStatus;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ExtractFolderData;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;
import com.bririria.aviralchauhan.demoplayer.SongAdapters.FolderAdapter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;

import java.util.ArrayList;

public class FolderDistribution extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Set in onCreate and never cleared here, so getInstance returns the most recently created
     * activity, or null before the first onCreate.
     */
    static FolderDistribution instance;
    AdView mAdview;

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onStop both mark the screen paused. onCreate and onResume mark it resumed.
        ActivitiesStatus.folderDistributionPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivitiesStatus.folderDistributionPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivitiesStatus.folderDistributionResumed();
        ServiceMethods.Adview(FolderDistribution.this,mAdview);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivitiesStatus.folderDistributionPaused();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_distribution);
        mAdview=findViewById(R.id.folderAdview);
        ServiceMethods.Adview(FolderDistribution.this,mAdview);
        instance=this;
        ActivitiesStatus.folderDistributionResumed();
        recyclerView=findViewById(R.id.folderRecycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        // When folderTask is false, the grid stays empty until updateRecycler is called through
        // getInstance.
        if (ExtractFolderData.folderTask)
            updateRecycler(ListGetterSetter.getTotalFolder(),ExtractFolderData.countList);
    }
    /**
     * Each call builds a new FolderAdapter and replaces the old one, so the grid always shows the
     * lists passed in last.
     */
    public void updateRecycler(ArrayList<String> FolderItems,ArrayList<Integer> countList){
        FolderAdapter folderAdapter=new FolderAdapter(FolderItems,countList,this);
        recyclerView.setAdapter(folderAdapter);
    }
    public static FolderDistribution getInstance(){
        return instance;
    }
}
