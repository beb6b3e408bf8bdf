/*
 * Exercises the folder grid built from the scanned library. openGrid creates two BIG songs in
 * Songs and one SMALL song in Voice, scans, and opens the grid after the home screen; each test
 * then finds rows by their displayed folder name. Long presses open a popup whose share and delete
 * items are fired directly by id, and deletion is confirmed through the latest alert dialog.
 * Checks read the files on disk and the static lists in ListGetterSetter and ExtractFolderData.
 * The last test follows a rename and a delete from the song list through favourites, playlists,
 * the grid and playback.
 */
package com.bririria.aviralchauhan.demoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ExtractFolderData;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;
import com.bririria.aviralchauhan.demoplayer.SongActivities.All_Songs;
import com.bririria.aviralchauhan.demoplayer.SongActivities.FolderDistribution;
import com.bririria.aviralchauhan.demoplayer.SongActivities.FolderPlay;
import com.bririria.aviralchauhan.demoplayer.SongActivities.MainLIst3;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.SongMethods.AppDatabaseAdapter;
import com.bririria.aviralchauhan.demoplayer.host.Host;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;

public class FoldersTest extends Phone {
    /**
     * These are kept so tests can check which files still exist after a delete and build the
     * renamed path.
     */
    private File a, b, memo;
    private FolderDistribution grid;

    /**
     * Every test calls this first, since folder() and the assertions read grid.
     */
    private void openGrid() {
        a = song("Songs", "Alpha", BIG, 0);
        b = song("Songs", "Beta", BIG, 0);
        memo = song("Voice", "Memo", SMALL, 0);
        scan();
        open(MainLIst3.class);
        grid = open(FolderDistribution.class);
    }

    /**
     * Rows are matched on their folderName text and searched through adapter positions.
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
     * assumes every folder fits on screen.
     */
    private View folder(String name) {
        RecyclerView list = grid.findViewById(R.id.folderRecycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.folderName)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    @Test
    public void gridCountsEachFolderAndATapOpensIt() {
        openGrid();
        // The size text wraps the count in parentheses: Songs holds Alpha and Beta, giving "(2)",
        // and Voice holds only Memo, giving "(1)".
        assertEquals("(2)", ((TextView) folder("Songs").findViewById(R.id.folderSize)).getText().toString());
        assertEquals("(1)", ((TextView) folder("Voice").findViewById(R.id.folderSize)).getText().toString());
        click(folder("Songs"));
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(FolderPlay.class.getName(), intent.getComponent().getClassName());
        // The names extra carries the folder's song titles in list order.
        assertEquals(list("Alpha", "Beta"), intent.getStringArrayListExtra("names"));
    }

    @Test
    public void aLongPressOpensOnlyTheMenu() {
        openGrid();
        longPress(folder("Songs"));
        // A long press must open the two-item menu without also counting as a tap, so no
        // FolderPlay start may be recorded.
        assertEquals(2, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        assertFalse(opened(grid, FolderPlay.class));
    }

    @Test
    public void deletingAFolderLeavesTheRestOfTheGridInPlace() {
        openGrid();
        RecyclerView list = grid.findViewById(R.id.folderRecycler);
        // The name at position 1 is read before position 0 is deleted. The single row left
        // afterwards must therefore be that folder, and the screen must not fall back to home.
        String kept = ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.folderName)).getText().toString();
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The action is fired by item id, so it runs without the popup ever being shown.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.folderDelete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets work posted by the delete run before the grid is checked.
        Host.idle(100);
        assertFalse(opened(grid, MainLIst3.class));
        assertEquals(1, list.getChildCount());
        assertEquals(kept, ((TextView) list.getChildAt(0).findViewById(R.id.folderName)).getText().toString());
    }

    @Test
    public void longPressSharesTheFoldersFiles() {
        openGrid();
        folder("Songs").performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.folderShare, 0);
        // The started activity is a chooser, and the send intent itself is carried in its
        // EXTRA_INTENT.
        Intent share = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        // Both files are shared as content URIs under this provider authority rather than as raw
        // file paths.
        assertEquals("com.bririria.sampleauthor.demoplayer.provider", files.get(0).getAuthority());
    }

    @Test
    public void longPressDeletesTheFoldersFilesOnceConfirmed() {
        openGrid();
        folder("Songs").performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.folderDelete, 0);
        // Choosing delete alone must not remove anything; only the positive button below does.
        assertTrue(a.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertFalse(a.exists() || b.exists());
        assertTrue(memo.exists());
        // Only Voice remains in the folder list, and the converted items list ends empty.
        assertEquals(list("Voice"), ListGetterSetter.getTotalFolder());
        assertEquals(list(), ListGetterSetter.getConvertedItemsList());
    }

    @Test
    public void renamingOrDeletingASongKeepsFoldersFavouritesAndPlaylistsInStep() {
        openGrid();
        AppDatabaseAdapter db = new AppDatabaseAdapter(app);
        db.saveFavourite("Alpha");
        // Solo holds only Alpha, while Duo holds Alpha and Beta.
        new ActivityMethods().saveData(list("Solo", "Duo"), app);
        db.saveDataPlaylist("Solo", "Alpha");
        db.saveDataPlaylist("Duo", "Alpha");
        db.saveDataPlaylist("Duo", "Beta");
        // This index is taken before the changes and used to read ExtractFolderData's nameList and
        // countList, which are indexed alike.
        int songs = ListGetterSetter.getTotalFolder().indexOf("Songs");

        All_Songs screen = open(All_Songs.class);
        Host.idle(1000);
        NavigationView menu = screen.findViewById(R.id.nav_view);
        // The row's menu icon picks which song the menu acts on. The action itself is then fired
        // by id through the nav_view menu.
        click(row(screen, R.id.recycler, 0).findViewById(R.id.recycler_menuImage));
        menu.getMenu().performIdentifierAction(R.id.Rename, 0);
        Host.idle(100);
        Dialog rename = SongMenuTest.dialog();
        ((TextView) rename.findViewById(R.id.newFileName)).setText("Gamma");
        click(rename.findViewById(R.id.saveNewName));
        // After Alpha is renamed to Gamma, the folder entry is renamed in place and the favourite
        // follows the new name. The playlists instead drop the song: Solo is left empty and
        // disappears, and Duo keeps only Beta.
        assertEquals(list("Gamma", "Beta"), ExtractFolderData.nameList.get(songs));
        assertEquals(list("Gamma"), column(db.showFavourite(), "name"));
        assertEquals(list("Duo"), new ActivityMethods().LoadData(app));
        assertEquals(list("Beta"), column(db.showDataPlaylist("Duo"), "SName"));

        // Row 1 is Beta; deleting it leaves the Songs folder with one name and a count of 1.
        click(row(screen, R.id.recycler, 1).findViewById(R.id.recycler_menuImage));
        menu.getMenu().performIdentifierAction(R.id.Delete, 0);
        Host.idle(100);
        SongMenuTest.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(list("Gamma"), ExtractFolderData.nameList.get(songs));
        assertEquals(Integer.valueOf(1), ExtractFolderData.countList.get(songs));

        // Reopening the grid shows that its data, not only the old screen, reflects both changes.
        open(MainLIst3.class);
        grid = open(FolderDistribution.class);
        click(folder("Songs"));
        Intent songsFolder = shadowOf(grid).getNextStartedActivity();
        assertEquals(list("Gamma"), songsFolder.getStringArrayListExtra("names"));
        FolderPlay folder = open(FolderPlay.class, songsFolder);
        click(row(folder, R.id.recycler, 0));
        assertEquals("Gamma", PlaybackService.Title);
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        // The played path is the renamed file in the same directory as the original Alpha.
        assertEquals(list(new File(a.getParent(), "Gamma.mp3").getPath()), PlaybackService.path);
    }
}
