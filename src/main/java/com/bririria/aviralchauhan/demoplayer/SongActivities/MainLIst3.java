/*
 * Runs the home screen of a music player, where six category cards and a Folders button each open
 * another screen, a horizontal strip shows saved playlists with covers, and a bottom player
 * fragment is shown. onCreate binds views and listeners once. Each onResume recounts the card
 * labels from the database and from ListGetterSetter lists, rebuilds the playlist strip, reloads
 * the ad and the fragment, and starts the ExtractFolderData service. Building the strip also
 * prunes storage: songs not found in ListGetterSetter's converted items are deleted from
 * playlists, and playlists left empty are dropped from the saved names.
 */
package com.bririria.aviralchauhan.demoplayer.SongActivities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.bririria.aviralchauhan.demoplayer.R;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.BottomPlayingFragment;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ExtractFolderData;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;
import com.bririria.aviralchauhan.demoplayer.SongAdapters.PlaylistCardRecyclerAdapter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.SongMethods.AppDatabaseAdapter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"EmptyMethod", "ConstantConditions"})
public class MainLIst3 extends AppCompatActivity {
    RecyclerView playlistRecycler;
    Button Folders;
    Button playlists;
    CardView AllCard,RecentAddCard,MostPlayedCard,FolderCard,FavouriteCard,RecentPlayedCard;
    TextView AllCardText,RecentAddCardText,MostPlayedCardText,FolderCardText,FavouriteCardText,RecentPlayedCardText;
    private AdView mAdView;
    @Override
    protected void onResume() {
        super.onResume();
        updateTexts();
        setPlaylistRecycler();
        ServiceMethods.Adview(MainLIst3.this, mAdView);
        fragmentLoad();
        // The service starts after the labels are set, so updateTexts guards each ListGetterSetter
        // list against null and leaves a label as laid out when its list is not set.
        startService(new Intent(this, ExtractFolderData.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_list3);
        mAdView = findViewById(R.id.mainlistAdview);
        ServiceMethods.Adview(MainLIst3.this,mAdView);
        initUI();
        setListeners();
    }

    // Must run after setContentView, and before setListeners, which uses these fields without null
    // checks.
    public void initUI(){
        Folders           = findViewById(R.id.folders);
        playlists         = findViewById(R.id.playlists);
        playlistRecycler  = findViewById(R.id.PlaylistRecycler);
        AllCard           = findViewById(R.id.AllsongCard);
        FolderCard        = findViewById(R.id.folderCard);
        FavouriteCard     = findViewById(R.id.favouritecard);
        RecentAddCard     = findViewById(R.id.recentltAddCard);
        RecentPlayedCard  = findViewById(R.id.recentlyPlayedCard);
        MostPlayedCard    = findViewById(R.id.MostPlayedCard);
        AllCardText       = findViewById(R.id.Alltext);
        FolderCardText    = findViewById(R.id.folderText);
        FavouriteCardText = findViewById(R.id.favouritetext);
        RecentAddCardText = findViewById(R.id.recentltAddText);
        RecentPlayedCardText = findViewById(R.id.recentlyPlayedText);
        MostPlayedCardText= findViewById(R.id.MostPlayedText);
    }
    @SuppressWarnings("Convert2Lambda")
    public void setListeners(){
        Folders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainLIst3.this, FolderDistribution.class);
                startActivity(intent);
            }
        });
        AllCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainLIst3.this, All_Songs.class);
                startActivity(intent);
            }
        });
        FolderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainLIst3.this, SmallFiles.class);
                startActivity(intent);
            }
        });
        // updateTexts replaces this placeholder with a count, because onResume always follows
        // onCreate.
        FavouriteCardText.setText("Songs");
        FavouriteCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainLIst3.this, FavouritesSongs.class);
                startActivity(intent);
            }
        });
        RecentAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainLIst3.this, New_Added.class);
                startActivity(intent);
            }
        });
        RecentPlayedCardText.setText("Songs");
        RecentPlayedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainLIst3.this, RecentPlay.class);
                startActivity(intent);
            }
        });
        // updateTexts sets no count for this card, so this text stays.
        MostPlayedCardText.setText("Songs");
        MostPlayedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainLIst3.this, MostlyPlayed.class);
                startActivity(intent);
            }
        });
    }
    // The cover song for a playlist is found by name in getConvertedItemsList, and its path is
    // read at the same index in getPath, so the two lists must stay aligned.
    public void setPlaylistRecycler() {
        ArrayList<String> Playlists = new ArrayList<>();
        ArrayList<Bitmap> playlistbitmap = new ArrayList<>();
        Playlists.clear();
        playlistbitmap.clear();
        AppDatabaseAdapter databaseAdapter = new AppDatabaseAdapter(this);
        ArrayList<String> coverPaths = new ArrayList<>();
        ArrayList<String> SName = new ArrayList<>();
        ActivityMethods playlistfetch = new ActivityMethods();
        ArrayList<String> playlistNames = playlistfetch.LoadData(this);
        ArrayList<Integer> removeIndex = new ArrayList<>();
        // SName is shared across playlists, and every branch below leaves it empty, so each
        // playlist starts with no leftover names.
        for (int i = 0; i <= playlistNames.size() - 1; i++) {
            Cursor c = databaseAdapter.showDataPlaylist(playlistNames.get(i));
            if (c.moveToFirst()) {
                do {
                    SName.add(c.getString(c.getColumnIndex("SName")));
                }
                while (c.moveToNext());
            }

            // Trace: with rows [A, B, C], if A is missing and B is present, A's row is deleted, B
            // gives the cover, and C is not checked; if A and B are both missing from [A, B], both
            // rows are deleted and the check after the loop deletes the playlist.
            if (SName.size() != 0) {
                // Use the first song still on the device as the cover; drop missing songs and empty playlists
                for (String item : SName) {
                    if (ListGetterSetter.getConvertedItemsList().contains(item)) {
                        int position = ListGetterSetter.getConvertedItemsList().indexOf(item);
                        coverPaths.add(ListGetterSetter.getPath().get(position));
                        Playlists.add(playlistNames.get(i));
                        // Clearing before the break ends this playlist and stops the check after
                        // the loop from deleting it.
                        SName.clear();
                        break;
                    }
                    else {
                        // SName is not shrunk while it is iterated, so its size is the playlist's
                        // full row count, and this branch fires only for a one-song playlist whose
                        // song is missing.
                        if(SName.size()==1){
                            databaseAdapter.deletePlaylist(playlistNames.get(i));
                            SName.clear();
                            removeIndex.add(i);
                            break; }
                        else{
                            // Rows are deleted one at a time; if a later name is found, the
                            // playlist survives without these rows.
                            databaseAdapter.deleteDataPlaylist(playlistNames.get(i),item); } }
                }
                // Names left here were all missing: their rows are gone, and so is the playlist.
                if (SName.size() != 0) {
                    databaseAdapter.deletePlaylist(playlistNames.get(i));
                    SName.clear();
                    removeIndex.add(i); } }
            else {
                // A playlist with no rows is only dropped from the saved names, and no database
                // delete is called for it.
                removeIndex.add(i); } }
        // Queued names are removed after the loop, from the end, so that no removal shifts the
        // playlists still to be read or the indices still to be removed.
        for (int j = removeIndex.size() - 1; j >= 0; j--) {
            // The int cast selects remove by index; an Integer would call remove(Object) and
            // search the string list for it.
            playlistNames.remove((int) removeIndex.get(j)); }
        // Saves the pruned list, so the next LoadData no longer returns the removed playlists.
        playlistfetch.saveData(playlistNames, MainLIst3.this);
        // One cover per playlist: the embedded picture, or the bundled default when there is none,
        // so playlistbitmap lines up with Playlists.
        for (String path : coverPaths) {
            MediaMetadataRetriever mt = new MediaMetadataRetriever();
            mt.setDataSource(path);
            byte[] picture = mt.getEmbeddedPicture();
            if (picture != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                playlistbitmap.add(bitmap); }
            else playlistbitmap.add(BitmapFactory.decodeResource(getResources(), R.drawable.download)); }
        // The count shown is only the playlists that kept a cover, which matches the cards handed
        // to the adapter.
        playlists.setText("PLAYLISTS (" + Playlists.size() + ")");
        // The layout manager is replaced on every resume, along with the adapter below.
        LinearLayoutManager l = new LinearLayoutManager(MainLIst3.this, LinearLayoutManager.HORIZONTAL, false);
        playlistRecycler.setLayoutManager(l);
        // With no playlists, the recycler is emptied of the cards it showed before.
        if(Playlists.size()!=0){
            RecyclerView.Adapter r1 = new PlaylistCardRecyclerAdapter(playlistbitmap, Playlists, MainLIst3.this);
            playlistRecycler.setAdapter(r1); }
        else playlistRecycler.setAdapter(null); }
    // The favourites label counts every row, duplicates included, while the recent label counts
    // distinct names capped at 60: 75 rows with 70 distinct names show "60 Songs", and 40 rows
    // with 25 distinct names show "25 Songs".
    public void updateTexts(){
        AppDatabaseAdapter databaseAdapter=new AppDatabaseAdapter(this);
        // One list is reused for both queries, and it is cleared after each count.
        ArrayList<String> cardList = new ArrayList<>();
        Cursor forCards = databaseAdapter.showFavourite();
        if (forCards.moveToFirst()) {
            do {
                cardList.add(forCards.getString(forCards.getColumnIndex("name"))); }
            while(forCards.moveToNext()); }
        FavouriteCardText.setText(cardList.size() + " Songs");
        cardList.clear();
        forCards.close();
        Cursor forRecentPlay=databaseAdapter.showRecent();
        if (forRecentPlay.moveToFirst()) {
            do {
                cardList.add(forRecentPlay.getString(forRecentPlay.getColumnIndex("name"))); }
            while(forRecentPlay.moveToNext()); }
        if(cardList.size()!=0){
            try{
                // The set loses row order, which does not matter because only its size is used.
                Set<String> files  = new HashSet<>(cardList);
                cardList.clear();
                cardList.addAll(files);
            }
            catch (Exception e){
                // Shows the exception's text in a toast, and the label then uses whatever cardList
                // holds.
                Toast.makeText(MainLIst3.this, "" + e, Toast.LENGTH_SHORT).show();
            }
        }
        if(cardList.size()<=60) { RecentPlayedCardText.setText(cardList.size() + " Songs"); }
        else{
            RecentPlayedCardText.setText("60 Songs");
        }
        cardList.clear();
        forRecentPlay.close();
        // The adapter is closed only after both cursors are read and closed.
        databaseAdapter.close();
        // These counts come from lists held in ListGetterSetter rather than from the database.
        if(ListGetterSetter.getTotalFolder()!=null) Folders.setText("Folders(" + ListGetterSetter.getTotalFolder().size() + ")");
        if(ListGetterSetter.getPath()!=null) AllCardText.setText(ListGetterSetter.getPath().size() + " Songs");
        if(ListGetterSetter.getSmallPath()!=null) FolderCardText.setText(ListGetterSetter.getSmallPath().size() + " Songs");
        if(ListGetterSetter.getRecentPath()!=null) RecentAddCardText.setText(ListGetterSetter.getRecentPath().size() + " Songs");
    }
    public void fragmentLoad(){
        // replace swaps out any fragment already in R.id.frame, so repeated resumes keep a single
        // player fragment there.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame,new BottomPlayingFragment()).commit();
    }
}
