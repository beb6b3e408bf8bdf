/*
 * Shows one folder's songs, whose names and paths arrive as "names" and "paths" extras from the
 * launching Intent, and plays them through PlaybackService. Rows start with a placeholder cover
 * and "<UNKNOWN>" artist. When the first file is larger than 1500000 bytes, the gettingBitmap task
 * extracts real covers and artists and rebuilds the adapter. A handler polls every second to sync
 * the bottom player views with the service. Tapping a row either plays from that position or, in
 * selection mode, adds the row to the adapter's selection. Search filters the name list into a
 * separate ListView, and only opens once loading is true.
 */
package com.bririria.aviralchauhan.demoplayer.SongActivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.Model;
import com.bririria.aviralchauhan.demoplayer.SongAdapters.NewAllSongAdapter;
import com.bririria.aviralchauhan.demoplayer.SongAdapters.SearchAdapter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;
import com.bririria.aviralchauhan.demoplayer.methods;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderPlay extends AppCompatActivity implements  NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set true by code outside this file; onPause, onBackPressed and the LongRemove button all
     * reset it to false.
     */
    public boolean selectionMode = false;
    NewAllSongAdapter adapter;
    ArrayList<String> Artist;
    /**
     * Gates the Search button. It is set true either at once (small first file) or when
     * gettingBitmap finishes.
     */
    boolean loading = false;
    /**
     * Index-aligned with SongPath, convertedItems and Artist; filter and folderPlay read all of
     * them at the same index.
     */
    ArrayList<Bitmap> SongThumNails;
    ArrayList<String> SongPath, convertedItems;
    ImageButton Menu, Cancel, Search, Home, LongRemove, SelectAll, ShareAll,
            DeleteAll, Previous, Forward, Play;
    DrawerLayout drawer;
    NavigationView navigationView;
    RecyclerView recyclerView;
    LinearLayout searchLayout, LongLayout, thumbNailLayout, NormalMenu;
    ConstraintLayout Gradient;
    ListView searchList;
    TextView SongName, SongArtist;
    EditText searchFilter;
    /**
     * An AsyncTask can run only once, so onResume starts a new one after onPause cancelled it.
     */
    gettingBitmap bitmapTask = new gettingBitmap();
    AdView mAdview;
    boolean folderPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        mAdview = findViewById(R.id.allSongsAdview);
        ServiceMethods.Adview(this, mAdview);
        Window window = FolderPlay.this.getWindow();

        // lay the window out over the whole screen with a translucent navigation bar
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        initUI();
        navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toggle.syncState();
        LongLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        SongPath = new ArrayList<>();
        convertedItems = new ArrayList<>();


        // The extras replace the empty lists made just above. "play" defaults to false, so
        // playback starts on open only when the sender asks for it.
        Intent intent = getIntent();
        if (intent != null) {
            convertedItems = intent.getStringArrayListExtra("names");
            SongPath = intent.getStringArrayListExtra("paths");
            folderPlay = intent.getBooleanExtra("play",false);
        }

        // One "<UNKNOWN>" artist and one cover per path keep the lists the same length as
        // SongPath; for 3 paths, each list holds 3 entries.
        String[] names = new String[SongPath.size()];
        Arrays.fill(names, "<UNKNOWN>");
        Artist = new ArrayList<>(Arrays.asList(names));
        Bitmap[] mediaList = new Bitmap[SongPath.size()];
        // Arrays.fill stores the same decoded Bitmap reference in every slot, so the resource is
        // decoded once, not once per song.
        Arrays.fill(mediaList, BitmapFactory.decodeResource(getResources(), R.drawable.download));
        SongThumNails = new ArrayList<>(Arrays.asList(mediaList));


        // Runs at once and then every 1000 ms. While PlaybackService runs, updateForService
        // refreshes the player views each tick. Otherwise it shows the first song's cover and
        // palette and makes Play start the folder from the top.
        final Handler Shandler = new Handler();
        Shandler.post(new Runnable() {
            public void run() {
                ActivityMethods activityMethods = new ActivityMethods();
                if (ServiceMethods.isServiceRunning(PlaybackService.class, FolderPlay.this)) {
                    activityMethods.updateForService(FolderPlay.this, adapter, thumbNailLayout, SongArtist, SongName, Play, Forward, Previous, Gradient, recyclerView);
                } else {
                    // Guards get(0) so an empty folder leaves the thumbnail and gradient
                    // untouched.
                    if (SongPath.size() >= 1) {
                        Log.d("gffeds", SongPath.toString());
                        Bitmap bitmap = activityMethods.bitmap(SongPath.get(0), FolderPlay.this);
                        thumbNailLayout.setBackground(new BitmapDrawable(FolderPlay.this.getResources(), bitmap));
                        activityMethods.pallete(bitmap, Gradient, recyclerView);
                    }
                    Play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            folderPlay();
                        }
                    });
                }
                // Stops re-posting once the activity is destroyed, so the loop does not outlive
                // the screen.
                if (!isDestroyed()) Shandler.postDelayed(this, 1000);
            }
        });

        // The first file's size picks the path: 2,000,000 bytes starts the extraction task, while
        // 900,000 bytes skips it and allows search at once with placeholder covers.
        if (SongPath.size() != 0) {
            if (new File(SongPath.get(0)).length() > 1500000) {
                bitmapTask.execute();
            } else {
                loading = true;
            }
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        List<Model> modelList = ActivityMethods.returnItem(SongThumNails, convertedItems, Artist);
        // This first adapter shows placeholders; onPostExecute swaps in a new adapter built from
        // the extracted lists.
        adapter = new NewAllSongAdapter(modelList, this, SongPath, "FolderPlay", navigationView, drawer, "");
        recyclerView.setAdapter(adapter);

        searchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied query, including the one Cancel sets, brings back the full
                // RecyclerView and hides the results list.
                if (searchFilter.getText().toString().equals("")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query is not filtered, and leaves the full list that onTextChanged shows.
                if (searchFilter.getText().toString().length() > 0) {
                    filter(s.toString()); //method to call is displaying the list.
                    recyclerView.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                }
            }
        });

        if (folderPlay){
            folderPlay();
        }
        // Registered last so every view from initUI and the adapter built above exist before any
        // click can reach them.
        setLongListener();
    }

    /**
     * Must run before the drawer toggle and visibility calls in onCreate, which use drawer,
     * LongLayout and searchLayout.
     */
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
     * Matching is a case-insensitive substring test, so "rock" matches "Rock Anthem". Each match
     * pulls its cover and artist from the same index, and a new SearchAdapter replaces the list's
     * adapter on every keystroke.
     */
    private void filter(final String text) {
        FolderPlay.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ArrayList<Model> filteredItems = new ArrayList<>();
                for (String Name : convertedItems) {
                    if (Name.toLowerCase().contains(text.toLowerCase())) {
                        int index = convertedItems.indexOf(Name);
                        filteredItems.add(new Model(SongThumNails.get(index), convertedItems.get(index), Artist.get(index)));
                    }
                }

                SearchAdapter adapter = new SearchAdapter(filteredItems, FolderPlay.this.adapter, convertedItems, searchFilter, FolderPlay.this);
                searchList.setAdapter(adapter);
            }
        });
    }

    /**
     * selectionMode marks multi-select mode, where a tap adds the row to the adapter's selection.
     * Otherwise the tap starts playback at position with the whole folder's paths and names.
     */
    public void onClicked(int position) {
        // In both branches the search bar is hidden; only the top menu shown differs.
        if (selectionMode) {
            searchLayout.setVisibility(View.GONE);
            NormalMenu.setVisibility(View.GONE);
            LongLayout.setVisibility(View.VISIBLE);
            adapter.AddSelected(position);
        } else {
            NormalMenu.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            LongLayout.setVisibility(View.GONE);
            // The service receives the whole folder plus the tapped position, so next and previous
            // can move through the rest of the folder.
            Intent intent = new Intent(this, PlaybackService.class);
            intent.putExtra("id", "FolderPlay");
            intent.putExtra("path", SongPath);
            intent.putExtra("pos", position);
            intent.putExtra("name", convertedItems);
            startService(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the screen when no drawer is open.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            // The adapter's static rename or delete flags, when set, make leaving this screen open
            // MainLIst3.
            if (NewAllSongAdapter.rename){
                startActivity(new Intent(FolderPlay.this, MainLIst3.class));
            }
            if (NewAllSongAdapter.delete){
                startActivity(new Intent(FolderPlay.this, MainLIst3.class));
            }

            // Only a running task is cancelled; a finished or never-started task is left as it is.
            if (bitmapTask.getStatus() == AsyncTask.Status.RUNNING) {
                bitmapTask.cancel(true);
            }
            selectionMode = false;
            NewAllSongAdapter.LONG = false;
        }
    }

    /**
     * cancel(true) may interrupt the worker, and a cancelled AsyncTask skips onPostExecute, so the
     * adapter is not rebuilt until onResume runs the load again. LONG is a static flag on the
     * adapter and is reset together with selectionMode.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (bitmapTask.getStatus() == AsyncTask.Status.RUNNING) {
            bitmapTask.cancel(true);
        }
        selectionMode = false;
        NewAllSongAdapter.LONG = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A load that onPause cancelled starts again.
        if (bitmapTask.isCancelled()) {
            bitmapTask = new gettingBitmap();
            bitmapTask.execute();
        }
        // Refreshes the player views straight away instead of waiting for the next one-second
        // tick, then reloads the ad.
        new ActivityMethods().updateForService(FolderPlay.this, adapter, thumbNailLayout, SongArtist, SongName, Play, Forward, Previous, Gradient, recyclerView);
        ServiceMethods.Adview(this, mAdview);
    }

    public void setLongListener() {
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                LongLayout.setVisibility(View.GONE);
                // Clearing the text fires the watcher, which restores the full list.
                searchFilter.setText("");
                NormalMenu.setVisibility(View.VISIBLE);
            }
        });

        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until loading is true, the row lists still hold placeholders, so a toast is
                // shown instead of the search bar.
                if (!loading) {
                    Toast toast = Toast.makeText(FolderPlay.this, "PLease wait while loading Images and Artists", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    NormalMenu.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        LongRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionMode = false;
                NormalMenu.setVisibility(View.VISIBLE);
                LongLayout.setVisibility(View.GONE);
                NewAllSongAdapter.LONG = false;
                // Clears the adapter's selection and redraws, so no row stays marked after leaving
                // selection mode.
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
                Intent intent = new Intent(FolderPlay.this, MainLIst3.class);
                startActivity(intent);
            }
        });

        // The drawer is locked closed in onCreate, so this button is the only way to open it. Each
        // press clears and re-inflates the menu, checks the first item, fills the header,
        // registers this activity as the item listener, and then opens the drawer.
        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_drawer_drawer);
                navigationView.getMenu().getItem(0).setChecked(true);
                View headerView = navigationView.getHeaderView(0);
                headerView.setBackgroundColor(Color.parseColor("#000000"));
                ImageView imageView = headerView.findViewById(R.id.drawerImageview);
                imageView.setImageResource(R.mipmap.logo);
                TextView name = headerView.findViewById(R.id.drawerNametv);
                name.setText("Nacho Music Player");
                TextView artist = headerView.findViewById(R.id.drawerArtisttv);
                artist.setText("Hear it. Feel it. Love it.");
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
        // All item ids are handled by ActivityMethods. Returning true marks the item as selected.
        int id = item.getItemId();
        ActivityMethods activityMethods = new ActivityMethods();
        activityMethods.handleDrawerListeners(id, FolderPlay.this);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Plays the folder from its first song by passing position 0, a model built from index 0 and
     * the first child row view to the adapter's click handler. If any list is empty, a toast is
     * shown instead.
     */
    public void folderPlay() {
        if (SongThumNails.size() > 0 && convertedItems.size() > 0 && Artist.size() > 0) {
            Model model = new Model(SongThumNails.get(0), convertedItems.get(0), Artist.get(0));
            adapter.click(0, model, recyclerView.getChildAt(0));
        } else {
            Toast toast = Toast.makeText(FolderPlay.this, "May be Your Storage has no songs", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Replaces the placeholder covers and artists with extracted ones. doInBackground extracts
     * them off the main thread; onPostExecute then swaps the activity's lists, rebuilds the adapter
     * from them on the main thread and opens search.
     */
    public class gettingBitmap extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes background writes
         * visible to onPostExecute on the main thread.
         */
        ArrayList<String> artists;

        @Override
        protected void onPostExecute(ArrayList<Bitmap> newMcovers) {
            super.onPostExecute(newMcovers);
            // Empties the placeholder list before the field switches to the task's list.
            SongThumNails.clear();
            // The field now points at the list that methods made for this task.
            SongThumNails = newMcovers;
            // The same swap as for covers: the placeholder artists are cleared, and the field then
            // takes the extracted list.
            Artist.clear();
            Artist = artists;
            List<Model> modelList = ActivityMethods.returnItem(SongThumNails, convertedItems, Artist);
            adapter = new NewAllSongAdapter(modelList, FolderPlay.this, SongPath, "FolderPlay", navigationView, drawer, "");
            recyclerView.setAdapter(adapter);
            // Search opens only from this point, because filter needs the lists to match the
            // names.
            loading = true;
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(Void... voids) {
            methods methods1 = new methods();
            // ExtractMedia fills the static MEDIACOVER list for every path, and the next line
            // extracts the artists for the same paths in order, keeping both aligned with
            // SongPath.
            methods1.ExtractMedia(SongPath, FolderPlay.this, 60, 60);
            artists = methods.ExtractArtist(SongPath);
            return methods.MEDIACOVER;
        }
    }
}
