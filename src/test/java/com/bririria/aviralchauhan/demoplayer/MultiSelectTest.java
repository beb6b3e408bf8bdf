/*
 * Checks multi-select on the all-songs list. select() creates three BIG songs, long-presses the
 * first given row to enter selection mode, then taps the other given rows to toggle them. A
 * selected row is recognised by a magenta ColorDrawable background. Tests then drive select-all,
 * share and the confirmed delete, checking the files, the intents and the list left behind.
 */
package com.bririria.aviralchauhan.demoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;
import com.bririria.aviralchauhan.demoplayer.SongActivities.All_Songs;
import com.bririria.aviralchauhan.demoplayer.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

public class MultiSelectTest extends Phone {
    private File a, b, c;
    private All_Songs screen;

    /**
     * The first position enters selection by long press; each later one is toggled by a tap, so
     * select(0, 2) selects rows 0 and 2.
     */
    private void select(int... rows) {
        a = song("Alpha", BIG);
        b = song("Beta", BIG);
        c = song("Gamma", BIG);
        scan();
        screen = open(All_Songs.class);
        Host.idle(1000);
        row(screen, R.id.recycler, rows[0]).performLongClick();
        Host.idle(100);
        for (int i = 1; i < rows.length; i++) {
            click(row(screen, R.id.recycler, rows[i]));
        }
    }

    private boolean selected(int position) {
        // This throws ClassCastException if the row's background is not a ColorDrawable.
        return ((ColorDrawable) row(screen, R.id.recycler, position).getBackground()).getColor() == Color.MAGENTA;
    }

    @Test
    public void longPressStartsSelectionAndTapsToggleRows() {
        select(0, 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.longClick_menuLayout).getVisibility());
        assertTrue(selected(0));
        assertFalse(selected(1));
        assertTrue(selected(2));
        click(row(screen, R.id.recycler, 2));
        assertFalse(selected(2));
        // Taps made during selection must only toggle rows, so nothing is played and playKey stays
        // null.
        assertNull(PlaybackService.playKey);
    }

    @Test
    public void selectAllTogglesEveryRow() {
        select(0);
        // The first press selects every row and the second clears them all.
        click(screen.findViewById(R.id.SelectAll));
        Host.idle(100);
        assertTrue(selected(0) && selected(1) && selected(2));
        click(screen.findViewById(R.id.SelectAll));
        Host.idle(100);
        assertFalse(selected(0) || selected(1) || selected(2));
    }

    @Test
    public void shareSendsTheSelectedFiles() {
        select(0, 2);
        click(screen.findViewById(R.id.ShareMultiple));
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        // The two URIs follow row order, so the second one is Gamma's file.
        assertTrue(files.get(1).getPath().endsWith("Gamma.mp3"));
    }

    @Test
    public void deleteAsksThenRemovesTheSelectedFiles() {
        select(0, 1);
        click(screen.findViewById(R.id.deleteMultiple));
        // The files must survive until the dialog's positive button is pressed.
        assertTrue(a.exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
        // Only Gamma remains, both on screen and in ListGetterSetter's converted list.
        assertEquals(list("Gamma"), ListScreensTest.rows(screen));
        assertEquals(list("Gamma"), ListGetterSetter.getConvertedItemsList());
    }
}
