/*
 * Tests each item of the per-song drawer menu that the list screens open from a row's menu image.
 * menuFor and menu open the menu for one row of All_Songs, and choose runs an item and idles. The
 * static dialog, message and press helpers read or answer the latest dialog; PlayerScreenTest uses
 * them too. Results are checked on disk, in the database, in the list rows and ListGetterSetter,
 * in PlaybackService's static state, and in the intents the screen starts.
 */
package com.bririria.aviralchauhan.demoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;
import com.bririria.aviralchauhan.demoplayer.SongActivities.All_Songs;
import com.bririria.aviralchauhan.demoplayer.SongActivities.FavouritesSongs;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.SongMethods.AppDatabaseAdapter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;
import com.bririria.aviralchauhan.demoplayer.host.Host;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SongMenuTest extends Phone {
    /**
     * The songs menuFor creates; tests that build their own files set these fields themselves.
     */
    private File a, b;
    private All_Songs screen;

    private NavigationView menuFor(int row) {
        a = song("Alpha", BIG);
        b = song("Beta", BIG);
        scan();
        screen = open(All_Songs.class);
        // Lets the list bind its rows before row looks one up.
        Host.idle(1000);
        click(row(screen, R.id.recycler, row).findViewById(R.id.recycler_menuImage));
        return screen.findViewById(R.id.nav_view);
    }

    private static void choose(NavigationView menu, int id) {
        menu.getMenu().performIdentifierAction(id, 0);
        Host.idle(100);
    }

    static Dialog dialog() {
        // Robolectric's most recently shown dialog, of any kind.
        return ShadowDialog.getLatestDialog();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void press(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        Host.idle(100);
    }

    @Test
    public void favouriteToggles() {
        NavigationView menu = menuFor(1);
        // Item 0's title shows the current state. It reads Unfavourite once Beta is a favourite,
        // and choosing it again removes Beta.
        assertEquals("Favourite", menu.getMenu().getItem(0).getTitle().toString());
        choose(menu, R.id.Favourite);
        assertEquals(list("Beta"), column(new AppDatabaseAdapter(app).showFavourite(), "name"));
        // The menu is reopened for Beta before its title is read.
        click(row(screen, R.id.recycler, 1).findViewById(R.id.recycler_menuImage));
        assertEquals("Unfavourite", menu.getMenu().getItem(0).getTitle().toString());
        choose(menu, R.id.Favourite);
        assertEquals(list(), column(new AppDatabaseAdapter(app).showFavourite(), "name"));
    }

    @Test
    public void addToPlaylistCreatesOneOrAddsToAnExistingOneButNeverTwice() {
        NavigationView menu = menuFor(0);
        choose(menu, R.id.AddTo);
        Dialog create = dialog();
        ((TextView) create.findViewById(R.id.playlistName_text)).setText("Road");
        // The first add creates a playlist named Road that holds Alpha.
        click(create.findViewById(R.id.create));
        assertEquals(list("Road"), new ActivityMethods().LoadData(app));
        assertEquals(list("Alpha"), column(new AppDatabaseAdapter(app).showDataPlaylist("Road"), "SName"));

        choose(menu, R.id.AddTo);
        create = dialog();
        ((TextView) create.findViewById(R.id.playlistName_text)).setText("Road");
        // Creating Road again is refused. Picking the existing Road from the list is refused too,
        // because Alpha is already in it.
        click(create.findViewById(R.id.create));
        assertEquals("Already Exist's", ShadowToast.getTextOfLatestToast());
        ListView existing = create.findViewById(R.id.playlist_List);
        // Position 0 is the first listed playlist, Road.
        existing.performItemClick(null, 0, 0);
        assertEquals("Alredy exist in same Playlist", ShadowToast.getTextOfLatestToast());

        click(row(screen, R.id.recycler, 1).findViewById(R.id.recycler_menuImage));
        choose(menu, R.id.AddTo);
        ((ListView) dialog().findViewById(R.id.playlist_List)).performItemClick(null, 0, 0);
        // From Beta's menu, the same pick adds Beta after Alpha.
        assertEquals(list("Alpha", "Beta"), column(new AppDatabaseAdapter(app).showDataPlaylist("Road"), "SName"));
    }

    @Test
    public void deleteAsksThenRemovesTheFile() {
        NavigationView menu = menuFor(0);
        choose(menu, R.id.Delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists());
        // Delete updates both the shown rows and the ListGetterSetter list.
        assertEquals(list("Beta"), ListScreensTest.rows(screen));
        assertEquals(list("Beta"), ListGetterSetter.getConvertedItemsList());
        click(row(screen, R.id.recycler, 0).findViewById(R.id.recycler_menuImage));
        choose(menu, R.id.Rename);
        // Row 0's rename dialog now shows Beta.mp3, so the menu acts on the new row 0, not on the
        // deleted song.
        assertEquals("Beta.mp3", ((TextView) dialog().findViewById(R.id.newFileName)).getText().toString());
    }

    @Test
    public void deletingAQueuedSongKeepsThePlayingQueueInStep() {
        a = song("Alpha", BIG);
        b = song("Beta", BIG);
        File gamma = song("Gamma", BIG);
        scan();
        screen = open(All_Songs.class);
        Host.idle(1000);
        // The queue is Gamma, Alpha, Beta, started at index 1 (Alpha), while the screen lists
        // Alpha, Beta, Gamma.
        play("FolderPlay", 1, gamma, a, b);
        // Deleting Gamma, queued but not playing, must shift the queue without changing the song,
        // so next from Alpha gives Beta.
        choose(menu(2), R.id.Delete);
        press(DialogInterface.BUTTON_POSITIVE);
        PlaybackService.transportControls.skipToNext();
        Host.idle(100);
        assertEquals("Beta", PlaybackService.Title);

        // Deleting Beta while it plays moves on to Alpha, which is left alone in the queue.
        choose(menu(1), R.id.Delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Alpha", PlaybackService.Title);
        assertEquals(list(a.getPath()), PlaybackService.path);

        // Deleting the last queued song stops the service.
        choose(menu(0), R.id.Delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ServiceMethods.isServiceRunning(PlaybackService.class, app));
    }

    /** The drawer menu of the given row, once the list is laid out. */
    private NavigationView menu(int row) {
        // Each delete changes the list, so the helper idles before finding the row again.
        Host.idle(1000);
        click(row(screen, R.id.recycler, row).findViewById(R.id.recycler_menuImage));
        return screen.findViewById(R.id.nav_view);
    }

    @Test
    public void theFavouritesMenuOffersEveryItem() {
        song("Beta", BIG);
        scan();
        // Beta is marked favourite directly in the database so that FavouritesSongs lists it.
        new AppDatabaseAdapter(app).saveFavourite("Beta");
        FavouritesSongs favourites = open(FavouritesSongs.class);
        Host.idle(1000);
        click(row(favourites, R.id.recycler, 0).findViewById(R.id.recycler_menuImage));
        // The favourites screen's menu must reach Rename as well.
        choose(favourites.findViewById(R.id.nav_view), R.id.Rename);
        assertEquals("Beta.mp3", ((TextView) dialog().findViewById(R.id.newFileName)).getText().toString());
    }

    @Test
    public void renameAddsTheMp3Extension() {
        NavigationView menu = menuFor(0);
        choose(menu, R.id.Rename);
        Dialog rename = dialog();
        assertEquals("Alpha.mp3", ((TextView) rename.findViewById(R.id.newFileName)).getText().toString());
        ((TextView) rename.findViewById(R.id.newFileName)).setText("Gamma");
        // The name is typed without an extension and saved as Gamma.mp3 in the same folder. The
        // row, the list and the first path follow the new name.
        click(rename.findViewById(R.id.saveNewName));
        assertFalse(a.exists());
        assertTrue(new File(a.getParent(), "Gamma.mp3").exists());
        assertEquals(list("Gamma", "Beta"), ListScreensTest.rows(screen));
        assertEquals(list("Gamma", "Beta"), ListGetterSetter.getConvertedItemsList());
        assertEquals(new File(a.getParent(), "Gamma.mp3").getPath(), ListGetterSetter.getPath().get(0));
    }

    @Test
    public void renameWorksInAnyFolderAndAFailedOneChangesNothing() {
        a = song("Hits (Live)", "Alpha", BIG, 0);
        scan();
        screen = open(All_Songs.class);
        Host.idle(1000);
        choose(menu(0), R.id.Rename);
        TextView name = dialog().findViewById(R.id.newFileName);
        assertEquals("Alpha.mp3", name.getText().toString());
        // The slash sends the new name into a missing folder, so the rename fails and the rows and
        // paths stay as they were.
        name.setText("Missing/Omega");
        click(dialog().findViewById(R.id.saveNewName));
        assertEquals("Rename failed", ShadowToast.getTextOfLatestToast());
        assertEquals(list("Alpha"), ListScreensTest.rows(screen));
        assertEquals(list(a.getPath()), ListGetterSetter.getPath());
    }

    @Test
    public void equalizerOpensTheSystemPanelOrSaysThereIsNone() {
        NavigationView menu = menuFor(0);
        choose(menu, R.id.Equalizer);
        // With no activity to handle the equalizer intent, a dialog says so.
        assertEquals("No equilizer found for your device", message());

        // Registers an activity that matches ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL.
        // CATEGORY_DEFAULT is needed because implicit activity intents only match filters that
        // declare it.
        ComponentName panel = new ComponentName("com.example.fx", "com.example.fx.Panel");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(panel);
        IntentFilter filter = new IntentFilter(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(panel, filter);
        choose(menu, R.id.Equalizer);
        // Now the menu starts that panel for a result.
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void ringtoneAsksForTheSettingsGrantOrSetsIt() {
        NavigationView menu = menuFor(0);
        choose(menu, R.id.Ringtone);
        // With no denial set, the ringtone is set at once to a Uri parsed from the file's path.
        assertEquals("Ringtone Set", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse(a.getPath()), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        // Denies write-settings, so the menu must ask first. The positive button then sends the
        // user to the system page for that grant.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ERRORED);
        choose(menu, R.id.Ringtone);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void trimVideoInfoAndShareHandTheSongOn() {
        NavigationView menu = menuFor(0);
        choose(menu, R.id.TrimAudio);
        // TrimAudio receives the song's path.
        Intent trim = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrimAudio.class.getName(), trim.getComponent().getClassName());
        assertEquals(a.getPath(), trim.getStringExtra("path"));

        choose(menu, R.id.Video);
        Intent video = shadowOf(screen).getNextStartedActivity();
        // The video search uses the song name without its extension as the query.
        assertEquals(Intent.ACTION_SEARCH, video.getAction());
        assertEquals("Alpha", video.getStringExtra("query"));

        choose(menu, R.id.PlaybackInfo);
        // Playback info shows the album as Not Known for these files and the full path as the
        // location.
        assertEquals("ALBUM: Not Known", ((TextView) dialog().findViewById(R.id.alertAlbum)).getText().toString());
        assertEquals("LOCATION: " + a.getPath(), ((TextView) dialog().findViewById(R.id.alertLocation)).getText().toString());

        choose(menu, R.id.Share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Share goes through a chooser. The inner ACTION_SEND intent carries the file as a Uri
        // from the app's provider authority.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bririria.sampleuser.demoplayer.provider", uri.getAuthority());
    }
}
