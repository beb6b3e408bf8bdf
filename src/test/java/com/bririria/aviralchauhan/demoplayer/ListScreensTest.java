/*
 * Checks every song list screen against one small library. Alpha and Beta are BIG songs in Songs,
 * while Memo and Note are SMALL songs in Voice; Note is created with 30 as song()'s last argument
 * instead of 0. Rows are read by name through view holders, and a tap must leave PlaybackService
 * holding that screen's play key, the title and the position within that screen's own list.
 * Further tests cover the caps and pruning of the recent and most-played tables, the bottom bar,
 * search, the drawer, and screens stopping their work once destroyed.
 */
package com.bririria.aviralchauhan.demoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;
import com.bririria.aviralchauhan.demoplayer.SongActivities.All_Songs;
import com.bririria.aviralchauhan.demoplayer.SongActivities.FavouritesSongs;
import com.bririria.aviralchauhan.demoplayer.SongActivities.FolderPlay;
import com.bririria.aviralchauhan.demoplayer.SongActivities.MainLIst3;
import com.bririria.aviralchauhan.demoplayer.SongActivities.MostlyPlayed;
import com.bririria.aviralchauhan.demoplayer.SongActivities.New_Added;
import com.bririria.aviralchauhan.demoplayer.SongActivities.PlaylistActivity;
import com.bririria.aviralchauhan.demoplayer.SongActivities.RecentPlay;
import com.bririria.aviralchauhan.demoplayer.SongActivities.SmallFiles;
import com.bririria.aviralchauhan.demoplayer.SongAdapters.NewAllSongAdapter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.SongMethods.AppDatabaseAdapter;
import com.bririria.aviralchauhan.demoplayer.host.Host;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

public class ListScreensTest extends Phone {
    private File a, b;
    private AppDatabaseAdapter db;

    private void library() {
        a = song("Songs", "Alpha", BIG, 0);
        b = song("Songs", "Beta", BIG, 0);
        song("Voice", "Memo", SMALL, 0);
        song("Voice", "Note", SMALL, 30);
        scan();
        db = new AppDatabaseAdapter(app);
    }

    /**
     * This is static so other tests can read a screen's rows. It returns titles in adapter order
     * and needs every row to be laid out.
     */
    static ArrayList<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.recyclerName)).getText().toString());
        }
        return names;
    }

    /** Taps the row and checks that the service plays that song from this screen's list. */
    private static void tapPlays(Activity screen, int position, String id, String name) {
        click(row(screen, R.id.recycler, position));
        assertEquals(id, PlaybackService.playKey);
        assertEquals(name, PlaybackService.Title);
        // The position is the row's index in this screen's list, not its index in the whole
        // library.
        assertEquals(position, PlaybackService.position);
    }

    @Test
    public void allSongs() {
        library();
        All_Songs screen = open(All_Songs.class);
        assertEquals(list("Alpha", "Beta"), rows(screen));
        // Each screen sends its own play key string; this one is "All_Songs".
        tapPlays(screen, 1, "All_Songs", "Beta");
    }

    @Test
    public void smallFiles() {
        library();
        SmallFiles screen = open(SmallFiles.class);
        assertEquals(list("Memo", "Note"), rows(screen));
        tapPlays(screen, 1, "SmallFiles", "Note");
    }

    @Test
    public void recentlyAdded() {
        library();
        New_Added screen = open(New_Added.class);
        // Note, the song made with 30, is left out, while the three made with 0 are listed.
        assertEquals(list("Alpha", "Beta", "Memo"), rows(screen));
        tapPlays(screen, 2, "NewAdded", "Memo");
    }

    /**
     * Gone is not a scanned song, so it is dropped both from the screen and from the favourites
     * table.
     */
    @Test
    public void favouritesDropSongsNoLongerOnTheDevice() {
        library();
        db.saveFavourite("Beta");
        db.saveFavourite("Gone");
        FavouritesSongs screen = open(FavouritesSongs.class);
        assertEquals(list("Beta"), rows(screen));
        assertEquals(list("Beta"), column(db.showFavourite(), "name"));
        tapPlays(screen, 0, "Favourite", "Beta");
    }

    /**
     * The screen lists Alpha once, but the table keeps both of its rows and loses only Gone.
     */
    @Test
    public void recentlyPlayedListsEachSongOnce() {
        library();
        db.saveRecent("Alpha");
        db.saveRecent("Alpha");
        db.saveRecent("Gone");
        RecentPlay screen = open(RecentPlay.class);
        assertEquals(list("Alpha"), rows(screen));
        assertEquals(list("Alpha", "Alpha"), column(db.showRecent(), "name"));
        tapPlays(screen, 0, "Recent", "Alpha");
    }

    /**
     * 61 songs are saved once each and Song0 again, for 62 rows. Opening the screen must show 60
     * and rewrite the table to 60 distinct names.
     */
    @Test
    public void recentlyPlayedKeeps60AndRewritesTheTableFrom61Rows() {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < 61; i++) {
            names.add("Song" + i);
            song("Songs", "Song" + i, BIG, 0);
        }
        scan();
        db = new AppDatabaseAdapter(app);
        for (String name : names) {
            db.saveRecent(name);
        }
        db.saveRecent("Song0");
        RecentPlay screen = open(RecentPlay.class);
        RecyclerView list = screen.findViewById(R.id.recycler);
        assertEquals(60, list.getAdapter().getItemCount());
        ArrayList<String> table = column(db.showRecent(), "name");
        assertEquals(60, table.size());
        assertEquals(60, new java.util.HashSet<>(table).size());
    }

    @Test
    public void recentlyPlayedPlayStartsItsOnlySong() {
        library();
        db.saveRecent("Alpha");
        RecentPlay screen = open(RecentPlay.class);
        // The PLAY button starts the first row, which here is the only one.
        click(screen.findViewById(R.id.PLAY));
        assertEquals("Recent", PlaybackService.playKey);
        assertEquals("Alpha", PlaybackService.Title);
    }

    /**
     * Beta has three plays and is listed; Alpha has two and is not.
     */
    @Test
    public void mostPlayedNeedsThreePlays() {
        library();
        for (int i = 0; i < 3; i++) {
            db.saveMPlayed("Beta");
        }
        db.saveMPlayed("Alpha");
        db.saveMPlayed("Alpha");
        MostlyPlayed screen = open(MostlyPlayed.class);
        assertEquals(list("Beta"), rows(screen));
        tapPlays(screen, 0, "Most_Played", "Beta");
    }

    /**
     * One Alpha row and 150 Beta rows make 151. After opening, the table holds 150, and Alpha, the
     * earliest row, is gone.
     */
    @Test
    public void mostPlayedKeepsTheLast150Rows() {
        library();
        db.saveMPlayed("Alpha");
        for (int i = 0; i < 150; i++) {
            db.saveMPlayed("Beta");
        }
        open(MostlyPlayed.class);
        ArrayList<String> table = column(db.showMplayed(), "name");
        assertEquals(150, table.size());
        assertFalse(table.contains("Alpha"));
    }

    /**
     * 1 + 147 + 3 makes 151 rows, one over 150. Gone has three plays but is not on the device, so
     * Beta, with 147, is the only row shown.
     */
    @Test
    public void mostPlayedCountsOnlySongsStillOnTheDeviceWhenItCutsTheTable() {
        library();
        db.saveMPlayed("Alpha");
        for (int i = 0; i < 147; i++) {
            db.saveMPlayed("Beta");
        }
        for (int i = 0; i < 3; i++) {
            db.saveMPlayed("Gone");
        }
        assertEquals(list("Beta"), rows(open(MostlyPlayed.class)));
    }

    @Test
    public void folder() {
        library();
        // FolderPlay takes its songs from the names and paths extras rather than from the scan.
        FolderPlay screen = open(FolderPlay.class, songsFolder());
        assertEquals(list("Alpha", "Beta"), rows(screen));
        tapPlays(screen, 1, "FolderPlay", "Beta");
    }

    @Test
    public void playlist() {
        library();
        new ActivityMethods().saveData(list("Mix"), app);
        db.saveDataPlaylist("Mix", "Beta");
        // The playlist is picked by the playlistName extra.
        PlaylistActivity screen = open(PlaylistActivity.class, new Intent(app, PlaylistActivity.class).putExtra("playlistName", "Mix"));
        assertEquals(list("Beta"), rows(screen));
        tapPlays(screen, 0, "Playlist", "Beta");
    }

    @Test
    public void bottomBarFollowsPlaybackAndPlayStartsTheFirstRow() {
        library();
        All_Songs screen = open(All_Songs.class);
        ImageButton play = screen.findViewById(R.id.PLAY);
        // With nothing playing, PLAY starts the first row. After the idle, the adapter's static
        // row_index marks that row.
        click(play);
        assertEquals("Alpha", PlaybackService.Title);
        Host.idle(1000);
        assertEquals(0, NewAllSongAdapter.row_index);
        click(screen.findViewById(R.id.forward));
        assertEquals("Beta", PlaybackService.Title);
        // While a song plays, PLAY pauses it.
        click(play);
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        click(screen.findViewById(R.id.thumbnail_layout));
        assertTrue(opened(screen, com.bririria.aviralchauhan.demoplayer.SongActivities.PLayedSongNew.class));
    }

    @Test
    public void playOnAnEmptyListSaysSo() {
        scan();
        // An empty library makes each screen's PLAY show its own toast text.
        click(open(All_Songs.class).findViewById(R.id.PLAY));
        assertEquals("May be Your Storage has no songs", ShadowToast.getTextOfLatestToast());
        Host.idle(1000);
        click(open(SmallFiles.class).findViewById(R.id.PLAY));
        assertEquals("No Songs Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersByNameAndATapPlaysTheMatch() {
        library();
        All_Songs screen = open(All_Songs.class);
        Host.idle(1000);
        click(screen.findViewById(R.id.searchIcon));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchLayout).getVisibility());
        ((EditText) screen.findViewById(R.id.searchFilter)).setText("bet");
        Host.idle(100);
        ListView results = screen.findViewById(R.id.searchList);
        assertEquals(1, results.getAdapter().getCount());
        View match = results.getAdapter().getView(0, null, results);
        assertEquals("Beta", ((TextView) match.findViewById(R.id.recyclerName)).getText().toString());
        click(match);
        assertEquals("Beta", PlaybackService.Title);
    }

    @Test
    public void cancellingASearchBringsTheWholeListBack() {
        library();
        for (int i = 0; i < 3; i++) {
            db.saveMPlayed("Beta");
        }
        new ActivityMethods().saveData(list("Mix"), app);
        db.saveDataPlaylist("Mix", "Beta");
        // Beta gets three plays so Most Played has a row, and Mix holds Beta so the playlist
        // screen has one.
        Activity[] screens = {open(New_Added.class), open(MostlyPlayed.class), open(FolderPlay.class, songsFolder()),
                open(PlaylistActivity.class, new Intent(app, PlaylistActivity.class).putExtra("playlistName", "Mix"))};
        for (Activity screen : screens) {
            Host.idle(1000);
            click(screen.findViewById(R.id.searchIcon));
            ((EditText) screen.findViewById(R.id.searchFilter)).setText("bet");
            Host.idle(100);
            // Cancel must restore the full list and hide the results.
            click(screen.findViewById(R.id.cancelText));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.recycler).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.searchList).getVisibility());
        }
    }

    /**
     * The two songs share a title but sit in different folders. Tapping the second result must
     * play index 1 with the second scanned path, so the match is resolved by position, not by
     * title.
     */
    @Test
    public void aSearchRowPlaysItsOwnSongWhenTitlesRepeat() {
        song("Songs", "Same", BIG, 0);
        song("Live", "Same", BIG, 0);
        scan();
        All_Songs screen = open(All_Songs.class);
        Host.idle(1000);
        click(screen.findViewById(R.id.searchIcon));
        ((EditText) screen.findViewById(R.id.searchFilter)).setText("same");
        Host.idle(100);
        ListView results = screen.findViewById(R.id.searchList);
        click(results.getAdapter().getView(1, null, results));
        assertEquals(1, PlaybackService.position);
        assertEquals(ListGetterSetter.getPath().get(1), PlaybackService.PATH);
    }

    @Test
    public void aFolderLeftWhileItsCoversLoadLoadsThemOnReturn() {
        library();
        // Pausing and resuming right after setup must not leave the screen unable to react to the
        // search icon later.
        FolderPlay screen = Robolectric.buildActivity(FolderPlay.class, songsFolder()).setup().pause().resume().get();
        Host.idle(100);
        click(screen.findViewById(R.id.searchIcon));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchLayout).getVisibility());
    }

    @Test
    public void listScreensStopPollingOnceDestroyed() {
        library();
        new ActivityMethods().saveData(list("Mix"), app);
        db.saveDataPlaylist("Mix", "Beta");
        // All eight list screens are built, idled and torn down in turn, and quiet() must hold
        // once every one is destroyed.
        ActivityController<?>[] screens = {Robolectric.buildActivity(All_Songs.class), Robolectric.buildActivity(SmallFiles.class),
                Robolectric.buildActivity(New_Added.class), Robolectric.buildActivity(FavouritesSongs.class),
                Robolectric.buildActivity(RecentPlay.class), Robolectric.buildActivity(MostlyPlayed.class),
                Robolectric.buildActivity(FolderPlay.class, songsFolder()),
                Robolectric.buildActivity(PlaylistActivity.class, new Intent(app, PlaylistActivity.class).putExtra("playlistName", "Mix"))};
        for (ActivityController<?> screen : screens) {
            screen.setup();
            Host.idle(1000);
            screen.pause().stop().destroy();
        }
        assertTrue(quiet());
    }

    private Intent songsFolder() {
        // The paths are listed in the same order as the names, one path per title, for the Songs
        // folder.
        return new Intent(app, FolderPlay.class).putExtra("names", list("Alpha", "Beta")).putExtra("paths", list(a.getPath(), b.getPath()));
    }

    @Test
    public void drawerOpensTheOtherScreensAndHomeGoesHome() {
        library();
        All_Songs screen = open(All_Songs.class);
        click(screen.findViewById(R.id.menuIcon));
        NavigationView menu = screen.findViewById(R.id.nav_view);
        assertTrue(menu.getMenu().findItem(R.id.AllSong).isChecked());
        // Choosing the screen already shown toasts instead of starting a new one.
        screen.onNavigationItemSelected(menu.getMenu().findItem(R.id.AllSong));
        assertEquals("Already Opened", ShadowToast.getTextOfLatestToast());
        screen.onNavigationItemSelected(menu.getMenu().findItem(R.id.NewlyPlayed));
        assertTrue(opened(screen, RecentPlay.class));
        click(screen.findViewById(R.id.homeButton));
        assertTrue(opened(screen, MainLIst3.class));
    }
}
