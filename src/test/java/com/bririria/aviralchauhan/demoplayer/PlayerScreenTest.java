/*
 * Checks the full-screen player PLayedSongNew against a running PlaybackService. player creates
 * two scanned songs (Alpha at 01:40, Beta at 03:20), plays them from index 0 and opens the screen.
 * Clicks on the controls, the seek bar and the bottom-sheet menu are checked against the service's
 * static state, the files on disk and the favourite table. Leaving the screen is checked against
 * the activities it starts.
 */
package com.bririria.aviralchauhan.demoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririria.aviralchauhan.demoplayer.SongActivities.MainLIst3;
import com.bririria.aviralchauhan.demoplayer.SongActivities.PLayedSongNew;
import com.bririria.aviralchauhan.demoplayer.SongMethods.AppDatabaseAdapter;
import com.bririria.aviralchauhan.demoplayer.host.Host;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PlayerScreenTest extends Phone {
    /**
     * The songs the setup creates, kept for path and existence checks.
     */
    private File a, b;
    private PLayedSongNew screen;

    private void player() {
        a = song("Alpha", BIG);
        // Twice BIG, so its end time reads 03:20 against Alpha's 01:40.
        b = song("Beta", 3_200_000);
        scan();
        play("All_Songs", 0, a, b);
        screen = open(PLayedSongNew.class);
        // Lets the screen bind the playing song and start its time updates.
        Host.idle(1000);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSongItsTimesAndItsControlsDriveThePlayback() {
        player();
        assertEquals("Alpha", text(R.id.nameText));
        // Time texts carry a trailing space.
        assertEquals("01:40 ", text(R.id.songendTime));
        Host.idle(4000);
        // The idles since play started add up to 5,200, which the screen shows as 00:05.
        assertEquals("00:05 ", text(R.id.songstartTime));

        // songPlay toggles: the first click pauses and the second resumes.
        click(screen.findViewById(R.id.songPlay));
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        click(screen.findViewById(R.id.songPlay));
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        click(screen.findViewById(R.id.songNext));
        Host.idle(1000);
        assertEquals("Beta", text(R.id.nameText));
        assertEquals("03:20 ", text(R.id.songendTime));
        // songBack from Beta, near its start, returns to Alpha.
        click(screen.findViewById(R.id.songBack));
        assertEquals("Alpha", PlaybackService.Title);

        // With repeat on, shuffle is refused here just as it is through the transport controls.
        click(screen.findViewById(R.id.songRepeat));
        assertEquals(R.drawable.setrepeat, PlaybackService.repeatIcon);
        click(screen.findViewById(R.id.songShuffle));
        assertEquals("please off the Repeat Mode", ShadowToast.getTextOfLatestToast());

        SeekBar seek = screen.findViewById(R.id.songSeekbar);
        // Calls the screen's seek listener with fromUser true, as a drag to 60,000 would. The
        // player must end up at or past that position.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 60_000, true);
        Host.idle(100);
        assertTrue(PlaybackService.mediaPlayer.getCurrentPosition() >= 60_000);
    }

    @Test
    public void menuSheetFavouritesAndRenamesTheSong() {
        player();
        click(screen.findViewById(R.id.played_menu));
        Host.idle(1000);
        // Opening the menu leaves its sheet half expanded.
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED,
                BottomSheetBehavior.from(screen.findViewById(R.id.Playedfunction_layout)).getState());
        NavigationView menu = screen.findViewById(R.id.function_Navview);
        assertEquals("Favourite", menu.getMenu().findItem(R.id.Favourite).getTitle().toString());
        menu.getMenu().performIdentifierAction(R.id.Favourite, 0);
        assertEquals(list("Alpha"), column(new AppDatabaseAdapter(app).showFavourite(), "name"));

        menu.getMenu().performIdentifierAction(R.id.Rename, 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.newFileName)).setText("Omega");
        // Saving renames the file on disk. The new name must reach the service title, the screen
        // title and the favourite row.
        click(rename.findViewById(R.id.saveNewName));
        assertTrue(new File(a.getParent(), "Omega.mp3").exists());
        assertEquals("Omega", PlaybackService.Title);
        assertEquals("Omega", text(R.id.nameText));
        assertEquals(list("Omega"), column(new AppDatabaseAdapter(app).showFavourite(), "name"));
    }

    @Test
    public void renameWorksInAnyFolderAndAFailedOneChangesNothing() {
        // The folder name has a space and parentheses, which the rename must handle.
        a = song("Hits (Live)", "Alpha", BIG, 0);
        scan();
        play("All_Songs", 0, a);
        screen = open(PLayedSongNew.class);
        Host.idle(1000);
        click(screen.findViewById(R.id.played_menu));
        NavigationView menu = screen.findViewById(R.id.function_Navview);
        menu.getMenu().performIdentifierAction(R.id.Rename, 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        TextView name = rename.findViewById(R.id.newFileName);
        assertEquals("Alpha.mp3", name.getText().toString());
        // The slash points the new name into a folder that does not exist. The rename fails, and
        // the song keeps its title and path.
        name.setText("Missing/Omega");
        click(rename.findViewById(R.id.saveNewName));
        assertEquals("Rename failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha", PlaybackService.Title);
        assertEquals(list(a.getPath()), PlaybackService.path);
    }

    @Test
    public void menuSheetDeletesTheSongAndMovesOn() {
        player();
        click(screen.findViewById(R.id.played_menu));
        NavigationView menu = screen.findViewById(R.id.function_Navview);
        menu.getMenu().performIdentifierAction(R.id.Delete, 0);
        // Confirms with the shared helper, which presses a button on the latest androidx
        // AlertDialog.
        SongMenuTest.press(DialogInterface.BUTTON_POSITIVE);
        // Deleting Alpha removes the file and moves on to Beta, which becomes the whole queue.
        assertFalse(a.exists());
        assertEquals("Beta", PlaybackService.Title);
        assertEquals(list(b.getPath()), PlaybackService.path);
    }

    @Test
    public void deletingThePlayingSongPlaysTheOneAfterIt() {
        a = song("Alpha", BIG);
        b = song("Beta", BIG);
        File c = song("Gamma", BIG);
        File d = song("Delta", BIG);
        scan();
        // Starts at index 3, the last song. Deleting it wraps to Alpha and drops Delta from the
        // queue.
        play("All_Songs", 3, a, b, c, d);
        screen = open(PLayedSongNew.class);
        deleteThePlayingSong();
        assertEquals("Alpha", PlaybackService.Title);
        assertEquals(list(a.getPath(), b.getPath(), c.getPath()), PlaybackService.path);

        // With repeat on, deleting still moves on from Alpha to Beta rather than repeating the
        // deleted song.
        click(screen.findViewById(R.id.songRepeat));
        deleteThePlayingSong();
        assertEquals("Beta", PlaybackService.Title);
        assertEquals(list(b.getPath(), c.getPath()), PlaybackService.path);
    }

    private void deleteThePlayingSong() {
        click(screen.findViewById(R.id.played_menu));
        ((NavigationView) screen.findViewById(R.id.function_Navview)).getMenu().performIdentifierAction(R.id.Delete, 0);
        SongMenuTest.press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void homeAndStoppedPlaybackReturnToTheHomeScreen() {
        player();
        click(screen.findViewById(R.id.played_home));
        // The home button starts MainLIst3.
        assertTrue(opened(screen, MainLIst3.class));

        screen = open(PLayedSongNew.class);
        // Stopping playback from outside the screen also sends it home and finishes it.
        PlaybackService.transportControls.stop();
        Host.idle(1000);
        assertTrue(opened(screen, MainLIst3.class));
        assertTrue(screen.isFinishing());
    }
}
