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
import androidx.annotation.Nullable;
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

public class PlaylistActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set by the adapter on a long click, and read in onClicked.
     */
    public boolean selectionMode = false;

    RecyclerView recyclerView;

    ArrayList<String> Artist, finalNames, DatabaseList, LoadList, filterPath;
    ArrayList<Bitmap> playlistMediacover;
    ListView searchList;
    NewAllSongAdapter adapter;
    ImageButton Menu, Home, Search, LongRemove, SelectAll, DeleteAll, ShareAll, Cancel, Play, Forward, Previous;
    LinearLayout LongLayout, thumbNailLayout, NormalMenu, searchLayout;
    NavigationView navigationView;
    DrawerLayout drawer;
    EditText searchFilter;
    TextView SongArtist, SongName;
    ConstraintLayout Gradient;
    String PlaylistName;
    ActivityMethods Am = new ActivityMethods();
    /**
     * An AsyncTask can be executed only once, so each activity instance holds its own task, and it
     * is started a single time in onCreate.
     */
    gettingBitmap gbm = new gettingBitmap();
    AdView mAdview;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the bottom bar and the controls from the service whenever the activity comes
        // back to the foreground.
        Am.updateForService(PlaylistActivity.this, adapter, thumbNailLayout, SongArtist, SongName, Play, Forward, Previous, Gradient, recyclerView);
        ServiceMethods.Adview(this,mAdview);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //calling layout here
        setContentView(R.layout.activity_drawer);
        // The ad is loaded here and again in onResume, so it is refreshed every time the screen
        // returns.
        mAdview=findViewById(R.id.allSongsAdview);
        ServiceMethods.Adview(this,mAdview);

        //changing the layout flags of the main window
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //used to initiate the views
        initUI();
        //to get the view of the drawer layout
        navigationView = findViewById(R.id.nav_view);
        //Setting the Toggle variable
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        //calling toggle status
        toggle.syncState();
        //Locking the drawer layout as we dont need it
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //Making the search layout and the search menu layout unvisible
        searchLayout.setVisibility(View.GONE);
        LongLayout.setVisibility(View.GONE);
        //setting the long click button listeners
        setLongListener();
        //loading the list here and initiating the list and array list
        LoadList=new ArrayList<>(Am.LoadData(this));
        DatabaseList =new ArrayList<>();
        finalNames= new ArrayList<>();
        filterPath=new ArrayList<>();
        Artist=new ArrayList<>();
        //reading the playlist name from the intent
        Intent intent=getIntent();
        if (intent != null) {
            PlaylistName=intent.getStringExtra("playlistName");

        }


        // The table is queried only for a playlist name found in the saved list. If the intent has
        // no "playlistName" extra, PlaylistName is null, contains(null) is false, and the playlist
        // loads as empty.
        if(LoadList.contains(PlaylistName)){
            AppDatabaseAdapter adapterPlaylist =new AppDatabaseAdapter(this);
            Cursor cursor=adapterPlaylist.showDataPlaylist(PlaylistName);
            if(cursor.moveToFirst()){
                do{
                    // The song name is read from column "SName". A playlist with no rows leaves
                    // DatabaseList empty.
                    DatabaseList.add(cursor.getString(cursor.getColumnIndex("SName")));
                }while (cursor.moveToNext());
            }
            cursor.close();
            adapterPlaylist.close();
        }

        //if the array  contains data
        if(DatabaseList !=null){
            //this is usually used to take care of deleting elements for the
            // array where elements having same names are repeating
            try {
                // A HashSet drops repeated song names, so each name appears once in finalNames. It
                // does not keep insertion order, so the playlist is shown in hash order rather
                // than the order the rows came from the database.
                HashSet<String> hashSet=new HashSet<>(DatabaseList);
                DatabaseList.clear();
                DatabaseList.addAll(hashSet);
            }catch (Exception e){
                Toast.makeText(this,""+e,Toast.LENGTH_SHORT).show();
            }
            //lets  supposed we created a playlist for a song
            //now that song was deleted from the media so
            // an exception might occur so as to protect the app from crashing
            //first we add all the elements from the database to datbaselist
            //now if that name was not present in the original AllSong file
            // and the app tries to play it then app crashes
            //so during application runtime we match the names from the
            // database with the names present in the original database
            // so in that case whenever name in the database matched with
            // the original database then it proceeds into the algo
            //otherwise it deletes that element from the database
            //if an user selects that deleted element it will
            // not be passed from the database and hence we'll prevent exception
            // from occurring for that occurence and also the
            // element will be deleted from the database file
            //so next time it wont give any error
            //basically if any user adds any song into the playlist
            // and then deletes that song from his phone then this
            // will stop any performance reduction as the list size is local
            //bigger the global list big is the computation
            for(String name: DatabaseList){
                // Names are matched against the global converted list, and indexOf returns the
                // first match. If two songs share a name, the path of the first one is taken.
                // filterPath and finalNames are appended together, so index i in both always
                // refers to the same song.
                if(ListGetterSetter.getConvertedItemsList().contains(name)){
                    //we get the index of the song
                    int index=ListGetterSetter.getConvertedItemsList().indexOf(name);
                    //we get path for the song from the index which we got above
                    String paths=ListGetterSetter.getPath().get(index);
                    //we add filterpath and thumbnailNames
                    filterPath.add(paths);
                    finalNames.add(name);
                }else{
                    //it will delete that element from local database file
                    AppDatabaseAdapter dataAddDelete=new AppDatabaseAdapter(this);
                    // A name that is no longer in the global list is removed from this playlist's
                    // table. It is left out of filterPath and finalNames, so it can never be sent
                    // to the service, and it will not appear on the next load.
                    dataAddDelete.deleteDataPlaylist(PlaylistName,name);

                }
            }
        }
        //lets initiate the Artist name and also the thumbnail
        String[] artistArrays=new String[filterPath.size()];
        // The placeholder arrays are sized from filterPath so that Artist and playlistMediacover
        // have the same length as finalNames. returnItem and the Play button both read the four
        // lists by the same index.
        Arrays.fill(artistArrays, "<UNKNOWN>");
        Artist=new ArrayList<>(Arrays.asList(artistArrays));
        //here we add thumbnail for the list
        Bitmap[] bitmapArray=new Bitmap[filterPath.size()];
        // Every slot gets the same decoded default bitmap until the background task replaces the
        // list.
        Arrays.fill(bitmapArray, BitmapFactory.decodeResource(getResources(),R.drawable.download));
        playlistMediacover=new ArrayList<>(Arrays.asList(bitmapArray));
        //handler for loading the service properly and checking the condition all the time
        final Handler Shandler =new Handler();
        // This runnable reposts itself every 1000 ms until the screen is destroyed. While the
        // service is stopped, each tick sets the first song's thumbnail and a new Play listener
        // again.
        Shandler.post(new Runnable() {
            @Override
            public void run() {
                if (ServiceMethods.isServiceRunning(PlaybackService.class,PlaylistActivity.this)){
                    Am.updateForService(PlaylistActivity.this, adapter, thumbNailLayout, SongArtist, SongName, Play, Forward, Previous, Gradient, recyclerView);
                }
                else{
                    //setting the bottom thumbnail background as the first song thumbnail
                    if(filterPath.size()>=1){
                        // When no song is playing, the bottom bar shows the first song's
                        // thumbnail, and its palette colours the list background.
                        Bitmap bitmap=Am.bitmap(filterPath.get(0),PlaylistActivity.this);
                        thumbNailLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                        //this sets the pallete color where the recycler view are
                        Am.pallete(bitmap, Gradient, recyclerView);
                    }
                    //the play button starts playing the first song of the list
                    Play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This guard covers an empty playlist. The three lists are always the
                            // same size, so checking all of them only rejects the case where they
                            // are empty.
                            if(playlistMediacover.size()>0&&Artist.size()>0&&finalNames.size()>0){
                                // The model for position 0 is built from index 0 of each parallel
                                // list, matching the first row the adapter shows.
                                Model model=new Model(playlistMediacover.get(0),finalNames.get(0),Artist.get(0));
                                //it calls the clic methods from the adapter class to
                                //send various information to the service related to the list
                                adapter.click(0, model, recyclerView.getChildAt(0));
                            }
                            else {
                                Toast toast= Toast.makeText(PlaylistActivity.this,"No Songs Found",Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL,0,0);
                                toast.show();
                            }
                        }
                    });

                }
                //runs the same check again every second
                if (!isDestroyed()) Shandler.postDelayed(this, 1000);
            }
        });
        //linearlayout manager for the recyclerview
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        //here we set the main list but we first combine the 3 arrays into a list of Model so as
        //to maintain the connection between them
        List<Model> mo = ActivityMethods.returnItem(playlistMediacover,finalNames,Artist);
        //Adapter class which helps to set the information in the recyclerview
        adapter=new NewAllSongAdapter(mo,this,filterPath,"Favourite",navigationView,drawer,PlaylistName);
        //applying the adapter to the recyclerview so as to show the elements
        recyclerView.setAdapter(adapter);

        //here we execute the background task which loads thumbnails and artists
        gbm.execute();
        //this is for the searchText box
        searchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //needed to reset Recyclerview visibility and search list every single time it changes
                if(searchFilter.getText().toString().equals("")){
                    recyclerView.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //passes the filter text as a string through a custom methods
                if(searchFilter.getText().toString().length()>0) {
                    filter(editable.toString());
                    //the visibilities are changed when a single text is written into the searchbox
                    recyclerView.setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    //everything that initiates the views are written inside the method
    public void initUI(){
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
    //method that filters the playlist by the search text and shows the result in the search list
    private void filter(final String text) {
        /*
        finalNames and playlistMediacover and artist are the arraylist that are associated with the recyclerview.

        we are checking if filter element matches any element then it gets added in the list
        (now using the index which we obtain we can get the same data with the finalNames , playlistMediacover and artist array)
         */
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The filtered list is rebuilt on every text change. For example, typing "lo"
                // matches both "Hello" and "LOVE", because both sides are lowercased.
                ArrayList<Model>FilterList=new ArrayList<>();
                for(String name:finalNames){
                    if(name.toLowerCase().contains(text.toLowerCase())){
                        // finalNames holds no duplicates after the HashSet pass, so indexOf gives
                        // this name's own position. That index is then used to pick up the
                        // matching thumbnail and artist.
                        int index=finalNames.indexOf(name);
                        FilterList.add(new Model(playlistMediacover.get(index),finalNames.get(index),Artist.get(index)));
                    }
                }
                SearchAdapter adapterSearch=new SearchAdapter(FilterList,adapter, finalNames,searchFilter,PlaylistActivity.this);
                searchList.setAdapter(adapterSearch);

            }
        });

    }
    //This methods helps the adapter list to gice the list item clicking and longclick properties
    //it is called externl in the recyclerviewadapter
    public void onClicked(int position){
        //if the value of the long click is true
        if(selectionMode){
            //making visibility changes taking onlong position into consideration
            searchLayout.setVisibility(View.GONE);
            NormalMenu.setVisibility(View.GONE);
            LongLayout.setVisibility(View.VISIBLE);
            //calling methods from adapter classes with position as an argumnet
            adapter.AddSelected(position);
        }
        //if the longclick is falswe then
        else {
            //making visibility changes taking onlong position into consideration
            NormalMenu.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            LongLayout.setVisibility(View.GONE);
            //intent passes the value from the activity to the service where it gets it from service
            Intent intent=new Intent(this, PlaybackService.class);
            //sending out the id which tells the service which code to run for this list
            intent.putExtra("id","Playlist");
            //sends path as a string arraylist
            intent.putExtra("path",filterPath);
            //sends position as a int value
            intent.putExtra("pos",position);
            //sends out songnames as string
            intent.putExtra("name",finalNames);
            //intent offcourse starts the service which works for back end user interface
            startService(intent);
        }
    }
    /*
    -If the back key is pressed close the drawer if opened.
    -Else call super method.
    */
    @Override
    public void onBackPressed() {
        //if the side drawer is opened and we press back so it closes the start side drawer
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            //if not opened normally the back operates as its pressed
            super.onBackPressed();
            // The background task is cancelled only if it is still running. A finished task needs
            // nothing more.
            if(gbm.getStatus() == AsyncTask.Status.RUNNING) {
                gbm.cancel(true);
            }
            // NewAllSongAdapter.rename is static. When it is set, the main list is reopened so it
            // can show the new state.
            if(NewAllSongAdapter.rename){
                Intent intent=new Intent(this, MainLIst3.class);
                startActivity(intent);
            }
            finish();
            selectionMode =false;
            // LONG is static and shared with the adapter, so it must be cleared here as well as
            // selectionMode.
            NewAllSongAdapter.LONG =false;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(gbm.getStatus() == AsyncTask.Status.RUNNING) {
            gbm.cancel(true);
        }
        // finish in onPause ends this activity whenever it leaves the foreground. The selection
        // flag and the adapter's static LONG are reset so the next screen does not start in
        // selection mode.
        finish();
        selectionMode =false;
        NewAllSongAdapter.LONG =false;
    }
    //background task that loads the thumbnails and artists of the playlist
    public class gettingBitmap extends AsyncTask<Void, Void, ArrayList<Bitmap>>{
        ArrayList<String> artists;
        //logic that is written in this region is the one that will run in the background
        @Override
        protected ArrayList<Bitmap> doInBackground(Void... voids) {
            // it gets the set of the media wich user can hold as a bitmap
            //it requires arraylist of path and our context and size in which bitmap image is to be return and then its returned as  bitmap
            //use extract medis to get the bitmap images for the songs
            new methods().ExtractMedia(filterPath,PlaylistActivity.this,60,60);
            //method to extract the list of artists and save the names in a array list
            artists =methods.ExtractArtist(filterPath);
            return methods.MEDIACOVER;
        }
        @Override
        protected void onPostExecute(ArrayList<Bitmap> bitmap) {
            super.onPostExecute(bitmap);
            //we need to clear the media cover arrays so as to get the correct thumbnails
            playlistMediacover.clear();
            // After the old list is cleared, the field is pointed at the list filled by
            // ExtractMedia, here on the UI thread that reads it.
            playlistMediacover =bitmap;
            //we need to clear the artist array so as to get the correct artist for the name
            Artist.clear();
            Artist =artists;
            // onPostExecute runs on the UI thread, so the adapter and recyclerView can be replaced
            // here. Later uses of adapter refer to this new instance.
            List<Model> mo=ActivityMethods.returnItem(playlistMediacover,finalNames,Artist);
            //updating the recyclerview to get the updated items added
            adapter=new NewAllSongAdapter(mo,PlaylistActivity.this, filterPath,"Playlist",navigationView, drawer,PlaylistName);
            recyclerView.setAdapter(adapter);

        }
    }

    public void setLongListener(){
        // These are the button that are used to operate
        // the searchbox and the cancel box Button
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLayout.setVisibility(View.GONE);
                LongLayout.setVisibility(View.GONE);
                // Clearing the text triggers onTextChanged with an empty string, which brings the
                // full list back.
                searchFilter.setText("");
                NormalMenu.setVisibility(View.VISIBLE);
            }
        });

        Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //while thumbnails and artists are still loading in the background
                //the search is not opened
                if(gbm.getStatus() == AsyncTask.Status.RUNNING){
                    Toast toast=Toast.makeText(PlaylistActivity.this,"PLease wait while loading Images and Artists",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL,0,0);
                    toast.show();
                }
                //but if loading is done then search can be clicked
                else {
                    NormalMenu.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        //the on long cancel button.
        //this is used to cancel the longLayout and default to normal layout
        LongRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // if we longpressed then now we want to get out on pressing
                // cancel button so we change the value from true to false
                selectionMode =false;
                //default the visibility to normal layout
                NormalMenu.setVisibility(View.VISIBLE);
                LongLayout.setVisibility(View.GONE);
                //now also we have to disable the multiple selection
                //we use a class code here in the public static varible in the adapter class
                NewAllSongAdapter.LONG =false;
                //we empty the selection list of the adapter
                adapter.EmptyList();
                //telling adapter that we have changed something in the data which was given
                //above to it, it basically updates the whole recyclerview to show changes
                adapter.notifyDataSetChanged();



            }
        });
        //now this select all helps us to select all the elements in the recyclerview
        SelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //this method helps in calling a method in the adapter so lets check it out there
                adapter.onSelectAll();
            }
        });
        //this is to delete the whole comtent in the array
        DeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //deletes the content of the array which of course have been changed in the
                //adapterclass so lets check out there
                adapter.onDelete();
            }
        });
        //this share all content in the array
        ShareAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //needed to help the final export the whole selectedItem
                adapter.onShare();
            }
        });

        //this button is that which as the name suggests helps us to
        //get stated on the main activity page or the first page
        Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(PlaylistActivity.this, MainLIst3.class);
                startActivity(intent);
            }
        });

        //drawer menu holds all the button that we give to manage the ui
        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Clear is to clear the whole menu
                navigationView.getMenu().clear();
                //we inflate it with a new menu that we already designed
                navigationView.inflateMenu(R.menu.activity_drawer_drawer);
                //some other methods help to update themself
                View headerView= navigationView.getHeaderView(0);
                //setting background color to black
                headerView.setBackgroundColor(Color.parseColor("#000000"));

                ImageView imageView=headerView.findViewById(R.id.drawerImageview);
                imageView.setImageResource(R.mipmap.logo);

                TextView drawerNametv=headerView.findViewById(R.id.drawerNametv);
                drawerNametv.setText("Nacho Music Player");

                TextView drawerArtisttv=headerView.findViewById(R.id.drawerArtisttv);
                drawerArtisttv.setText("Hear it. Feel it. Love it.");

                // The listener is set each time the drawer is opened, after the menu has been
                // rebuilt.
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
        int id=item.getItemId();
        //Handles the drawer listeners here
        new ActivityMethods().handleDrawerListeners(id,PlaylistActivity.this);
        // This looks up the same drawer_layout view that the drawer field already holds.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
