/*
 * Shows the recently played songs stored in the app database as a list that can be played,
 * searched, multi-selected and reached from a navigation drawer. onCreate reads the recent names
 * and keeps only those in ListGetterSetter's converted list. It removes duplicates, caps the list
 * at 60 and maps the names to paths through RecentFilter. It then shows placeholder covers until
 * gettingBitmap loads real covers and artists in the background and swaps in a new adapter. Two
 * Handler loops repost every second to keep the player bar and the search list in step. The
 * Timer-debounced filter builds the search results.
 */
package com.bririria.aviralchauhan.demoplayer.SongActivities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.bririria.aviralchauhan.demoplayer.PlaybackService;
import com.bririria.aviralchauhan.demoplayer.R;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.Model;
import com.bririria.aviralchauhan.demoplayer.SongAdapters.NewAllSongAdapter;
import com.bririria.aviralchauhan.demoplayer.SongAdapters.SearchAdapter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.SongMethods.AppDatabaseAdapter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;
import com.bririria.aviralchauhan.demoplayer.methods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecentPlay extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Read by onClicked to decide whether a tap selects a row or starts playback; onPause,
     * onBackPressed and the LongRemove button reset it to false.
     */
    public boolean selectionMode=false;
    NewAllSongAdapter adapter;
    List<String> DataTable2;
    RecyclerView recyclerView;
    ImageButton Search,Cancel,Menu,Home,LongRemove,SelectAll;
    LinearLayout searchLayout,LongLayout;
    EditText searchFilter;
    ArrayList<String> filterPath,finalNames;
    ArrayList<String> Artist;
    ArrayList<Bitmap> RecentCover;
    ArrayList<String> DataTable;
    LinearLayout thumbNailLayout,NormalMenu;
    ImageButton Play,Forward,Previous,DeleteAll,ShareAll;
    TextView SongName,SongArtist;
    ConstraintLayout Gradient;
    NavigationView navigationView;
    DrawerLayout drawer;
    /**
     * An AsyncTask instance can run only once, so onResume replaces a cancelled one with a new
     * instance instead of executing this one again.
     */
    gettingBitmap gbm=new gettingBitmap();
    /**
     * Executed at most once, from onCreate, and only when the recent table held 61 or more rows.
     */
    deleteData del=new deleteData();

    ActivityMethods Am=new ActivityMethods();
    ListView searchList;
    AdView mAdview;
    @Override
    protected void onResume() {
        super.onResume();
        // A cover load that onPause cancelled starts again.
        if (gbm.isCancelled()) {
            gbm = new gettingBitmap();
            gbm.execute();
        }
        // Refreshes the player bar and list state from the running service each time the screen
        // comes back to the front.
        Am.updateForService(this,adapter,thumbNailLayout,SongArtist,SongName,Play,Forward,Previous, Gradient,recyclerView);
        ServiceMethods.Adview(this,mAdview);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawer);


        mAdview=findViewById(R.id.allSongsAdview);
        ServiceMethods.Adview(this,mAdview);
        initUI();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawer,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        searchLayout.setVisibility(View.GONE);
        LongLayout.setVisibility(View.GONE);
        setLongListener();


        DataTable = new ArrayList<>();
        DataTable2 = new ArrayList<>();
        AppDatabaseAdapter appDatabaseAdapter = new AppDatabaseAdapter(this);
        Cursor cursor=appDatabaseAdapter.showRecent();
        // Collects the stored recent names in cursor order; an empty cursor leaves DataTable empty
        // and skips the loop.
        if(cursor.moveToFirst()){
            do
            {

                DataTable.add(cursor.getString(cursor.getColumnIndex("name")));

            } while (cursor.moveToNext());
        }
        cursor.close();

        if(DataTable!=null){
            // Keeps a name only if it is still in ListGetterSetter's converted list and deletes
            // its recent row otherwise; when that list is null, nothing is kept or deleted.
            for (String s : DataTable) {
                if (ListGetterSetter.getConvertedItemsList()!=null){
                    if(ListGetterSetter.getConvertedItemsList().contains(s)){
                        DataTable2.add(s);
                    }
                    else {
                        appDatabaseAdapter.delSingleRecent(this,s);
                    }
                }

            }
        }
        // After this call DataTable2 follows the HashSet's iteration order, not the order the rows
        // were read.
        removeDupli();

        // subList(1,61) drops the first entry and keeps the next 60; with 75 names, indices 1
        // through 60 remain, giving 60 entries.
        if(DataTable2.size()>=61){
           DataTable2 =DataTable2.subList(1,61);
        }
        // Once 61 or more rows are read, the recent table is rewritten in the background with the
        // list above, which nothing changes after this point.
        if(DataTable.size()>=61) del.execute();
        // Must run before the adapter and gettingBitmap are built, since it fills finalNames,
        // filterPath, RecentCover and Artist, which both read.
        RecentFilter();
        // Reposts itself every 1000 ms until the screen is destroyed. When the service is not
        // running, the Play listener is set again on every pass.
        final Handler Shandler=new Handler();
        Shandler.post(new Runnable() {
            @Override
            public void run() {
                if (ServiceMethods.isServiceRunning(PlaybackService.class, RecentPlay.this)) {
                    Am.updateForService(RecentPlay.this,adapter,thumbNailLayout,SongArtist,SongName,Play,Forward,Previous, Gradient,recyclerView);
                }
                else {
                    // Without a running service, the first recent song's cover fills the thumbnail
                    // area and colours the gradient.
                    if(filterPath.size()>=1){
                        Bitmap bitmap=Am.bitmap(filterPath.get(0),RecentPlay.this);
                        thumbNailLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                        Am.pallete(bitmap, Gradient, recyclerView);
                    }

                    Play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Play starts the first row only when the cover, name and artist lists
                            // all hold at least one entry; otherwise a centred toast reports that
                            // nothing was found.
                            if(RecentCover.size()>0&&Artist.size()>0&&finalNames.size()>0){
                                Model item= new Model(RecentCover.get(0),finalNames.get(0),Artist.get(0));
                                adapter.click(0, item, recyclerView.getChildAt(0));
                            }
                            else {
                                Toast toast =Toast.makeText(RecentPlay.this,"No Songs Found",Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                            }
                        }
                    });

                }

                if (!isDestroyed()) Shandler.postDelayed(this,1000);

            }
        });
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The first adapter uses the placeholder covers and "<UNKNOWN>" artists from RecentFilter;
        // gettingBitmap's onPostExecute replaces it once real data is loaded.
        List<Model> ItemList =ActivityMethods.returnItem(RecentCover,finalNames,Artist);
       adapter=new NewAllSongAdapter(ItemList,this,filterPath,"Recent",navigationView,drawer,"");
        recyclerView.setAdapter(adapter);
        // Starts the cover and artist load only after adapter exists, because onPostExecute clears
        // and replaces the lists that the first adapter was built from.
        gbm.execute();
        searchFilter.addTextChangedListener(new TextWatcher() {
            private Timer timer=new Timer();
            private final long DELAY = 1000; // milliseconds
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit cancels the pending Timer and schedules a new one, so filter runs
                // once, 1000 ms after typing stops; a cancelled Timer cannot take new tasks, hence
                // the new instance.
                timer.cancel();

                timer=new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's own thread, so filter hands its view work to
                                // the UI thread.
                                filter(s.toString());
                            }

                        },DELAY);
            }
        });
        Handler handler=new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Every second, the search list replaces the song list whenever the filter box
                // holds any text, and the song list returns once it is empty.
                if(searchFilter.getText().length()>0){
                    recyclerView.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                }
                else {
                    recyclerView.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                }
                if (!isDestroyed()) handler.postDelayed(this,1000);
            }

        });


    }
    /**
     * Posts to the UI thread because the Timer calls it from a background thread, and searchList's
     * adapter must be set on the main thread.
     */
    private void filter(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Model> temp = new ArrayList<>();
                for(String d: finalNames){
                    // Case-insensitive substring match; an empty text matches every name, so all
                    // rows are listed.
                    if(d.toLowerCase().contains(text.toLowerCase())){
                        // indexOf gives the first position holding an equal name, and that index
                        // is used to pick the matching cover and artist.
                        int index=finalNames.indexOf(d);
                        Model item= new Model(RecentCover.get(index),finalNames.get(index),Artist.get(index));
                        temp.add(item);
                    }
                }

                SearchAdapter arrayAdapter = new SearchAdapter(temp,adapter,finalNames,searchFilter,RecentPlay.this);
                searchList.setAdapter(arrayAdapter);
            }
        });

    }
    /**
     * Rebuilds the parallel lists the adapter works from. It copies DataTable2 into finalNames,
     * takes paths from methods.FilterPath after filterPath runs, and sizes the cover and artist
     * lists to the path count.
     */
    public void RecentFilter(){
        methods obj=new methods();
        finalNames=new ArrayList<>(DataTable2);
        obj.filterPath(finalNames);
        filterPath=new ArrayList<>(methods.FilterPath);
        Bitmap bitmaps[]=new Bitmap[filterPath.size()];
        // Every slot holds the same decoded placeholder bitmap object, not a separate copy.
        Arrays.fill(bitmaps,BitmapFactory.decodeResource(getResources(),R.drawable.download));
        RecentCover=new ArrayList<>(Arrays.asList(bitmaps));
        String artistS[]=new String[filterPath.size()];
        Arrays.fill(artistS,"<UNKNOWN>");
        Artist=new ArrayList<>(Arrays.asList(artistS));
    }
    /**
     * Drops repeated names from DataTable2; a failure is shown as a short toast and leaves the
     * list as it was at that point.
     */
    public void removeDupli(){
        try {
            HashSet<String> hs = new HashSet<>(DataTable2);
            DataTable2.clear();
            DataTable2.addAll(hs);
        }
        catch (Exception e){
            Toast.makeText(this,""+e.toString(),Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Must run before setLongListener and the rest of onCreate, which use these views without null
     * checks.
     */
    public void initUI(){


        Search=findViewById(R.id.searchIcon);
        Home=findViewById(R.id.homeButton);
        drawer=  findViewById(R.id.drawer_layout);
        Menu=findViewById(R.id.menuIcon);
        NormalMenu=findViewById(R.id.normalMenuLayout);
        Cancel=findViewById(R.id.cancelText);
        searchLayout =findViewById(R.id.searchLayout);
        LongLayout=findViewById(R.id.longClick_menuLayout);
        LongRemove=findViewById(R.id.removeLongMenu);
        SelectAll=findViewById(R.id.SelectAll);
        ShareAll=findViewById(R.id.ShareMultiple);
        DeleteAll=findViewById(R.id.deleteMultiple);
        recyclerView=findViewById(R.id.recycler);
        thumbNailLayout=findViewById(R.id.thumbnail_layout);
        Gradient=findViewById(R.id.GradientView);
        searchList=findViewById(R.id.searchList);
        searchFilter=findViewById(R.id.searchFilter);
        SongName=findViewById(R.id.song_Name);
        SongArtist=findViewById(R.id.song_LEKHAK);
        Previous=findViewById(R.id.previous);
        Forward=findViewById(R.id.forward);
        Play=findViewById(R.id.PLAY);
    }
    /**
     * While selectionMode is true, a tap adds the row to the multi-select set. Otherwise it starts
     * PlaybackService with the whole recent path and name lists plus the tapped position.
     */
    public void onClicked(int position){
        if (selectionMode) {
            searchLayout.setVisibility(View.GONE);
            NormalMenu.setVisibility(View.GONE);
            LongLayout.setVisibility(View.VISIBLE);
            // The tapped row joins the adapter's multi-select set instead of being played.
            adapter.AddSelected(position);
        }
        else {
            NormalMenu.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            LongLayout.setVisibility(View.GONE);
            Intent intent=new Intent(this,PlaybackService.class);
            // The service gets the whole recent path and name lists plus the tapped index, so
            // playback can move through the recent list from that point.
            intent.putExtra("id","Recent");
            intent.putExtra("path",filterPath);
            intent.putExtra("pos",position);
            intent.putExtra("name",finalNames);
            startService(intent);
        }
    }


    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only a second back press leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            // Stops the cover load so its onPostExecute does not rebuild the adapter for a screen
            // that is closing.
            if (gbm.getStatus()== AsyncTask.Status.RUNNING){
                gbm.cancel(true);
            }
            // When the adapter's static rename flag is set, leaving this screen also opens
            // MainLIst3.
            if (NewAllSongAdapter.rename){
                Intent intent=new Intent(this,MainLIst3.class);
                startActivity(intent);
            }
            selectionMode=false;
            // The static long-press flag on NewAllSongAdapter is cleared so other screens do not
            // start in selection mode.
            NewAllSongAdapter.LONG=false;

        }
    }
    /**
     * Loads covers and artists for filterPath off the main thread and then installs an adapter
     * built from them.
     */
    public class gettingBitmap extends AsyncTask<Void,Void,ArrayList<Bitmap>> {
        /**
         * Holds the artists found in doInBackground until onPostExecute hands them to the
         * activity.
         */
        ArrayList<String> artists;

        @Override
        protected ArrayList<Bitmap> doInBackground(Void... voids) {
            methods obj=new methods();
            obj.ExtractMedia(filterPath,RecentPlay.this,60,60);
            // Artists are taken in filterPath order, matching the order of the returned covers.
            artists=methods.ExtractArtist(filterPath);

            // Returns methods' static cover list instead of a private copy.
            return methods.MEDIACOVER;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            // The old lists are emptied before the fields are pointed at the new ones.
            RecentCover.clear();
            // RecentCover and Artist are swapped for the lists produced by methods, here on the
            // main thread, and the new items are built from these fields.
            RecentCover=bitmaps;
            Artist.clear();
            Artist=artists;
            List<Model> ItemList =ActivityMethods.returnItem(RecentCover,finalNames,Artist);
            // A new adapter replaces the old one so the rows show real covers and artists; the
            // RecyclerView drops the previous adapter's state.
            adapter=new NewAllSongAdapter(ItemList,RecentPlay.this,filterPath,"Recent",navigationView,drawer,"");

            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels both background tasks only if they are still running; a finished or pending task
        // is left alone.
        if (gbm.getStatus()== AsyncTask.Status.RUNNING){
            gbm.cancel(true);
        }
        if (del.getStatus()== AsyncTask.Status.RUNNING){
            del.cancel(true);
        }

        selectionMode=false;
        NewAllSongAdapter.LONG=false;
    }
    public void setLongListener(){
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLayout.setVisibility(View.GONE);
                LongLayout.setVisibility(View.GONE);
                // Clearing the text also sets off the debounced filter with an empty string, and
                // the visibility loop shows the song list again.
                searchFilter.setText("");
                NormalMenu.setVisibility(View.VISIBLE);

            }
        });
        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search is blocked while covers and artists are still loading, since filter reads
                // RecentCover and Artist, which that task replaces.
                if (gbm.getStatus()== AsyncTask.Status.RUNNING){
                    Toast toast =Toast.makeText(RecentPlay.this,"PLease wait while loading Images and Artists",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
                else {
                    NormalMenu.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        LongRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectionMode = false;
                NormalMenu.setVisibility(View.VISIBLE);
                LongLayout.setVisibility(View.GONE);
                NewAllSongAdapter.LONG=false;
                // Clears the adapter's selected set and redraws every row, so no row stays marked.
                adapter.EmptyList();
                adapter.notifyDataSetChanged();
            }
        });
        SelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.onSelectAll();
            }
        });
        DeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.onDelete();
            }
        });
        ShareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.onShare();
            }
        });
        Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(RecentPlay.this,MainLIst3.class);
                startActivity(intent);
            }
        });
        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer menu is rebuilt on every open, and the item at index 4 is marked as
                // the current screen.
                navigationView.getMenu().clear(); //clear old inflated items.
                navigationView.inflateMenu(R.menu.activity_drawer_drawer);
                navigationView.getMenu().getItem(4).setChecked(true);
                View headerLayout = navigationView.getHeaderView(0); // 0-index header

                headerLayout.setBackgroundColor(Color.parseColor("#000000"));
                ImageView heading=headerLayout.findViewById(R.id.drawerImageview);
                heading.setImageResource(R.mipmap.logo);
                TextView mainHeading=headerLayout.findViewById(R.id.drawerNametv);
                mainHeading.setText("Nacho Music Player");
                TextView subHeading=headerLayout.findViewById(R.id.drawerArtisttv);
                subHeading.setText("Hear it. Feel it. Love it.");
                // The item listener is attached on each open, after the menu has been inflated
                // again.
                setNavigationViewListner();
                drawer.openDrawer(Gravity.LEFT);

            }
        });
    }
    private void setNavigationViewListner(){
        navigationView.setNavigationItemSelectedListener(this);

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        ActivityMethods ac=new ActivityMethods();
        // The chosen item's id goes to ActivityMethods, which decides where to go.
        ac.handleDrawerListeners(id,this);
        // This method will trigger on item Click of navigation menu
        DrawerLayout drawer =    findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Rewrites the recent table from the trimmed, de-duplicated list so the stored rows match what
     * the screen shows.
     */
    public class deleteData extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabaseAdapter appDatabaseAdapter=new AppDatabaseAdapter(RecentPlay.this);
            // All recent rows are removed first, then each DataTable2 name is saved once, in list
            // order.
            appDatabaseAdapter.deleteRecent(RecentPlay.this);
            for (String s : DataTable2) {
                appDatabaseAdapter.saveRecent(s);
            }
            return null;
        }
    }

}
