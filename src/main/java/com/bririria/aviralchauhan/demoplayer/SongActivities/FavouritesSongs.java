/*
 * Shows the songs saved as favourites, plays them through PlaybackService and lets the user
 * search, multi-select, share and delete them. onCreate reads favourite names from
 * AppDatabaseAdapter and removes duplicates. It keeps only names found in ListGetterSetter's
 * converted list, with their paths, and deletes the rest from the database. The lists finalNames,
 * filterPath, Artist and songMediaCover share one index per song: they start with placeholder
 * artists and covers, and the gettingBitmap task later swaps in real ones and rebuilds the
 * NewAllSongAdapter. A Handler loop refreshes the player bar every second, and onClicked either
 * adds a row to the selection or starts the service at that row.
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
import java.util.Set;

public class FavouritesSongs extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    ImageButton Cancel;
    ImageButton DeleteAll;
    ImageButton ShareAll;
    /**
     * Names of the favourites kept in onCreate, in the same order as finalNames; it is public and
     * static, so every instance shares it and each onCreate resets it.
     */
    public static  ArrayList<String> result;
    ImageButton SelectAll;
    ImageButton LongRemove;
    LinearLayout LongLayout;
    LinearLayout NormalMenu;
    LinearLayout searchLayout;
    NavigationView navigationView;
    ImageButton Home;
    ImageButton Menu;
    ImageButton Search;
    RecyclerView recyclerView;
    DrawerLayout drawer;
    EditText searchFilter;
    /**
     * While true, onClicked adds the tapped row to the adapter's selection instead of playing it;
     * onPause, onBackPressed and the LongRemove button set it back to false.
     */
    public boolean selectionMode=false;
    ArrayList<Bitmap> songMediaCover;
    ArrayList<String> Artist;
    ArrayList<String> finalNames;
    ArrayList<String> DataTable;
    ArrayList<String> filterPath;
    NewAllSongAdapter adapter;
    /**
     * An AsyncTask can be executed only once, so onResume builds a fresh one after a cancel
     * instead of calling execute on this one again.
     */
    gettingBitmap gbm=new gettingBitmap();
    ListView searchList;
    LinearLayout thumbNailLayout;
    TextView SongName;
    TextView SongArtist;
    ImageButton Previous,Forward,Play;
    ConstraintLayout Gradient;
    ActivityMethods Am=new ActivityMethods();
    AdView mAdview;

    @Override
    protected void onResume() {
        super.onResume();
        // A cover load that onPause cancelled starts again.
        if (gbm.isCancelled()) {
            gbm = new gettingBitmap();
            gbm.execute();
        }
        Am.updateForService(FavouritesSongs.this,adapter,thumbNailLayout,SongArtist,SongName,Play,Forward,Previous,Gradient,recyclerView);
        ServiceMethods.Adview(FavouritesSongs.this,mAdview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        mAdview=findViewById(R.id.allSongsAdview);
        ServiceMethods.Adview(FavouritesSongs.this,mAdview);
        // These flags let the layout draw under the status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initUI();
        navigationView=findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Locking the drawer closed stops swipe gestures; the Menu button still opens it with
        // openDrawer.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        LongLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        setLongListener();
        DataTable = new ArrayList<>();
        finalNames=new ArrayList<>();
        result = new ArrayList<>();
        filterPath = new ArrayList<>();
        songMediaCover = new ArrayList<>();
        Artist = new ArrayList<>();
        // This local database adapter shadows the field adapter for the rest of onCreate, which is
        // why the RecyclerView adapter is reached through this.adapter below.
        AppDatabaseAdapter adapter = new AppDatabaseAdapter(this);
       Cursor CR=adapter.showFavourite();
        if (CR.moveToFirst())
        {
            do {
                String text=CR.getString(CR.getColumnIndex("name"));
                DataTable.add(text);
            }
            while (CR.moveToNext());
        }
        CR.close();
        if (DataTable!=null) {
            try {
                // The HashSet drops duplicate names, so ["a","b","a"] becomes two entries, but it
                // also loses the database order. Every later list follows this new order.
                Set<String> set = new HashSet<String>(DataTable);
                DataTable.clear();
                DataTable.addAll(set);
            }catch (Exception e){
                Toast.makeText(this,""+e,Toast.LENGTH_SHORT).show();
            }
            // keep only favourites that still exist on the device, drop the rest from the database
            for (String item : DataTable) {
                if(ListGetterSetter.getConvertedItemsList().contains(item))
                {
                    result.add(item);
                    // The converted names and ListGetterSetter.getPath() are read as parallel
                    // lists, so the path is taken at the name's first index.
                    int pos = ListGetterSetter.getConvertedItemsList().indexOf(item);
                    String path = ListGetterSetter.getPath().get(pos);
                    filterPath.add(path);
                    finalNames.add(item);
                }
                else
                {
                    // Only the database row is removed here; DataTable itself is not changed while
                    // the loop iterates over it.
                    adapter.deleteFavourite(this,item);
                }
            }
        }
        else {
            Toast.makeText(this,"there is no song to show",Toast.LENGTH_SHORT).show();
        }
        // These are placeholders sized to filterPath so that index i is the same song in
        // finalNames, filterPath, Artist and songMediaCover. With 3 favourites you get 3
        // "<UNKNOWN>" artists.
        String[] fabs = new String[filterPath.size()];
        Arrays.fill(fabs, "<UNKNOWN>");
        Artist=new ArrayList<String>(Arrays.asList(fabs));
        Bitmap[] bitmaps=new Bitmap[filterPath.size()];
        // The default cover is decoded once, and that one Bitmap fills every slot.
        Arrays.fill(bitmaps, BitmapFactory.decodeResource(getResources(),R.drawable.download));
        songMediaCover=new ArrayList<Bitmap>(Arrays.asList(bitmaps));
        // The Handler is created on the main thread, so each run of the Runnable can touch views
        // directly.
        final Handler Shandler =new Handler();
        // refreshes the player bar every second
        Shandler.post(new Runnable() {
            @Override
            public void run() {
                if (ServiceMethods.isServiceRunning(PlaybackService.class,FavouritesSongs.this)){
                    Am.updateForService(FavouritesSongs.this,FavouritesSongs.this.adapter,thumbNailLayout,SongArtist,SongName,Play,Forward,Previous,Gradient,recyclerView);
                }
                else {
                    // With no service running, the bar shows the first favourite's cover and
                    // palette colours, and Play starts at index 0.
                    if (filterPath.size()>=1){
                        Bitmap bitmap=Am.bitmap(filterPath.get(0),FavouritesSongs.this);
                        thumbNailLayout.setBackground(new BitmapDrawable(getResources(),bitmap));
                        Am.pallete(bitmap,Gradient,recyclerView);
                    }
                    // The listener is assigned again on every one-second tick while the service is
                    // stopped, so it always uses the current field adapter and lists.
                    Play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // All three lists must be non-empty before index 0 is read; with no
                            // favourites, a toast is shown instead.
                            if (songMediaCover.size()>0 && Artist.size()>0 && finalNames.size()>0) {
                                Model model=new Model(songMediaCover.get(0),finalNames.get(0),Artist.get(0));
                                // getChildAt(0) is the first row view currently laid out in the
                                // RecyclerView, passed together with the model for position 0.
                                FavouritesSongs.this.adapter.click(0,model,recyclerView.getChildAt(0));
                            }
                            else {
                                Toast toast = Toast.makeText(FavouritesSongs.this, "No Songs Found", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    });
                }
                // Reposting only while the activity is alive ends the loop after onDestroy, so the
                // Runnable does not keep updating dead views.
                if (!isDestroyed()) Shandler.postDelayed(this,1000);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // At this point the models hold the placeholder covers and "<UNKNOWN>" artists;
        // gettingBitmap replaces this adapter when extraction finishes.
        List<Model> list=Am.returnItem(songMediaCover,finalNames,Artist);
        this.adapter = new NewAllSongAdapter(list,this,filterPath,"Favourite",navigationView,drawer,"");
        recyclerView.setAdapter(this.adapter);
        // Extraction starts only after the adapter exists, because onPostExecute reads
        // navigationView, drawer and filterPath.
        gbm.execute();
        searchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text, for example with the Cancel button, brings back the full list
                // and hides the search results.
                if (searchFilter.getText().toString().equals("")){
                    recyclerView.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit rebuilds the results from scratch, so typing "lo" and then
                // "lov" filters twice over the whole of finalNames.
                if (searchFilter.getText().toString().length()>0) {
                    filter(s.toString());
                    recyclerView.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Matches by case-insensitive substring: "LOV" matches "Lovely Day". When nothing matches, an
     * empty SearchAdapter is set.
     */
    private void filter(String text) {
        ArrayList<Model> list=new ArrayList<>();
        for(String s : finalNames)
        {
            //if the existing elements contains the search input
            if(s.toLowerCase().contains(text.toLowerCase())) {
                // finalNames has no duplicates after the HashSet step in onCreate, so indexOf
                // returns this song's own index into the parallel lists.
                int pos=finalNames.indexOf(s);
                list.add(new Model(songMediaCover.get(pos),finalNames.get(pos),Artist.get(pos)));
            }
        }
        //show the filtered list in the search list
        SearchAdapter adapter1 = new SearchAdapter(list,this.adapter,finalNames,searchFilter,this);
        searchList.setAdapter(adapter1);
    }
    /**
     * i indexes the parallel lists; in play mode the service gets the full path and name lists, so
     * it can move on from position i.
     */
    public void onClicked(int i){
        if (selectionMode){
            searchLayout.setVisibility(View.GONE);
            NormalMenu.setVisibility(View.GONE);
            LongLayout.setVisibility(View.VISIBLE);
            adapter.AddSelected(i);
        }
        else {
            NormalMenu.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            LongLayout.setVisibility(View.GONE);
            Intent intent=new Intent(this,PlaybackService.class);
            // The "Favourite" id is passed along with the lists so that PlaybackService can tell
            // this list apart from others.
            intent.putExtra("id","Favourite");
            intent.putExtra("path",filterPath);
            intent.putExtra("pos",i);
            intent.putExtra("name",finalNames);
            startService(intent);
        }
    }
    /**
     * Must run after setContentView and before setLongListener, since every listener and view
     * field below reads these references.
     */
    public void initUI()
    {
        Search=findViewById(R.id.searchIcon);
        Home=findViewById(R.id.homeButton);
        drawer=findViewById(R.id.drawer_layout);
        Menu=findViewById(R.id.menuIcon);
        NormalMenu=findViewById(R.id.normalMenuLayout);
        Cancel=findViewById(R.id.cancelText);
        searchLayout=findViewById(R.id.searchLayout);
        LongLayout=findViewById(R.id.longClick_menuLayout);
        LongRemove=findViewById(R.id.removeLongMenu);
        SelectAll=findViewById(R.id.SelectAll);
        ShareAll=findViewById(R.id.ShareMultiple);
        DeleteAll=findViewById(R.id.deleteMultiple);
        recyclerView = findViewById(R.id.recycler);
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
     * Loads real covers and artists for filterPath off the main thread, then rebuilds the list
     * with them.
     */
    public class gettingBitmap extends AsyncTask<Void,Void,ArrayList<Bitmap>>{
        /**
         * Filled in doInBackground and read in onPostExecute, which runs on the main thread after
         * the background work ends.
         */
        ArrayList<String> artists;
        @Override
        protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            // The lists are swapped here on the main thread, where the UI reads them.
            songMediaCover.clear();
            songMediaCover=bitmaps;
            Artist.clear();
            Artist = artists;
            List<Model> dataList=Am.returnItem(songMediaCover,finalNames,Artist);
            // The new adapter replaces the placeholder one in the field as well, so every later
            // adapter call, such as AddSelected or onDelete, goes to this instance.
            adapter = new NewAllSongAdapter(dataList,FavouritesSongs.this,filterPath,"Favourite",navigationView,drawer,"");
            recyclerView.setAdapter(adapter);
        }
        @Override
        protected ArrayList<Bitmap> doInBackground(Void... voids) {
            // The covers are left in the static methods.MEDIACOVER, which replaces songMediaCover
            // in onPostExecute.
            new methods().ExtractMedia(filterPath,FavouritesSongs.this,60,60);
            // Artists for the same paths, kept in a field because doInBackground can return only
            // the covers.
            artists = methods.ExtractArtist(filterPath);
            return methods.MEDIACOVER;
        }
    }

    /**
     * An open drawer is closed first; only a second back press leaves, cancels any running load
     * and resets the selection state.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            if (gbm.getStatus()== AsyncTask.Status.RUNNING)
                gbm.cancel(true);
            // When the adapter reports a rename, MainLIst3 is started while this screen closes.
            if (adapter.rename){
                Intent intent=new Intent(FavouritesSongs.this,MainLIst3.class);
                startActivity(intent);
            }
            selectionMode=false;
            adapter.LONG=false;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Only a running task is cancelled; a finished one reports isCancelled() as false, so
        // onResume does not start it again.
        if (gbm.getStatus()== AsyncTask.Status.RUNNING)
            gbm.cancel(true);
        selectionMode=false;
        adapter.LONG=false;
    }
    public void setLongListener(){

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                LongLayout.setVisibility(View.GONE);
                // Clearing the text also fires onTextChanged, which shows the RecyclerView again
                // and hides the search list.
                searchFilter.setText("");
                NormalMenu.setVisibility(View.VISIBLE);
            }
        });
        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search stays blocked during loading because filter reads songMediaCover and
                // Artist, which onPostExecute replaces when the load ends.
                if (gbm.getStatus()== AsyncTask.Status.RUNNING){
                    Toast toast= Toast.makeText(FavouritesSongs.this,"PLease wait while loading Images and Artists",Toast.LENGTH_LONG);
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
            public void onClick(View v) {
                // Leaves selection mode: the adapter's selection is emptied and its rows are
                // redrawn without the selection marks.
                selectionMode=false;
                NormalMenu.setVisibility(View.VISIBLE);
                LongLayout.setVisibility(View.GONE);
                adapter.LONG=false;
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
        Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(FavouritesSongs.this, MainLIst3.class);
                startActivity(intent);
            }
        });
        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is cleared before inflating, so opening the drawer again does not add
                // the items a second time; the item at index 2 is then marked checked.
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_drawer_drawer);
                navigationView.getMenu().getItem(2).setChecked(true);
                View hView =  navigationView.getHeaderView(0);
                hView.setBackgroundColor(Color.parseColor("#000000"));
                ImageView drawerImageview=hView.findViewById(R.id.drawerImageview);
                drawerImageview.setImageResource(R.mipmap.logo);
                TextView drawerNametv=hView.findViewById(R.id.drawerNametv);
                drawerNametv.setText("Nacho Music Player");
                TextView drawerArtisttv=hView.findViewById(R.id.drawerArtisttv);
                drawerArtisttv.setText("Hear it. Feel it. Love it.");
                setNavigationViewListner();
                // openDrawer still works even though onCreate locked the drawer closed.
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
        ActivityMethods activityMethods=new ActivityMethods();
        // Navigation for the chosen item is left to ActivityMethods; returning true tells
        // NavigationView to show the item as selected.
        activityMethods.handleDrawerListeners(id,this);
        DrawerLayout drawer =   findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
