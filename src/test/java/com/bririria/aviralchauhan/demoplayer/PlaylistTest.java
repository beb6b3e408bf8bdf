/*
 * Tests the playlist cards on the home screen MainLIst3 and the song list of PlaylistActivity.
 * homeWithPlaylists scans Alpha and Beta, stores the playlist names through ActivityMethods, adds
 * both songs to each playlist in the database, then opens home. The tests long-press a card to
 * reach its options dialog, answer it with its buttons, and check the stored names and SName rows
 * afterwards.
 */
package com.bririria.aviralchauhan.demoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririria.aviralchauhan.demoplayer.SongActivities.MainLIst3;
import com.bririria.aviralchauhan.demoplayer.SongActivities.PlaylistActivity;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.SongMethods.AppDatabaseAdapter;
import com.bririria.aviralchauhan.demoplayer.host.Host;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class PlaylistTest extends Phone {
    /**
     * Set by homeWithPlaylists; a test that skips that helper must create its own adapter.
     */
    private AppDatabaseAdapter db;

    private MainLIst3 homeWithPlaylists(String... names) {
        song("Alpha", BIG);
        song("Beta", BIG);
        scan();
        db = new AppDatabaseAdapter(app);
        // LoadData returns the names in the order they were saved, as the rename test shows.
        new ActivityMethods().saveData(list(names), app);
        for (String name : names) {
            db.saveDataPlaylist(name, "Alpha");
            db.saveDataPlaylist(name, "Beta");
        }
        return open(MainLIst3.class);
    }

    private static void press(int button) {
        // Works on Robolectric's latest framework AlertDialog. SongMenuTest.press casts to the
        // androidx one instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Host.idle(100);
    }

    @Test
    public void longPressOnACardDeletesThePlaylistOnceConfirmed() {
        MainLIst3 home = homeWithPlaylists("Road", "Mix");
        // The options dialog's positive button picks delete, which asks again. Only the second
        // positive press removes Road's songs and its name, leaving Mix.
        row(home, R.id.PlaylistRecycler, 0).performLongClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(list("Alpha", "Beta"), column(db.showDataPlaylist("Road"), "SName"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(list(), column(db.showDataPlaylist("Road"), "SName"));
        assertEquals(list("Mix"), new ActivityMethods().LoadData(app));
    }

    /** Long-presses the first card and picks RENAME. */
    private static Dialog renameDialog(MainLIst3 home) {
        row(home, R.id.PlaylistRecycler, 0).performLongClick();
        // The options dialog's negative button is rename.
        press(DialogInterface.BUTTON_NEGATIVE);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLongPressOpensOnlyTheOptions() {
        MainLIst3 home = homeWithPlaylists("Road");
        // A real held touch rather than performLongClick, so a tap firing alongside the long press
        // would open PlaylistActivity and fail the check.
        longPress(row(home, R.id.PlaylistRecycler, 0));
        assertEquals("Select the option from below..!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(opened(home, PlaylistActivity.class));
    }

    @Test
    public void renameTouchesOnlyThatPlaylist() {
        Dialog rename = renameDialog(homeWithPlaylists("Rock", "Rock Hits"));
        ((TextView) rename.findViewById(R.id.playlistName_text)).setText("Pop");
        // Renaming Rock must leave Rock Hits, whose name starts the same, untouched.
        click(rename.findViewById(R.id.create));
        assertEquals(list("Alpha", "Beta"), column(db.showDataPlaylist("Pop"), "SName"));
        assertEquals(list("Alpha", "Beta"), column(db.showDataPlaylist("Rock Hits"), "SName"));
    }

    @Test
    public void homeDropsTheCardOfAPlaylistRemovedMeanwhile() {
        song("Alpha", BIG);
        scan();
        new ActivityMethods().saveData(list("Road"), app);
        new AppDatabaseAdapter(app).saveDataPlaylist("Road", "Alpha");
        // The controller is kept so home can be stopped while the playlist screen runs, and
        // restarted later.
        ActivityController<MainLIst3> home = Robolectric.buildActivity(MainLIst3.class).setup();
        Host.idle(100);
        home.pause().stop();
        PlaylistActivity screen = open(PlaylistActivity.class, new Intent(app, PlaylistActivity.class).putExtra("playlistName", "Road"));
        click(row(screen, R.id.recycler, 0).findViewById(R.id.recycler_menuImage));
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.AddTo, 0);
        home.restart().resume();
        Host.idle(100);
        RecyclerView cards = home.get().findViewById(R.id.PlaylistRecycler);
        // Back on home, the removed playlist's card must be gone.
        assertEquals(0, cards.getChildCount());
    }

    @Test
    public void renameRefusesANameInUse() {
        Dialog rename = renameDialog(homeWithPlaylists("Road", "Mix"));
        TextView name = rename.findViewById(R.id.playlistName_text);
        name.setText("Mix");
        // A taken name is refused with a toast, and the dialog stays open for another try.
        click(rename.findViewById(R.id.create));
        assertEquals("Already Exist's", ShadowToast.getTextOfLatestToast());
        name.setText("Trip");
        click(rename.findViewById(R.id.create));
        // The new name takes Road's place at the front of the stored order.
        assertEquals(list("Trip", "Mix"), new ActivityMethods().LoadData(app));
        assertEquals(list("Alpha", "Beta"), column(db.showDataPlaylist("Trip"), "SName"));
    }

    @Test
    public void theMenusSecondItemRemovesTheSongAndTheLastSongThePlaylist() {
        homeWithPlaylists("Road");
        PlaylistActivity screen = open(PlaylistActivity.class, new Intent(app, PlaylistActivity.class).putExtra("playlistName", "Road"));
        Host.idle(1000);
        NavigationView menu = screen.findViewById(R.id.nav_view);
        click(row(screen, R.id.recycler, 0).findViewById(R.id.recycler_menuImage));
        // The second item keeps the AddTo id but reads Remove From Playlist here.
        assertEquals("Remove From Playlist", menu.getMenu().getItem(1).getTitle().toString());
        String first = ListScreensTest.rows(screen).get(0);
        menu.getMenu().performIdentifierAction(R.id.AddTo, 0);
        Host.idle(100);
        assertEquals(1, column(db.showDataPlaylist("Road"), "SName").size());
        // One of the two songs is gone, and it is the one from the first row.
        assertTrue(!column(db.showDataPlaylist("Road"), "SName").contains(first));

        click(row(screen, R.id.recycler, 0).findViewById(R.id.recycler_menuImage));
        menu.getMenu().performIdentifierAction(R.id.AddTo, 0);
        Host.idle(100);
        // Removing the last song also deletes the playlist's name and sends the user home.
        assertEquals(list(), column(db.showDataPlaylist("Road"), "SName"));
        assertEquals(list(), new ActivityMethods().LoadData(app));
        assertTrue(opened(screen, MainLIst3.class));
    }
}
