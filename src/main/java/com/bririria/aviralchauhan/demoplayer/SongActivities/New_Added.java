/*
 * Shows the recently added songs as a list with a playback mini-player, a search bar, a
 * multi-select toolbar and a side drawer. The song paths and names come from ListGetterSetter's
 * recent lists, and the screen first shows placeholder covers and "<UNKNOWN>" artists. The
 * gettingBitmap task then extracts the real covers and artists and rebuilds the adapter. The
 * parallel lists bitmaps, convertedItem, Artist and songPath are shared by the list adapter, the
 * search filter and the Play button, so they must keep the same length and order. A tap on a song
 * either toggles its selection or starts PlaybackService, depending on selectionMode.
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
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;
import com.bririria.aviralchauhan.demoplayer.methods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own drawer item listener, but it is registered only when the Menu button
 * opens the drawer.
 */
public class New_Added extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    RecyclerView recyclerView;
    LinearLayout searchLayout;
    EditText searchFilter;
    ImageButton Search,Home,Menu,Cancel;
    DrawerLayout drawer;
    NavigationView navigationView;
    LinearLayout NormalMenu;
    ImageButton LongRemove,SelectAll,ShareAll,DeleteAll;
    LinearLayout LongLayout,thumbNailLayout;
    ListView searchList;
    ConstraintLayout Gradient;
    TextView SongName,SongArtist;
    ImageButton Previous,Forward,Play;
    ActivityMethods Am=new ActivityMethods();
    NewAllSongAdapter adapter;
    /**
     * Index i of bitmaps, convertedItem, Artist and songPath all describe the same song, and
     * filter and the Play button depend on that.
     */
    ArrayList<Bitmap> bitmaps;
    ArrayList<String>convertedItem;
    ArrayList<String>Artist;
    ArrayList<String>songPath;
    gettingBitmap gbm=new gettingBitmap();
    /**
     * Tap handling in onClicked depends on this flag. onPause, onBackPressed and LongRemove reset
     * it to false together with the static NewAllSongAdapter.LONG.
     */
    public boolean selectionMode=false;
    @Override
    protected void onResume() {
        super.onResume();
        // A load that onPause cancelled starts again.
        if (gbm.isCancelled()) {
            gbm = new gettingBitmap();
            gbm.execute();
        }
        // Resyncs the mini-player with PlaybackService right away instead of waiting for the next
        // tick of the one-second poll.
        Am.updateForService(New_Added.this,adapter,thumbNailLayout,SongArtist,SongName,Play,Forward,Previous,Gradient,recyclerView);
        ServiceMethods.Adview(New_Added.this,mAdview);

    }

    /**
     * The ad view is looked up in onCreate, so it is already set when onResume reloads the ad.
     */
    AdView mAdview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        mAdview=findViewById(R.id.allSongsAdview);
        ServiceMethods.Adview(New_Added.this,mAdview);
        initUI();
        // These three flags let the layout draw behind the status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        navigationView = findViewById(R.id.nav_view);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // With the drawer locked closed, swiping cannot open it. The Menu button still opens it
        // from code.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        searchLayout.setVisibility(View.GONE);
        LongLayout.setVisibility(View.GONE);
        setLongListener();
        // The list, the poller, the loader and the search watcher are only set up when a recent
        // list exists. Otherwise the screen stays empty.
        if(ListGetterSetter.getRecentPath()!=null)
        {
            songPath=new ArrayList<>(ListGetterSetter.getRecentPath());
             convertedItem=new ArrayList<String>(ListGetterSetter.getRecentName());
             Bitmap bitmap[]=new Bitmap[songPath.size()];
            // decodeResource runs once, and Arrays.fill stores that same Bitmap object in every
            // slot. With 3 paths, there are 3 references to one placeholder image.
            Arrays.fill(bitmap,BitmapFactory.decodeResource(getResources(),R.drawable.download));
            bitmaps=new ArrayList<Bitmap>(Arrays.asList(bitmap));
            String m[]=new String[songPath.size()];
            Arrays.fill(m,"<UNKNOWN>");
            Artist=new ArrayList<String>(Arrays.asList(m));
            // This runnable posts itself again every 1000 ms. Each pass either mirrors the running
            // PlaybackService or resets the idle mini-player. It stops once the screen is destroyed.
            final Handler Shandler = new Handler();
            Shandler.post(new Runnable() {

                @Override
                public void run() {
                    // The poll runs on the main thread, because the Handler was created in
                    // onCreate, so it can touch views directly.
                    if (ServiceMethods.isServiceRunning(PlaybackService.class, New_Added.this)) {
                        Am.updateForService(New_Added.this, adapter, thumbNailLayout, SongArtist, SongName, Play, Forward, Previous, Gradient, recyclerView);
                    } else {
                        // With the service stopped, the mini-player shows the cover of the first
                        // song and builds the gradient from its palette.
                        if(songPath.size()>=1)
                        {
                            Bitmap bitmap = Am.bitmap(songPath.get(0), New_Added.this);
                            thumbNailLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                            Am.pallete(bitmap, Gradient, recyclerView);
                        }
                       // The listener is set again on every idle tick. It always refers to the
                       // current lists and adapter, including the ones that gettingBitmap swaps
                       // in.
                       Play.setOnClickListener(new View.OnClickListener() {

                           @Override
                           public void onClick(View v) {

                               if (bitmaps.size() > 0 && Artist.size() > 0 && convertedItem.size() > 0) {
                                   Model model=new Model(bitmaps.get(0),convertedItem.get(0),Artist.get(0));
                                   // An idle Play starts the first song through the same adapter
                                   // click path that a tap on row 0 uses.
                                   adapter.click(0,model, recyclerView.getChildAt(0));
                               } else {
                                   Toast toast = Toast.makeText(New_Added.this, "No Songs Found", Toast.LENGTH_SHORT);
                                   toast.setGravity(Gravity.CENTER, 0, 0);
                                   toast.show();

                               }

                           }
                       });
                    }
                    if (!isDestroyed()) Shandler.postDelayed(this, 1000);
                }
            });
            // The placeholder list appears at once, and the rows stay usable while the covers
            // load.
            LinearLayoutManager manager=new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
            //placeholder covers and artists are shown until gettingBitmap replaces the adapter
            List<Model> itemModel=ActivityMethods.returnItem(bitmaps,convertedItem,Artist);
            adapter=new NewAllSongAdapter(itemModel,New_Added.this,songPath,"NewAdded",navigationView,drawer,"");
            recyclerView.setAdapter(adapter);
            // An AsyncTask runs only once per instance, so after a cancel onResume makes a new
            // one.
            gbm.execute();
            searchFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Empty text, such as after Cancel clears the filter, brings back the full
                    // list and hides the search results.
                    if(searchFilter.getText().toString().equals("")) {
                        recyclerView.setVisibility(View.VISIBLE);
                        searchList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Empty text skips filtering and leaves the full list that onTextChanged shows.
                    if (searchFilter.getText().toString().length() > 0) {
                        filter(editable.toString());
                        recyclerView.setVisibility(View.GONE);
                        searchList.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Case-insensitive substring match on song names. For example, "lov" matches "Love Song". The
     * results go into a new SearchAdapter on each keystroke.
     */
    private void filter(final String text) {
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               ArrayList<Model> songList=new ArrayList<>();
               for(String s:convertedItem)
               {
                   if(s.toLowerCase().contains(text.toLowerCase()))
                   {
                       // indexOf returns the first equal name. If two songs share a title, both
                       // results take the cover and artist of the first one.
                       int i=convertedItem.indexOf(s);
                       songList.add(new Model(bitmaps.get(i),convertedItem.get(i),Artist.get(i)));
                   }
               }
               // The main adapter, the full name list and the search field are passed along, so a
               // tap on a result can act on the full list.
               SearchAdapter Adapter=new SearchAdapter(songList,adapter,convertedItem,searchFilter,New_Added.this);
               searchList.setAdapter(Adapter);

           }
       });
    }

    /**
     * When selectionMode is true, a tap toggles selection. Otherwise the tap starts
     * PlaybackService with the whole list and the tapped position.
     */
    public void onClicked(
            int songPosition)
    {
        // In selection mode, the search bar and the normal menu stay hidden, and the multi-select
        // toolbar stays visible while taps add to the selection.
        if(selectionMode)
        {
            searchLayout.setVisibility(View.GONE);
            NormalMenu.setVisibility(View.GONE);
            LongLayout.setVisibility(View.VISIBLE);
            adapter.AddSelected(songPosition);
        }
        else {
            NormalMenu.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            LongLayout.setVisibility(View.GONE);
            // The service gets the whole path and name lists plus the tapped index. The "NewAdded"
            // id tags which list the queue came from.
            Intent intent = new Intent(New_Added.this, PlaybackService.class);
            intent.putExtra("id","NewAdded");
            intent.putExtra("path", songPath);
            intent.putExtra("pos", songPosition);
            intent.putExtra("name", convertedItem);
            startService(intent);
        }
    }
    /**
     * Binds every view field. It must run before setLongListener and before any code that reads
     * these fields.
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
    @Override
    public void onBackPressed() {

        // Back closes an open drawer first. Only a second press leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else {
            super.onBackPressed();
            // The loader is stopped when the screen is left, so it does not keep extracting covers
            // for a finished activity.
            if(gbm.getStatus()== AsyncTask.Status.RUNNING)
            {
                gbm.cancel(true);
            }
            // If the adapter's static rename flag is set, leaving this screen opens MainLIst3 so
            // that it shows the new names.
            if(NewAllSongAdapter.rename)
            {
                startActivity(new Intent(New_Added.this,MainLIst3.class));
            }
            // The selection flags are static on the adapter, so they are cleared to stop selection
            // mode carrying over to other screens.
            selectionMode = false;
            NewAllSongAdapter.LONG = false;

        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The task is cancelled on every pause; onResume starts it again, so covers that were
        // still loading are not left as placeholders.
        if(gbm.getStatus()== AsyncTask.Status.RUNNING)
        {
            gbm.cancel(true);
        }
        // Selection mode does not survive a pause. The toolbar state is rebuilt from taps after
        // the return.
        selectionMode=false;
        NewAllSongAdapter.LONG=false;
    }
    public void setLongListener()
    {
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                LongLayout.setVisibility(View.GONE);
                // Clearing the text runs the TextWatcher, which restores the full list and hides
                // the search results.
                searchFilter.setText("");
                NormalMenu.setVisibility(View.VISIBLE);

            }
        });
        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the loader runs, the search bar is refused with a toast, because the
                // covers and artists are still placeholders.
                if (gbm.getStatus() == AsyncTask.Status.RUNNING) {

                    Toast toast = Toast.makeText(New_Added.this, "PLease wait while loading Images and Artists", Toast.LENGTH_LONG);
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
                selectionMode=false;
                NormalMenu.setVisibility(View.VISIBLE);
                LongLayout.setVisibility(View.GONE);
                NewAllSongAdapter.LONG=false;
                // The adapter's selection is emptied and the rows are redrawn, so no row stays
                // marked as selected.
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
                // Home opens MainLIst3 as a new activity on top of this one.
                Intent intent=new Intent(New_Added.this, MainLIst3.class);
                startActivity(intent);
            }
        });
        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is cleared and inflated again on each open, so items are not doubled,
                // and the header is filled again.
                navigationView.getMenu().clear();
                navigationView.inflateMenu(R.menu.activity_drawer_drawer);
                // The fourth drawer entry, at index 3, is checked as the current screen.
                navigationView.getMenu().getItem(3).setChecked(true);
                View hView = navigationView.getHeaderView(0);
                hView.setBackgroundColor(Color.parseColor("#000000"));
                ImageView imageView = hView.findViewById(R.id.drawerImageview);
                imageView.setImageResource(R.mipmap.logo);
                TextView drawerName = hView.findViewById(R.id.drawerNametv);
                drawerName.setText("Nacho Music Player");
                TextView drawerArtist = hView.findViewById(R.id.drawerArtisttv);
                drawerArtist.setText("Hear it. Feel it. Love it.");
                setNavigationViewListner();
                // openDrawer still works while the drawer is locked closed, because only swiping
                // is blocked.
                drawer.openDrawer(Gravity.LEFT);

            }
        });
    }
    private void setNavigationViewListner()
    {
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Loads the real covers and artists off the main thread, then replaces the placeholder lists
     * and the adapter on the main thread.
     */
    public class gettingBitmap extends AsyncTask<Void,Void,ArrayList<Bitmap>>
    {
        /**
         * Set in doInBackground and read in onPostExecute. The results are handed from the worker
         * thread to the UI thread through this field.
         */
        ArrayList<String> artists;

        @Override
        protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
            // A cancelled task gets onCancelled instead of this method, so the placeholders stay
            // until onResume starts a new task.
            super.onPostExecute(bitmaps);
            // The placeholder lists are cleared, and then the fields point at the extracted ones.
            // From here on, filter reads the extracted covers and artists.
            New_Added.this.bitmaps.clear();
            New_Added.this.bitmaps=bitmaps;
            Artist.clear();
            Artist=artists;
            // A new adapter is built from the extracted lists and replaces the placeholder one, so
            // later clicks, selection and search use the real data.
            List<Model> itemModel=ActivityMethods.returnItem(bitmaps,convertedItem,Artist);
            adapter=new NewAllSongAdapter(itemModel,New_Added.this,songPath,"NewAdded",navigationView,drawer,"");
            recyclerView.setAdapter(adapter);
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(Void... voids) {
            //ExtractMedia fills methods.MEDIACOVER with the covers of the songs
            methods m = new methods();
            // The covers are extracted at 60 by 60, sized for list thumbnails.
            m.ExtractMedia(songPath, New_Added.this, 60, 60);
            artists=methods.ExtractArtist(songPath);
            // The static list that ExtractMedia filled is returned, so the activity's bitmaps
            // field refers to that list.
            return methods.MEDIACOVER;
        }

    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        // The chosen item is handed to ActivityMethods for navigation, and the drawer is then
        // closed. Returning true marks the item as selected.
        Am.handleDrawerListeners(id,New_Added.this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
