/*
 * Checks the home screen: its card counts, folder and playlist headers, the cards that open each
 * list screen, playlist pruning, and the mini player. Songs are created and scanned, and database
 * rows are written through AppDatabaseAdapter before MainLIst3 is opened, so the screen reads them
 * during setup. Assertions compare the exact displayed strings and check which activity a click
 * started.
 */
package com.bririria.aviralchauhan.demoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ExtractFolderData;
import com.bririria.aviralchauhan.demoplayer.SongActivities.All_Songs;
import com.bririria.aviralchauhan.demoplayer.SongActivities.FavouritesSongs;
import com.bririria.aviralchauhan.demoplayer.SongActivities.FolderDistribution;
import com.bririria.aviralchauhan.demoplayer.SongActivities.MainLIst3;
import com.bririria.aviralchauhan.demoplayer.SongActivities.MostlyPlayed;
import com.bririria.aviralchauhan.demoplayer.SongActivities.New_Added;
import com.bririria.aviralchauhan.demoplayer.SongActivities.PLayedSongNew;
import com.bririria.aviralchauhan.demoplayer.SongActivities.PlaylistActivity;
import com.bririria.aviralchauhan.demoplayer.SongActivities.RecentPlay;
import com.bririria.aviralchauhan.demoplayer.SongActivities.SmallFiles;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.SongMethods.AppDatabaseAdapter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;
import com.bririria.aviralchauhan.demoplayer.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class HomeTest extends Phone {
    /**
     * Reads a TextView's text by id; it throws ClassCastException if the id is not a TextView.
     */
    private String text(MainLIst3 home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsCountTheListsAndOpenTheirScreens() {
        song("Songs", "Big", BIG, 0);
        song("Voice", "Small", SMALL, 30);
        scan();
        AppDatabaseAdapter db = new AppDatabaseAdapter(app);
        db.saveFavourite("Big");
        db.saveRecent("Big");
        db.saveRecent("Big");
        db.saveRecent("Small");
        MainLIst3 home = open(MainLIst3.class);

        // Big is the only BIG song and Small the only SMALL one, so each of the first four cards
        // shows 1. Recently played shows 2 because Big's two saves count once and Small adds one.
        // Folders(2) counts Songs and Voice.
        assertEquals("1 Songs", text(home, R.id.Alltext));
        assertEquals("1 Songs", text(home, R.id.folderText));
        assertEquals("1 Songs", text(home, R.id.favouritetext));
        assertEquals("1 Songs", text(home, R.id.recentltAddText));
        assertEquals("2 Songs", text(home, R.id.recentlyPlayedText));
        assertEquals("Folders(2)", text(home, R.id.folders));
        assertEquals("PLAYLISTS (0)", text(home, R.id.playlists));
        // Opening the home screen must also leave the ExtractFolderData service running.
        assertTrue(ServiceMethods.isServiceRunning(ExtractFolderData.class, app));

        // Cards and screens are paired by index; the folder card opens SmallFiles, while the
        // folders header opens the folder grid.
        int[] cards = {R.id.AllsongCard, R.id.folderCard, R.id.favouritecard, R.id.recentltAddCard,
                R.id.recentlyPlayedCard, R.id.MostPlayedCard, R.id.folders};
        Class<?>[] screens = {All_Songs.class, SmallFiles.class, FavouritesSongs.class, New_Added.class,
                RecentPlay.class, MostlyPlayed.class, FolderDistribution.class};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            assertTrue(opened(home, screens[i]));
        }
    }

    @Test
    public void recentlyPlayedShowsAtMost60() {
        AppDatabaseAdapter db = new AppDatabaseAdapter(app);
        // 61 saves are made here, so the card must cap its count at 60.
        for (int i = 0; i < 61; i++) {
            db.saveRecent("Song " + i);
        }
        assertEquals("60 Songs", text(open(MainLIst3.class), R.id.recentlyPlayedText));
    }

    @Test
    public void aPlaylistWithoutCoverArtShowsACardThatOpensIt() {
        song("Big", BIG);
        scan();
        // saveData registers the playlist name, and saveDataPlaylist adds Big to it.
        new ActivityMethods().saveData(list("Road"), app);
        new AppDatabaseAdapter(app).saveDataPlaylist("Road", "Big");
        MainLIst3 home = open(MainLIst3.class);

        assertEquals("PLAYLISTS (1)", text(home, R.id.playlists));
        click(row(home, R.id.PlaylistRecycler, 0));
        assertTrue(opened(home, PlaylistActivity.class));
    }

    @Test
    public void playlistsWhoseSongsAreGoneArePruned() {
        song("Big", BIG);
        scan();
        new ActivityMethods().saveData(list("Gone", "Kept"), app);
        AppDatabaseAdapter db = new AppDatabaseAdapter(app);
        // Gone holds only a song that is not on the device, so it is removed. Kept loses that
        // entry but keeps Big, leaving one playlist both in the stored names and on screen.
        db.saveDataPlaylist("Gone", "Deleted song");
        db.saveDataPlaylist("Kept", "Deleted song");
        db.saveDataPlaylist("Kept", "Big");
        MainLIst3 home = open(MainLIst3.class);

        assertEquals("PLAYLISTS (1)", text(home, R.id.playlists));
        assertEquals(list("Kept"), new ActivityMethods().LoadData(app));
        assertEquals(list("Big"), column(db.showDataPlaylist("Kept"), "SName"));
    }

    @Test
    public void miniPlayerFollowsPlaybackAndHidesWhenNothingPlays() {
        File a = song("A", BIG);
        File b = song("B", BIG);
        scan();
        MainLIst3 home = open(MainLIst3.class);
        // With nothing playing, the mini player layout is gone.
        assertEquals(View.GONE, home.findViewById(R.id.fragmentSongLayout).getVisibility());

        // Playback starts from All_Songs at index 0 with the list A, B. The home screen is
        // reopened so it reads that state during setup.
        play("All_Songs", 0, a, b);
        home = open(MainLIst3.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragmentSongLayout).getVisibility());
        assertEquals("A", text(home, R.id.fragmentName));
        // Next moves to B once the idle has passed, and the play button then pauses instead of
        // starting.
        click(home.findViewById(R.id.FragmentNext));
        Host.idle(1000);
        assertEquals("B", text(home, R.id.fragmentName));
        click(home.findViewById(R.id.FragmentPlay));
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        click(home.findViewById(R.id.fragmentSongLayout));
        assertTrue(opened(home, PLayedSongNew.class));

        // The same home instance is kept from here on. It hides the layout after the stop and
        // shows B after playback restarts, without being reopened.
        PlaybackService.transportControls.stop();
        Host.idle(1000);
        assertEquals(View.GONE, home.findViewById(R.id.fragmentSongLayout).getVisibility());
        play("All_Songs", 1, a, b);
        Host.idle(1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fragmentSongLayout).getVisibility());
        assertEquals("B", text(home, R.id.fragmentName));
    }

    @Test
    public void theMiniPlayerPollsOnlyWhileTheHomeScreenIsShown() {
        scan();
        // Several pause and resume cycles run before stop and destroy, and Phone's quiet() check
        // must hold afterwards.
        Robolectric.buildActivity(MainLIst3.class).setup().pause().resume().pause().resume().pause().stop().destroy();
        assertTrue(quiet());
    }
}
