/*
 * Checks what the start screens do with the song files the inherited helpers put in place. scan()
 * yields the Intent of the next screen, MainLIst3. It also fills the static lists read back
 * through ListGetterSetter, grouped by file size and age, and starts ExtractService. MainActivity
 * asks for storage write permission, answers a refusal with a toast and a dialog, and opens
 * MainLIst3 only once the permission is granted.
 */
package com.bririria.aviralchauhan.demoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ExtractService;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;
import com.bririria.aviralchauhan.demoplayer.SongActivities.MainActivity;
import com.bririria.aviralchauhan.demoplayer.SongActivities.MainLIst3;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;
import com.bririria.aviralchauhan.demoplayer.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class StartTest extends Phone {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void scanGroupsTheFilesStartsExtractionAndOpensHome() {
        // The asserts show that the last argument keeps Old out of the recent list while its size
        // still puts it among the large files. Small is the only file under audios, and only Songs
        // appears in the folder list.
        song("Songs", "Big", BIG, 0);
        song("Songs", "Old", BIG, 30);
        song("audios", "Small", SMALL, 0);
        Intent next = scan();

        assertEquals(MainLIst3.class.getName(), next.getComponent().getClassName());
        assertEquals(list("Big", "Old"), ListGetterSetter.getConvertedItemsList());
        assertEquals(list("Small"), ListGetterSetter.getSmallName());
        assertEquals(list("Big", "Small"), ListGetterSetter.getRecentName());
        assertEquals(list("Songs"), ListGetterSetter.getTotalFolder());
        assertTrue(ServiceMethods.isServiceRunning(ExtractService.class, app));
    }

    @Test
    public void thePleaseWaitPulseEndsWithTheScan() {
        scan();
        assertTrue(quiet());
    }

    @Test
    public void groupsSplitAtTheirExactBounds() {
        // The bounds as asserted below: 10,000 bytes is dropped from every name list, 10,001 is
        // small, exactly 1,500,000 appears only in the recent list, and 1,500,001 is large. Each
        // expected list is in name order.
        song("Songs", "TooSmall", 10_000, 0);
        song("Songs", "JustSmall", 10_001, 0);
        song("Songs", "Edge", 1_500_000, 0);
        song("Songs", "JustBig", 1_500_001, 0);
        File inside = song("Songs", "SixDays", SMALL, 0);
        // Seven days less a minute old keeps this file in the recent list. The next file, seven
        // days plus a minute old, is left out of it but still counts as small.
        inside.setLastModified(System.currentTimeMillis() - 7 * DAY + 60_000);
        File outside = song("Songs", "EightDays", SMALL, 0);
        outside.setLastModified(System.currentTimeMillis() - 7 * DAY - 60_000);
        scan();

        assertFalse(ListGetterSetter.getTotalNames().contains("TooSmall"));
        assertEquals(list("JustBig"), ListGetterSetter.getConvertedItemsList());
        assertEquals(list("EightDays", "JustSmall", "SixDays"), ListGetterSetter.getSmallName());
        assertEquals(list("Edge", "JustBig", "JustSmall", "SixDays"), ListGetterSetter.getRecentName());
    }

    @Test
    public void withoutStorageItAsksAndAskesAgainAfterARefusal() {
        // setup() runs the screen through create, start and resume, and by then MainActivity has
        // asked for storage write permission, which the sandbox has not granted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // With the rationale flag on, a refusal must bring the toast and the "Permission needed"
        // dialog and must not open MainLIst3.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        main.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission DENIED", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission needed", shadowOf(dialog).getTitle().toString());
        assertFalse(opened(main, MainLIst3.class));

        // Accepting the dialog is followed by a granted result. Host.idle(100) then runs about 100
        // ms of queued main-thread work and pending service starts, after which MainLIst3 has been
        // launched.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(app).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.idle(100);
        assertTrue(opened(main, MainLIst3.class));
    }

    @Test
    public void aRunningExtractionSkipsTheScan() {
        song("Big", BIG);
        scan();
        // Added after the first scan, while its extraction is expected to be running, so the
        // second scan must not list it.
        song("Later", BIG);
        Intent next = scan();
        assertEquals(MainLIst3.class.getName(), next.getComponent().getClassName());
        assertEquals(list("Big"), ListGetterSetter.getConvertedItemsList());
    }
}
