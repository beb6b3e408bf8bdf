/*
 * Shows the songs listed by ListGetterSetter's small-file lists in a RecyclerView and passes taps
 * either to PlaybackService for playback or to the adapter for multi-select. SongPath,
 * convertedItem, songMediaCover and Artist are parallel lists that share one index per song; the
 * covers and artists are filled with defaults. Two main-thread Handler loops re-run every second.
 * One refreshes the now-playing bar from the service, or shows the first song's artwork when the
 * service is not running. The other switches between the song list and the search results based on
 * the search text. Search input is delayed by one second before filter rebuilds the results. The
 * toolbar buttons switch among the normal, search and long-press menu layouts.
 */
package com.bririria.aviralchauhan.demoplayer.SongActivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the navigation listener so that drawer item taps arrive at onNavigationItemSelected
 * once setNavigationViewListner has registered this activity.
 */
public class SmallFiles extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    RecyclerView recyclerView;
    NewAllSongAdapter adapter;
    DrawerLayout drawer;
    EditText searchFilter;
    NavigationView navigationView;
    LinearLayout thumbNailLayout;
    ConstraintLayout Gradient;
    ListView searchList;
    /**
     * SongPath and convertedItem hold a file path and a display name per song at matching indexes;
     * onCreate sizes songMediaCover and Artist to the same length, so one position can be used
     * across all four lists.
     */
    ArrayList<String> SongPath,convertedItem;
    ArrayList<Bitmap> songMediaCover;
    ActivityMethods Am = new ActivityMethods();

    /**
     * When true, row taps in onClicked toggle selection instead of playing; the back key, onPause
     * and the LongRemove button set it back to false.
     */
    public boolean selectionMode = false;
    ImageButton SelectAll, ShareAll, DeleteAll, Previous, Forward, Play;
    ImageButton LongRemove, Cancel, Search, Menu, Home;
    LinearLayout NormalMenu, searchLayout, LongLayout;
    TextView SongName, SongArtist;
    AdView mAdview;
    ArrayList<String> Artist;

    @Override
    protected void onResume() {
        // Each return to the screen re-syncs the now-playing views with the service and reloads
        // the ad, since playback may have changed while the activity was hidden.
        super.onResume();
        Am.updateForService(SmallFiles.this, adapter, thumbNailLayout, SongArtist, SongName, Play, Forward, Previous, Gradient, recyclerView);
        ServiceMethods.Adview(this, mAdview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        mAdview = findViewById(R.id.allSongsAdview);
        ServiceMethods.Adview(this, mAdview);
        initUI();
        // These three flags let the layout draw under the status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Locked closed so that the drawer cannot be swiped open; it opens only through the Menu
        // button's openDrawer call.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toggle.syncState();
        // Starts in the normal-menu state with the search and long-press bars hidden.
        searchLayout.setVisibility(View.GONE);
        LongLayout.setVisibility(View.GONE);
        // Must run after initUI, because it attaches listeners to buttons that initUI looks up.
        setLongListener();
        // The lists are copied into new ArrayLists, so this screen works on its own lists rather
        // than the ones held by ListGetterSetter.
        SongPath = new ArrayList<>(ListGetterSetter.getSmallPath());
        convertedItem = new ArrayList<>(ListGetterSetter.getSmallName());

        //making the cover image list with the default album cover for every song
        Bitmap[] covers = new Bitmap[SongPath.size()];
        // A single decoded bitmap is shared by every slot, because Arrays.fill stores the same
        // reference in each element.
        Arrays.fill(covers, BitmapFactory.decodeResource(getResources(), R.drawable.download));
        songMediaCover = new ArrayList<>(Arrays.asList(covers));
        //making a default artist list
        String[] artists = new String[SongPath.size()];
        Arrays.fill(artists, "<UNKNOWN>");
        Artist = new ArrayList<>(Arrays.asList(artists));

        // Re-posts itself every 1000 ms for the life of the Activity, until it is destroyed. It
        // first runs after onCreate returns, so adapter is already assigned by then.
        final Handler Shandler = new Handler();
        Shandler.post(new Runnable() {
            @Override
            public void run() {
                if (ServiceMethods.isServiceRunning(PlaybackService.class, SmallFiles.this)) {
                    Am.updateForService(SmallFiles.this, adapter, thumbNailLayout, SongArtist, SongName, Play, Forward, Previous, Gradient, recyclerView);
                } else {
                    // With no service running, the first song's artwork and its palette stand in
                    // for the now-playing display.
                    if (SongPath.size() >= 1) {
                        Bitmap BMP = Am.bitmap(SongPath.get(0), SmallFiles.this);
                        Drawable drawabel = new BitmapDrawable(getResources(), BMP);
                        thumbNailLayout.setBackground(drawabel);
                        Am.pallete(BMP, Gradient, recyclerView);
                    }
                    // The Play button falls back to playing row 0 through adapter.click with the
                    // recycler's first attached child view. If any of the three lists is empty, it
                    // shows a centered toast instead.
                    Play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (songMediaCover.size() > 0 && Artist.size() > 0 && convertedItem.size() > 0) {
                                Model model = new Model(songMediaCover.get(0), convertedItem.get(0), Artist.get(0));
                                adapter.click(0, model, recyclerView.getChildAt(0));
                            } else {
                                Toast h = Toast.makeText(SmallFiles.this, "No Songs Found", Toast.LENGTH_SHORT);
                                h.setGravity(Gravity.CENTER, 0, 0);
                                h.show();
                            }
                        }
                    });

                }
                // The isDestroyed check ends this loop, because nothing else removes the posted
                // callback.
                if (!isDestroyed()) Shandler.postDelayed(this, 1000);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Builds one Model per index from the cover, name and artist lists; the adapter receives
        // these together with SongPath.
        List<Model> List = Am.returnItem(songMediaCover, convertedItem, Artist);
        // The "SmallFiles" tag matches the "id" extra that onClicked sends to the service, so both
        // identify this list as the source.
        adapter = new NewAllSongAdapter(List, this, SongPath, "SmallFiles", navigationView, drawer, "");
        recyclerView.setAdapter(adapter);

        searchFilter.addTextChangedListener(new TextWatcher() {
            // Acts as a debounce. Each edit cancels the pending Timer and schedules a new one, so
            // filter runs only once 1000 ms have passed without a change. Typing "a" then "b"
            // within a second runs filter once, with "ab". A new Timer is needed because a
            // cancelled Timer cannot schedule again.
            private Timer timer = new Timer();
            private final long DELAY = 1000; // milliseconds

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer's background thread, which is why filter
                                // hands its work to the UI thread.
                                filter(s.toString());
                            }
                        },
                        DELAY
                );
            }
        });
        final Handler search = new Handler();
        // Polls the text every second instead of reacting to edits, so the switch between the song
        // list and the search list can lag the typed text by up to one second.
        search.post(new Runnable() {
            @Override
            public void run() {
                if (searchFilter.getText().length() > 0) {
                    recyclerView.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                }
                if (!isDestroyed()) search.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Matches names case-insensitively by substring, so "LO" matches "hello.mp3". An empty string
     * matches every name. indexOf returns the first equal name, so duplicate names all take the
     * cover and artist of the first occurrence.
     */
    private void filter(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Model> item = new ArrayList<Model>();
                //looping through existing elements
                for (String s : convertedItem) {
                    //if the existing elements contains the search
                    if (s.toLowerCase().contains(text.toLowerCase())) {
                        //adding the matching song to the list
                        int pos = convertedItem.indexOf(s);
                        item.add(new Model(songMediaCover.get(pos), convertedItem.get(pos), Artist.get(pos)));
                    }
                }
                //showing the filtered list in the search list
                SearchAdapter dapter = new SearchAdapter(item, adapter, convertedItem, searchFilter, SmallFiles.this);
                // A fresh SearchAdapter replaces the old one on each run; it gets the main adapter
                // and the full name list.
                searchList.setAdapter(dapter);
            }
        });

    }

    /**
     * Position is an index into SongPath and convertedItem; its meaning depends on selectionMode.
     */
    public void onClicked(int position) {
        // selectionMode true means multi-select mode: a tap toggles selection instead of playing.
        if (selectionMode) {
            searchLayout.setVisibility(View.GONE);
            NormalMenu.setVisibility(View.GONE);
            LongLayout.setVisibility(View.VISIBLE);
            // In selection mode, only the long-press bar stays visible, and the tapped position is
            // passed to the adapter's selection set.
            adapter.AddSelected(position);
        } else {
            NormalMenu.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            LongLayout.setVisibility(View.GONE);
            invalidateOptionsMenu();
            // Sends the full path and name lists with the tapped index, so the service receives
            // the whole playlist along with the starting song.
            Intent foreGround = new Intent(this, PlaybackService.class);
            foreGround.putExtra("id", "SmallFiles");
            foreGround.putExtra("path", SongPath);
            foreGround.putExtra("pos", position);
            foreGround.putExtra("name",convertedItem);
            startService(foreGround);
        }

    }

    public void initUI() {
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

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and goes no further. Only a second press finishes the
        // activity.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
            // The static rename flag on the adapter causes MainLIst3 to open after this activity
            // finishes.
            if (NewAllSongAdapter.rename) {
                Intent i = new Intent(this, MainLIst3.class);
                startActivity(i);
            }

            // Clears both the activity's and the adapter's selection flags, so the next screen
            // does not start in selection mode.
            selectionMode = false;
            NewAllSongAdapter.LONG = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also clears selection on pause, so coming back shows normal row taps.
        selectionMode = false;
        NewAllSongAdapter.LONG = false;
    }

    public void setLongListener() {
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                LongLayout.setVisibility(View.GONE);
                // Clearing the text makes the visibility loop show the recycler again. It also
                // triggers afterTextChanged, which schedules one filter("") run that lists every
                // name.
                searchFilter.setText("");
                NormalMenu.setVisibility(View.VISIBLE);
            }
        });
        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalMenu.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
            }
        });
        LongRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionMode = false;
                NormalMenu.setVisibility(View.VISIBLE);
                LongLayout.setVisibility(View.GONE);
                // LONG is the same static flag reset elsewhere through NewAllSongAdapter.LONG.
                adapter.LONG = false;
                // The selection is emptied before notifyDataSetChanged, so the rows redraw without
                // selection marks.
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
                Intent i = new Intent(SmallFiles.this, MainLIst3.class);
                startActivity(i);
            }
        });
        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //initializes the Menu
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_drawer_drawer);
                // Marks the menu item at index 1 as checked each time the drawer is built.
                navigationView.getMenu().getItem(1).setChecked(true);
                // to set the name and artist of your choice
                View header = navigationView.getHeaderView(0);
                header.setBackgroundColor(Color.parseColor("#000000"));
                ((ImageView) header.findViewById(R.id.drawerImageview)).setImageResource(R.mipmap.logo);
                ((TextView) header.findViewById(R.id.drawerNametv)).setText("Nacho Music Player");
                ((TextView) header.findViewById(R.id.drawerArtisttv)).setText("Hear it. Feel it. Love it.");
                // The item listener is registered here, each time the drawer is built, before the
                // drawer opens.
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
        // Navigation for the tapped item id is handled by a new ActivityMethods instance, not the
        // Am field.
        new ActivityMethods().handleDrawerListeners(id, this);
        // This local variable shadows the field but looks up the same drawer_layout view.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // Returning true tells NavigationView to show the tapped item as selected.
        return true;
    }
}
