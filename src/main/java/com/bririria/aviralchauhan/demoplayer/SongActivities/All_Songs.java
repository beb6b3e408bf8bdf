/*
 * Shows every song in a scrolling list, with a now-playing bar, a search box, a multi-select menu
 * and a side drawer. Titles, paths and artists are copied from ListGetterSetter into parallel
 * lists that share the same indexes. Each song's thumbnail starts as one placeholder image, and
 * updateRecycler swaps in the extracted bitmaps once ExtractService.completed is set. A repeating
 * main-thread task keeps the now-playing bar current. Row taps come back through onClicked, which
 * either adds the row to the adapter's selection or starts PlaybackService. Lifecycle callbacks
 * report to ActivitiesStatus and clear the selection flags, so the screen is left in normal
 * tap-to-play mode.
 */
package com.bririria.aviralchauhan.demoplayer.SongActivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ActivitiesStatus;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ExtractService;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.Model;
import com.bririria.aviralchauhan.demoplayer.SongAdapters.NewAllSongAdapter;
import com.bririria.aviralchauhan.demoplayer.SongAdapters.SearchAdapter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class All_Songs extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    RecyclerView recyclerView;
    /**
     * SongPath, convertedItems, Artist and SongThumNails are parallel lists, so index i in each
     * refers to the same song. The search filter and the Play button both read them by shared
     * index.
     */
    ArrayList<String> SongPath;
    ArrayList<String> convertedItems;
    LinearLayout NormalMenu;
    ImageButton Search;
    TextView SongName,SongArtist;
    NewAllSongAdapter adapter;
    NavigationView navigationView;
    DrawerLayout drawer;
    EditText searchFilter;
    ListView searchList;
    ConstraintLayout Gradient;
    LinearLayout searchLayout,thumbNailLayout,LongLayout;
    ImageButton DeleteAll,ShareAll,LongRemove,SelectAll,Play,Cancel,Menu,Previous,Forward;
    ImageButton Home;
    ArrayList<String> Artist;
    ArrayList<Bitmap> SongThumNails;
    AdView mAdview;
    /**
     * Public and read by onClicked to choose between selecting a row and playing it. This class
     * only ever sets it to false.
     */
    public boolean selectionMode = false;
    /**
     * Assigned in every onCreate and never cleared here, so getInstance returns the most recently
     * created screen, or null before the first one.
     */
    static All_Songs instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        instance = this;

        mAdview = findViewById(R.id.allSongsAdview);
        ServiceMethods.Adview(All_Songs.this,mAdview);

        // These flags let the layout extend under the system bars and make the navigation bar
        // translucent.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // initUI must run before the drawer setup, setLongListener and the refresh task, because
        // all of them dereference the views it looks up.
        initUI();
        navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawer,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.addDrawerListener(actionBarDrawerToggle);
        // The drawer is locked closed so it cannot be swiped open. The Menu button still opens it
        // with openDrawer, which ignores the lock.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        actionBarDrawerToggle.syncState();
        // The screen starts in normal mode, with the selection menu and the search bar both
        // hidden.
        LongLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        setLongListener();
        // The lists are copied, so later changes here, such as updateRecycler replacing
        // SongThumNails, leave ListGetterSetter's lists untouched.
        convertedItems = new ArrayList<>(ListGetterSetter.getConvertedItemsList());
        SongPath = new ArrayList<>(ListGetterSetter.getPath());
        Artist = new ArrayList<>(ListGetterSetter.getArtst());
        // The placeholder is decoded once, and every slot refers to that same Bitmap. For example,
        // 3 paths give 3 entries that are all the same object, so index i exists for each path.
        Bitmap bitm [] = new Bitmap[SongPath.size()];
        Arrays.fill(bitm,BitmapFactory.decodeResource(All_Songs.this.getResources(),R.drawable.download));
        SongThumNails = new ArrayList<>(Arrays.asList(bitm));
        // Refreshes the now-playing bar every second
        Handler Shandler = new Handler();
        // The runnable runs on the main thread and reposts itself every 1000 ms via postDelayed,
        // until the screen is destroyed.
        Shandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityMethods methods = new ActivityMethods();
                // While the service runs, the bar is filled from it. Otherwise the first song's
                // artwork and palette are shown as a default.
                if(ServiceMethods.isServiceRunning(PlaybackService.class,All_Songs.this)){
                    methods.updateForService(All_Songs.this,adapter,thumbNailLayout,SongArtist,SongName,Play,Forward,Previous,Gradient,recyclerView);
                }else{
                    // This guard skips the artwork when storage holds no songs, because get(0) on
                    // an empty list would throw.
                    if(SongPath.size()>=1){
                    Bitmap bitmap = methods.bitmap(SongPath.get(0),All_Songs.this);
                    thumbNailLayout.setBackground(new BitmapDrawable(getResources(),bitmap));
                    methods.pallete(bitmap,Gradient,recyclerView);
                }
                    // With no service running, Play starts song 0 through the adapter. The row
                    // view passed is the first child of the RecyclerView, which is the top visible
                    // row, not necessarily item 0 after scrolling.
                    Play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // All three lists must be non-empty before index 0 is read. Otherwise
                            // a centred toast is shown instead.
                            if(SongThumNails.size()>0 && convertedItems.size()>0 && Artist.size()>0){
                                Model model = new Model(SongThumNails.get(0),convertedItems.get(0),Artist.get(0));
                                adapter.click(0,model,recyclerView.getChildAt(0));
                            }else{
                                Toast toast = Toast.makeText(All_Songs.this, "May be Your Storage has no songs", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                            }
                        }
                    });
                }
                // Once the activity is destroyed, the task stops reposting itself, which ends the
                // loop.
                if (!isDestroyed()) Shandler.postDelayed(this,1000);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // returnItem pairs thumbnail, title and artist by index into the Model rows the adapter
        // shows.
        List<Model> items = ActivityMethods.returnItem(SongThumNails,convertedItems,Artist);
        adapter = new NewAllSongAdapter(items,All_Songs.this,SongPath,"All_Songs",navigationView,drawer,"");
        recyclerView.setAdapter(adapter);



            // If extraction already finished before this screen opened, the real thumbnails are
            // applied at once. Otherwise the placeholders stay until updateRecycler is called.
            if (ExtractService.completed) {
                updateRecycler(ExtractService.bitmaps);
            }


        searchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box brings back the full list. afterTextChanged does nothing on
                // empty text, so this is the only place that hides the search results.
                if(searchFilter.getText().toString().equals(""))
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty change rebuilds the results and swaps the full list for the
                // search list. For example, typing "ab" matches a title "Abba".
                if(searchFilter.getText().toString().length()>0) {
                    filter(s.toString());
                    recyclerView.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Matches are case-insensitive substrings of the title. Each match takes the thumbnail and
     * artist at its own index, so duplicate titles keep their own.
     */
    private void filter(String charText) {
        // filter is called from the TextWatcher on the main thread, so runOnUiThread runs this
        // block immediately rather than queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Model> items = new ArrayList<>();
                // The loop walks convertedItems by index and reads SongThumNails and Artist at the
                // same i, so all three lists must be at least as long as the titles.
                for (int i = 0; i < convertedItems.size(); i++) {
                    String item = convertedItems.get(i);
                    if (item.toLowerCase().contains(charText.toLowerCase())) {
                        items.add(new Model(SongThumNails.get(i), convertedItems.get(i), Artist.get(i)));
                    }
                }
                // A fresh SearchAdapter is built on every keystroke rather than updating one in
                // place. It receives the main list's current adapter.
                SearchAdapter adapter = new SearchAdapter(items, All_Songs.this.adapter, convertedItems,searchFilter,All_Songs.this);
                searchList.setAdapter(adapter);
            }
        });
    }

    /**
     * While selectionMode is true, a tap adds the position to the adapter's selection.
     * Otherwise it starts PlaybackService with the whole path and title lists and the tapped
     * index.
     */
    public void onClicked(int positon) {
        if (selectionMode) {
            // In selection mode, the long-press menu replaces both the normal menu and the search
            // bar.
            searchLayout.setVisibility(View.GONE);
            NormalMenu.setVisibility(View.GONE);
            LongLayout.setVisibility(View.VISIBLE);
            adapter.AddSelected(positon);
        } else {
            NormalMenu.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            LongLayout.setVisibility(View.GONE);
            // The service gets the full path and title lists plus the tapped index. For example,
            // tapping the third row sends pos 2 with every path, not only that song's path.
            Intent intent = new Intent(All_Songs.this,PlaybackService.class);
            intent.putExtra("id","All_Songs");
            intent.putExtra("path",SongPath);
            intent.putExtra("pos",positon);
            intent.putExtra("name",convertedItems);
            startService(intent);
        }
    }

    public void initUI() {
        Home = findViewById(R.id.homeButton);
        drawer = findViewById(R.id.drawer_layout);
        Menu = findViewById(R.id.menuIcon);
        NormalMenu = findViewById(R.id.normalMenuLayout);
        Cancel = findViewById(R.id.cancelText);
        Search = findViewById(R.id.searchIcon);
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
    /**
     * Returns null if no All_Songs has been created yet.
     */
    public static All_Songs getInstance(){
        return instance;
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only a second press leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            // When the adapter's static rename flag is set, MainLIst3 is started right after this
            // screen finishes.
            if(NewAllSongAdapter.rename){
                startActivity(new Intent(All_Songs.this,MainLIst3.class));
            }
            // The selection flags are cleared so the next screen using NewAllSongAdapter starts in
            // normal mode.
            ActivitiesStatus.activityPaused();
            selectionMode = false;
            NewAllSongAdapter.LONG=false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops selection mode, so taps after returning play songs. The
        // long-press menu's visibility is not changed here.
        ActivitiesStatus.activityPaused();
        selectionMode = false;
        NewAllSongAdapter.LONG=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivitiesStatus.activityResumed();
        ActivityMethods methods = new ActivityMethods();
        // The bar is refreshed at once on return rather than waiting up to a second for the
        // repeating task. The ad is reloaded as well.
        methods.updateForService(All_Songs.this,adapter,thumbNailLayout,SongArtist,SongName,Play,Forward,Previous,Gradient,recyclerView);
        ServiceMethods.Adview(All_Songs.this,mAdview);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop and onStart report to ActivitiesStatus in the same way as onPause and onResume.
        ActivitiesStatus.activityPaused();
    }
    @Override
    protected void onStart() {
        super.onStart();
        ActivitiesStatus.activityResumed();
    }

    public void setLongListener() {
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                LongLayout.setVisibility(View.GONE);
                // Clearing the text fires onTextChanged with empty text, which swaps the full list
                // back in.
                searchFilter.setText("");
                NormalMenu.setVisibility(View.VISIBLE);
            }
        });
        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens only once ExtractService.completed is set. Before that, a long
                // centred toast asks the user to wait.
                if(!ExtractService.completed){
                    Toast toast = Toast.makeText(All_Songs.this, "PLease wait while loading Images and Artists", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else{
                    NormalMenu.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        LongRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting both selectionMode and NewAllSongAdapter.LONG makes the next tap play a
                // song instead of selecting it.
                selectionMode = false;
                NormalMenu.setVisibility(View.VISIBLE);
                LongLayout.setVisibility(View.GONE);
                NewAllSongAdapter.LONG = false;
                // The selection is emptied and every row is redrawn, so rows marked as selected
                // return to normal.
                adapter.EmptyList();
                adapter.notifyDataSetChanged();
            }
        });
        SelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select, delete and share buttons hand the work to whatever adapter is
                // current, which may be the one created by updateRecycler.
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
                Intent intent = new Intent(All_Songs.this, MainLIst3.class);
                startActivity(intent);
            }
        });
        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inflateMenu adds items to the existing menu, so the menu is cleared first to
                // avoid duplicate items each time the drawer is opened.
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_drawer_drawer);
                // Item 0 is shown checked, and the header is reset to a black background, the logo
                // and fixed text on every open.
                navigationView.getMenu().getItem(0).setChecked(true);
                View view = navigationView.getHeaderView(0);
                view.setBackgroundColor(Color.parseColor("#000000"));
                ImageView imageView = view.findViewById(R.id.drawerImageview);
                imageView.setImageResource(R.mipmap.logo);
                TextView name = view.findViewById(R.id.drawerNametv);
                name.setText("Nacho Music Player");
                TextView artist = view.findViewById(R.id.drawerArtisttv);
                artist.setText("Hear it. Feel it. Love it.");
                // The item listener is attached each time the drawer opens. Selections then go to
                // onNavigationItemSelected.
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
        ActivityMethods methods = new ActivityMethods();
        // ActivityMethods decides what each drawer id does. The drawer is closed afterwards
        // whatever the id.
        methods.handleDrawerListeners(id,All_Songs.this);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    public void updateRecycler(ArrayList<Bitmap> list) {
        // A new adapter is built from the given bitmaps and the same titles and artists, so the
        // bitmaps must be indexed like convertedItems.
        List<Model> items = ActivityMethods.returnItem(list,convertedItems,Artist);
        // The adapter field is replaced, so Play, selection and search all use this new adapter
        // from here on.
        adapter = new NewAllSongAdapter(items,All_Songs.this,SongPath,"All_Songs",navigationView,drawer,"");
        recyclerView.setAdapter(adapter);
        SongThumNails.clear();
        // After this, SongThumNails refers to the given list, so search results and the Play
        // button use the extracted thumbnails instead of the placeholder.
        SongThumNails = list;
    }

}
