/*
 * Drives the TrimAudio screen on a song whose bytes are known. The start-seconds, end-minutes and
 * end-seconds fields pick a slice, trimPlay previews it, and trimSave writes it as NMP
 * Cutter/<name>.mp3 under external storage. The host reports 16 bytes a millisecond, so each
 * second of slice is 16,000 bytes of the source. Ranges past the song's end, or with the start
 * after the end, are refused with a toast. A save needs a name and asks before replacing a file,
 * and reset empties the fields and stops the player.
 */
package com.bririria.aviralchauhan.demoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;


import com.bririria.aviralchauhan.demoplayer.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

public class TrimTest extends Phone {
    private ActivityController<TrimAudio> trimScreen;
    private TrimAudio screen;
    /**
     * The written song bytes, kept so a saved clip can be compared with the exact slice it came
     * from.
     */
    private byte[] bytes;

    /** A 1,600,000-byte song of 100 s: 16 bytes a millisecond, 16,000 a second. */
    private void trim(String startSec, String endMin, String endSec) throws Exception {
        File song = song("Alpha", BIG);
        bytes = new byte[BIG];
        // (byte) i repeats every 256 bytes, so a slice shifted by any amount that is not a
        // multiple of 256 would not match.
        for (int i = 0; i < BIG; i++) {
            bytes[i] = (byte) i;
        }
        try (RandomAccessFile out = new RandomAccessFile(song, "rw")) {
            out.write(bytes);
        }
        // The screen reads the song from the path and Name extras; setup() runs it to resumed
        // before the fields are filled.
        trimScreen = Robolectric.buildActivity(TrimAudio.class, new Intent(app, TrimAudio.class).putExtra("path", song.getPath()).putExtra("Name", "Alpha")).setup();
        screen = trimScreen.get();
        Host.idle(100);
        ((TextView) screen.findViewById(R.id.startSec)).setText(startSec);
        ((TextView) screen.findViewById(R.id.endMin)).setText(endMin);
        ((TextView) screen.findViewById(R.id.endSec)).setText(endSec);
        // Empty fields count as zero in the tests below, so ("1", "", "3") asks for 1 s to 3 s.
        click(screen.findViewById(R.id.trimPlay));
    }

    private void save(String name) {
        click(screen.findViewById(R.id.trimSave));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.Name_Text)).setText(name);
        click(dialog.findViewById(R.id.Save_Button));
    }

    @Test
    public void previewsTheSliceAndSavesItUnderNmpCutter() throws Exception {
        trim("1", "", "3");
        assertEquals("Pause", ((Button) screen.findViewById(R.id.trimPlay)).getText().toString());
        // 1 s to 3 s is a 2 s slice, shown as "00:02 ". It is saved as bytes 16,000 up to 48,000
        // of the source: 32,000 bytes.
        assertEquals("00:02 ", ((TextView) screen.findViewById(R.id.trimSeekEnd)).getText().toString());
        save("Clip");
        File clip = new File(Environment.getExternalStorageDirectory(), "NMP Cutter/Clip.mp3");
        assertArrayEquals(Arrays.copyOfRange(bytes, 16_000, 48_000), Files.readAllBytes(clip.toPath()));
    }

    @Test
    public void anEndPastTheSongIsRefused() throws Exception {
        // Two minutes is 120 s, past the 100 s song, so Play is not turned into Pause.
        trim("", "2", "");
        assertEquals("PLEASE CHECK THE INPUT LENGTH", ShadowToast.getTextOfLatestToast());
        assertEquals("Play", ((Button) screen.findViewById(R.id.trimPlay)).getText().toString());
    }

    @Test
    public void aStartAfterTheEndIsRefused() throws Exception {
        // A start of 5 s comes after the end of 3 s.
        trim("5", "", "3");
        assertEquals("PLEASE CHECK THE INPUT LENGTH", ShadowToast.getTextOfLatestToast());
        assertEquals("Play", ((Button) screen.findViewById(R.id.trimPlay)).getText().toString());
    }

    @Test
    public void aSaveThatFailsSaysSoAndLeavesNoFile() throws Exception {
        // Saving right after a refused range fails: no file is written and the toast text carries
        // the exception.
        trim("", "2", "");
        save("Clip");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "NMP Cutter/Clip.mp3").exists());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Exception"));
    }

    @Test
    public void aSongThePlayerCannotOpenStillOpensTheScreen() throws Exception {
        File song = song("Alpha", BIG);
        // Makes the player throw on this path, so the screen must show the song name without a
        // usable player.
        ShadowMediaPlayer.addException(DataSource.toDataSource(song.getPath()), new IOException("not audio"));
        screen = open(TrimAudio.class, new Intent(app, TrimAudio.class).putExtra("path", song.getPath()).putExtra("Name", "Alpha"));
        assertEquals("Alpha", ((TextView) screen.findViewById(R.id.trimSongName)).getText().toString());
    }

    @Test
    public void theSeekLoopEndsWithTheScreen() throws Exception {
        // Plays through imagePlay, toggles the preview twice and leaves the screen, then ends its
        // lifecycle; quiet() must hold afterwards.
        trim("1", "", "3");
        click(screen.findViewById(R.id.imagePlay));
        click(screen.findViewById(R.id.trimPlay));
        click(screen.findViewById(R.id.trimPlay));
        screen.onBackPressed();
        trimScreen.pause().stop().destroy();
        assertTrue(quiet());
    }

    @Test
    public void saveNeedsANameAndAsksBeforeReplacing() throws Exception {
        trim("", "", "1");
        // An empty name is refused. A 0 to 1 s slice then saves 16,000 bytes, and saving again
        // under the same name brings the replace prompt, whose positive button leaves no file at
        // that path.
        save("");
        assertEquals("Please enter Name", ShadowToast.getTextOfLatestToast());
        save("Clip");
        File clip = new File(Environment.getExternalStorageDirectory(), "NMP Cutter/Clip.mp3");
        assertEquals(16_000, clip.length());
        save("Clip");
        AlertDialog replace = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("File Already Exist Please Change The Name", shadowOf(replace).getMessage().toString());
        click(replace.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(clip.exists());
    }

    @Test
    public void resetClearsTheFields() throws Exception {
        trim("1", "", "3");
        click(screen.findViewById(R.id.trimReset));
        assertEquals("", ((TextView) screen.findViewById(R.id.startSec)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.endSec)).getText().toString());
        // mp is the screen's player field, read directly to check that reset left nothing playing.
        assertFalse(screen.mp.isPlaying());
    }
}
