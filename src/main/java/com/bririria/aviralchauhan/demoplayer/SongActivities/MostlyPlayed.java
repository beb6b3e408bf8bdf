/*
 * Shows the songs the user has played most, built from the play log that
 * AppDatabaseAdapter.showMplayed returns. onCreate reads every logged name, drops and deletes
 * names missing from ListGetterSetter's converted list, trims the log to its last 150 rows, and
 * puts names seen three or more times into finalNames. MPfilter then maps those names to paths and
 * fills placeholder covers and "<UNKNOWN>" artists, which the gettingBitmap task later replaces
 * before rebuilding the adapter. A Handler loop syncs the bottom player with PlaybackService every
 * second, and a tap starts that service with the path and name lists. HashMap must run before
 * MPfilter, and MPfilter before the adapter and loader, since each reads the previous step's
 * lists.
 */
package com.bririria.aviralchauhan.demoplayer.SongActivities;

import android.annotation.SuppressLint;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MostlyPlayed extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    ImageButton Search,Home,Menu,Cancel,LongRemove,SelectAll,ShareAll,DeleteAll,Previous,Forward,Play;
    DrawerLayout drawer;
    NavigationView navigationView;
    LinearLayout NormalMenu,LongLayout,searchLayout,thumbNailLayout;
    ConstraintLayout Gradient;
    RecyclerView recyclerView;
    EditText searchFilter;
    ListView searchList;
    /**
     * Cover bitmaps held by list position, the same positions used for finalNames and Artist.
     */
    ArrayList<Bitmap> MostlyCover;
    TextView SongName,SongArtist;
    AdView mAdview;
    /**
     * filterPath, finalNames and Artist are read by position together by the adapter, filter and
     * the service intent.
     */
    ArrayList<String> filterPath,Artist,DataTable,finalNames,DataTable2;
    /**
     * Set true elsewhere when multi-selection starts; onClicked reads it, and back, pause and
     * LongRemove reset it to false.
     */
    public boolean selectionMode = false;
    NewAllSongAdapter adapter;
    /**
     * An AsyncTask instance can execute only once, so onResume builds a fresh one rather than
     * re-running this one.
     */
    gettingBitmap gbm = new gettingBitmap();
    ActivityMethods Am = new ActivityMethods();
    @Override
    protected void onResume() {
        super.onResume();
        // A load that onPause cancelled starts again.
        if (gbm.isCancelled()) {
            gbm = new gettingBitmap();
            gbm.execute();
        }
        // Refreshes the bottom player and list from the playback service each time the screen
        // returns.
        Am.updateForService(MostlyPlayed.this,adapter,thumbNailLayout,SongArtist,SongName,Play,Forward,Previous,Gradient,recyclerView);
        ServiceMethods.Adview(this,mAdview);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        mAdview = findViewById(R.id.allSongsAdview);
        ServiceMethods.Adview(this,mAdview);
        DataTable = new ArrayList<>();
        finalNames = new ArrayList<>();
        // These flags let the layout draw behind the status and navigation bars, with a
        // translucent navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initUI();
        navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Locked closed so a swipe cannot open the drawer; the Menu button still opens it with
        // openDrawer.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        searchLayout.setVisibility(View.GONE);
        LongLayout.setVisibility(View.GONE);
        setLongListener();
        AppDatabaseAdapter databaseAdapter = new AppDatabaseAdapter(MostlyPlayed.this);
        // Each row's "name" is appended in cursor order with duplicates kept, because the counts
        // in HashMap depend on them.
        Cursor cursor = databaseAdapter.showMplayed();
        if (cursor.moveToFirst()){
            do {
                @SuppressLint("Range") String name = cursor.getString(cursor.getColumnIndex("name"));
                DataTable.add(name);
            }while (cursor.moveToNext());
        }
        DataTable2=new ArrayList<>();
        for (String songName : DataTable) {
            // A logged name is kept only if the converted item list contains it; otherwise
            // deleteMplayed is called with that name.
            if (ListGetterSetter.getConvertedItemsList().contains(songName)) {
                DataTable2.add(songName);
            } else {
                databaseAdapter.deleteMplayed(MostlyPlayed.this, songName);
            }
        }
        // Only the last 150 rows of the raw cursor list are kept, and the earlier ones are deleted
        // from the table. For example, 170 rows give subtractor 20, so rows 0 to 19 are deleted
        // and Table2 holds rows 20 to 169. Counting then runs on those of Table2's names that are
        // also in DataTable2.
        if (DataTable.size() > 150) {
            int subtractor = DataTable.size() - 150;
            ArrayList<String> Table1 = new ArrayList<>(DataTable.subList(0, subtractor));
            ArrayList<String> Table2 = new ArrayList<>(DataTable.subList(subtractor, DataTable.size()));
            // As in the else branch, only songs still on the device are counted.
            Table2.retainAll(DataTable2);
            for (String songName : Table1) {
                databaseAdapter.deleteMplayed(MostlyPlayed.this, songName);
            }
            // Counts play frequency only over the newest 150 rows, so old plays stop counting once
            // trimmed.
            HashMap(Table2);
            MPfilter();
        } else {
            // With 150 rows or fewer, every log entry that passed the check above is counted.
            HashMap(DataTable2);
            MPfilter();
        }
        Handler Shandler = new Handler();
        // The runnable runs once and then re-posts itself, so the bottom player stays in step with
        // the service as it starts and stops.
        Shandler.post(new Runnable() {
            @Override
            public void run() {
                boolean running = ServiceMethods.isServiceRunning(PlaybackService.class, MostlyPlayed.this);
                ActivityMethods Am = new ActivityMethods();
                if (running) {
                    Am.updateForService(MostlyPlayed.this, adapter, thumbNailLayout, SongArtist, SongName, Play, Forward, Previous, Gradient, recyclerView);
                }
                else {
                    // With no service running, the first most played song's art fills the
                    // thumbnail and sets the gradient colours; an empty list skips this.
                    if (filterPath.size() >= 1) {
                        Bitmap bitmap = Am.bitmap(filterPath.get(0), MostlyPlayed.this);
                        thumbNailLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                        Am.pallete(bitmap, Gradient, recyclerView);
                    }
                    // Play then starts position 0, but only when covers, artists and names all
                    // have entries; otherwise a centred toast is shown.
                    Play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (MostlyCover.size() > 0 && Artist.size() > 0 && finalNames.size() > 0) {
                                Model model = new Model(MostlyCover.get(0), finalNames.get(0), Artist.get(0));
                                adapter.click(0, model, recyclerView.getChildAt(0));
                            } else {
                                Toast toast = Toast.makeText(MostlyPlayed.this, "No Songs Found", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    });
                }
                // Re-posts every 1000 ms until the activity is destroyed; the isDestroyed check is
                // what ends the loop.
                if (!isDestroyed()) Shandler.postDelayed(this,1000);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The first list shows placeholder covers and "<UNKNOWN>" artists from MPfilter until the
        // loader finishes.
        List<Model> modelList = ActivityMethods.returnItem(MostlyCover, finalNames, Artist);
        adapter = new NewAllSongAdapter(modelList, MostlyPlayed.this, filterPath, "Most_Played", navigationView, drawer, "");
        recyclerView.setAdapter(adapter);
        // Starts the cover and artist loader only after adapter and filterPath exist, since
        // onPostExecute replaces both lists and the adapter.
        gbm.execute();
        searchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field, including by the Cancel button's setText(""), brings the
                // full list back and hides search results.
                if (searchFilter.getText().toString().equals("")){
                    recyclerView.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text is filtered and hides the recycler behind the search list.
                if (searchFilter.getText().toString().length()>0){
                    filter(s.toString());
                    recyclerView.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    // Adds every name that occurs at least three times to finalNames
    public  ArrayList<String> HashMap(ArrayList<String> arrayList){
        HashMap<String, Integer> hasMapData = new HashMap<>();
        for (String str : arrayList) {
            // If the string is already in the map, increment its count
            if (hasMapData.containsKey(str)) {
                hasMapData.put(str, hasMapData.get(str) + 1);
            }
            // Otherwise, add it to the map with a count of 1
            else {
                hasMapData.put(str, 1);
            }
        }
        for (Map.Entry<String, Integer> entry : hasMapData.entrySet()) {
            if (entry.getValue() >= 3) {
                finalNames.add(entry.getKey());
            }
        }
        return finalNames;
    }
    public void MPfilter() {
        // methods.filterPath fills the static methods.FilterPath from finalNames; it is copied
        // here so later changes to that static list do not alter this screen.
        new methods().filterPath(finalNames);
        filterPath = new ArrayList<>(methods.FilterPath);
        // Both placeholder arrays are sized from filterPath, so covers, artists and paths share
        // one length; for 4 paths, 4 slots hold the same decoded default bitmap.
        Bitmap[] bitmaps = new Bitmap[filterPath.size()];
        Arrays.fill(bitmaps, BitmapFactory.decodeResource(getResources(), R.drawable.download));
        MostlyCover = new ArrayList<>(Arrays.asList(bitmaps));
        String[] stringUnknown = new String[filterPath.size()];
        Arrays.fill(stringUnknown, "<UNKNOWN>");
        Artist = new ArrayList<>(Arrays.asList(stringUnknown));
    }
    /**
     * Must run before any listener setup or drawer setup, since all of those read the views found
     * here.
     */
    public void initUI(){
        Search = findViewById(R.id.searchIcon);
        Home = findViewById(R.id.homeButton);
        drawer = findViewById(R.id.drawer_layout);
        Menu = findViewById(R.id.menuIcon);
        NormalMenu = findViewById(R.id.normalMenuLayout);
        Cancel = findViewById(R.id.cancelText);
        searchLayout = findViewById(R.id.searchLayout);
        LongLayout = findViewById(R.id.longClick_menuLayout);
        LongRemove = findViewById(R.id.removeLongMenu);
        SelectAll = findViewById(R.id.SelectAll);
        ShareAll = findViewById(R.id.ShareMultiple);
        DeleteAll = findViewById(R.id.deleteMultiple);
        recyclerView = findViewById(R.id.recycler);
        thumbNailLayout = findViewById(R.id.thumbnail_layout);
        Gradient = findViewById(R.id.GradientView);
        searchList = findViewById(R.id.searchList);
        searchFilter = findViewById(R.id.searchFilter);
        SongName = findViewById(R.id.song_Name);
        SongArtist = findViewById(R.id.song_LEKHAK);
        Previous = findViewById(R.id.previous);
        Forward = findViewById(R.id.forward);
        Play = findViewById(R.id.PLAY);
    }
    private void filter(String text) {
        // Called from afterTextChanged on the UI thread, so runOnUiThread runs the body at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Model> filteredList = new ArrayList<>();
                // Case-insensitive substring match: typing "LOVE" matches "Love Song". indexOf
                // gives the name's first position, used to fetch its cover and artist from the
                // parallel lists.
                for (String item : finalNames) {
                    if (item.toLowerCase().contains(text.toLowerCase())) {
                        int pos = finalNames.indexOf(item);
                        Model m = new Model(MostlyCover.get(pos), finalNames.get(pos), Artist.get(pos));
                        filteredList.add(m);
                    }
                }
                // A new SearchAdapter is built for every change, carrying the main adapter and the
                // full name list with the filtered models.
                SearchAdapter searchAdapter = new SearchAdapter(filteredList, adapter,finalNames,searchFilter,MostlyPlayed.this);
                searchList.setAdapter(searchAdapter);
            }
        });
    }
    /**
     * While selectionMode is true, a tap adds the item to the multi-selection. Otherwise the tap
     * starts PlaybackService with the whole path and name lists and the tapped position.
     */
    public void onClicked(int position){
        if (selectionMode){
            searchLayout.setVisibility(View.GONE);
            NormalMenu.setVisibility(View.GONE);
            LongLayout.setVisibility(View.VISIBLE);
            adapter.AddSelected(position);
        } else {
            searchLayout.setVisibility(View.GONE);
            NormalMenu.setVisibility(View.VISIBLE);
            LongLayout.setVisibility(View.GONE);
            invalidateOptionsMenu();
            // The service receives the whole path and name lists with the tapped index, and the
            // "Most_Played" id marks this list as the source.
            Intent serviceIntent = new Intent(MostlyPlayed.this, PlaybackService.class);
            serviceIntent.putExtra("id", "Most_Played");
            serviceIntent.putExtra("path", filterPath);
            serviceIntent.putExtra("pos", position);
            serviceIntent.putExtra("name", finalNames);
            startService(serviceIntent);
        }
    }
    /**
     * Fetches 60 by 60 covers and artist names for filterPath off the main thread, then swaps them
     * into the list.
     */
    public class gettingBitmap extends AsyncTask<Void,Void,ArrayList<Bitmap>> {
        /**
         * Filled in doInBackground and read in onPostExecute, carrying artists from the worker
         * thread to the UI thread.
         */
        ArrayList<String> artists;
        @Override
        protected void onPostExecute(ArrayList<Bitmap> arrayList) {
            // Runs on the UI thread; the lists are replaced and a new adapter set so the real
            // covers and artists appear.
            super.onPostExecute(arrayList);
            MostlyCover.clear();
            MostlyCover = arrayList;
            Artist.clear();
            Artist = artists;
            List<Model> models = ActivityMethods.returnItem(MostlyCover, finalNames, Artist);
            adapter = new NewAllSongAdapter(models,MostlyPlayed.this,filterPath,"Most_Played",navigationView,drawer,"");
            recyclerView.setAdapter(adapter);
        }
        @Override
        protected ArrayList<Bitmap> doInBackground(Void... voids) {
            // ExtractMedia fills the static methods.MEDIACOVER, which is returned below as the
            // task result.
            new methods().ExtractMedia(filterPath, MostlyPlayed.this, 60, 60);
            artists = methods.ExtractArtist(filterPath);
            return methods.MEDIACOVER;
        }
    }
    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only a second back press leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            // Stops the loader when leaving so onPostExecute does not rebuild views of a finished
            // screen.
            if (gbm.getStatus() == AsyncTask.Status.RUNNING){
                gbm.cancel(true);
            }
            selectionMode = false;
            // LONG is a static flag on the adapter class, so it is reset here to keep it from
            // carrying into the next screen.
            NewAllSongAdapter.LONG = false;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The task is cancelled on pause, and onResume starts a new one.
        if (gbm.getStatus() == AsyncTask.Status.RUNNING){
            gbm.cancel(true);
        }
        // When the adapter has set its static rename flag, pausing opens MainLIst3.
        if (NewAllSongAdapter.rename){
            Intent mainIntent = new Intent(MostlyPlayed.this,MainLIst3.class);
            startActivity(mainIntent);
        }
        selectionMode = false;
        NewAllSongAdapter.LONG = false;
    }
    public void setLongListener(){
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                LongLayout.setVisibility(View.GONE);
                searchFilter.setText("");
                NormalMenu.setVisibility(View.VISIBLE);
            }
        });
        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search stays unavailable while covers and artists are loading; a long toast asks
                // the user to wait.
                if (gbm.getStatus() == AsyncTask.Status.RUNNING){
                    Toast toast = Toast.makeText(MostlyPlayed.this,"PLease wait while loading Images and Artists", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else {
                    NormalMenu.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        LongRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves multi-selection: the menu returns, the selection is emptied and the list
                // redrawn without marks.
                selectionMode = false;
                NormalMenu.setVisibility(View.VISIBLE);
                LongLayout.setVisibility(View.GONE);
                NewAllSongAdapter.LONG = false;
                adapter.EmptyList();
                adapter.notifyDataSetChanged();
            }
        });
        SelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onSelectAll();
            }
        });
        DeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onDelete();
            }
        });
        ShareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onShare();
            }
        });
        Home.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent intent = new Intent(MostlyPlayed.this, MainLIst3.class);
                startActivity(intent);
            }
        });
        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is cleared and inflated again on each open, then item 5 is marked
                // checked as the current screen.
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_drawer_drawer);
                navigationView.getMenu().getItem(5).setChecked(true);
                View header = navigationView.getHeaderView(0);
                header.setBackgroundColor(Color.parseColor("#000000"));
                ImageView drawerImage = header.findViewById(R.id.drawerImageview);
                drawerImage.setImageResource(R.mipmap.logo);
                TextView name = header.findViewById(R.id.drawerNametv);
                name.setText("Nacho Music Player");
                TextView artist = header.findViewById(R.id.drawerArtisttv);
                artist.setText("Hear it. Feel it. Love it.");
                // The item listener is attached only here, so drawer items respond once Menu has
                // been tapped.
                setNavigationViewListner();
                drawer.openDrawer(Gravity.LEFT);
            }
        });
    }
    private void setNavigationViewListner() {
        navigationView.setNavigationItemSelectedListener(this);
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        ActivityMethods am = new ActivityMethods();
        // ActivityMethods.handleDrawerListeners acts on the chosen item id; the drawer is then
        // closed and true marks the item as handled.
        am.handleDrawerListeners(id,this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
