/*
 * Base class for the Robolectric tests. Each test starts from bootPhone, which points the host at
 * a Music folder on external storage and resets the app's static playback, list and scan flags.
 * The test then builds files with song and drives screens. scan, open, click, longPress and play
 * each idle the host afterwards, so that posted work runs before the test asserts. opened and
 * quiet read what that work left behind. column and list turn cursors and literals into
 * ArrayLists, so assertions can compare lists with equals.
 */
package com.bririria.aviralchauhan.demoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ActivitiesStatus;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ExtractFolderData;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ExtractService;
import com.bririria.aviralchauhan.demoplayer.SongActivities.MainActivity;
import com.bririria.aviralchauhan.demoplayer.SongActivities.PLayedSongNew;
import com.bririria.aviralchauhan.demoplayer.SongAdapters.NewAllSongAdapter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.host.Host;
import com.bririria.aviralchauhan.demoplayer.host.MediaSessions;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The phone the tests run the app on: Robolectric with the host's parts from stubs/host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaSessions.RealMediaController.class)
public abstract class Phone {
    /**
     * Bytes for a normal song. The player screen tests read a file of this size as 01:40 long, and
     * a file twice this size as 03:20.
     */
    static final int BIG = 1_600_000;
    /**
     * One eighth of BIG.
     */
    static final int SMALL = 200_000;
    /**
     * Milliseconds in a day, 86,400,000. The first factor is long, so the whole product is
     * computed in long.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    protected Application app;
    protected File music;

    @Before
    public void bootPhone() {
        app = RuntimeEnvironment.getApplication();
        // The Music folder on external storage. Every song helper writes under it, and
        // Host.install receives it before any screen runs.
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        Host.install(music);
        // The app's static fields outlive a test in one sandbox.
        PlaybackService.transportControls = null;
        PlaybackService.mediaSession = null;
        PlaybackService.count = 0;
        PlaybackService.repeatIcon = R.drawable.repeat;
        PlaybackService.shuffleIcon = R.drawable.shuffle;
        PlaybackService.playKey = null;
        ActivityMethods.Settrack = false;
        ActivityMethods.setTime = false;
        ActivityMethods.trackCount = 0;
        NewAllSongAdapter.row_index = -1;
        NewAllSongAdapter.LONG = false;
        NewAllSongAdapter.rename = false;
        ExtractService.completed = false;
        ExtractFolderData.folderTask = false;
        PLayedSongNew.active = false;
        ActivitiesStatus.activityPaused();
        ActivitiesStatus.folderDistributionPaused();
    }

    /** An audio file of the given size under the music folder, modified the given days ago. */
    protected File song(String folder, String name, int bytes, int daysOld) {
        // Each song sits in a subfolder of music, so song("Hits (Live)", "Alpha", ...) gives
        // Music/Hits (Live)/Alpha.mp3. mkdirs creates any missing folders and simply returns false
        // when they already exist.
        File file = new File(new File(music, folder), name + ".mp3");
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // The file is sized, not filled with audio. Its byte count is the only thing BIG and
            // SMALL control.
            out.setLength(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // daysOld is multiplied by the long DAY, so a song 3 days old gets a timestamp 259,200,000
        // ms before now.
        file.setLastModified(System.currentTimeMillis() - daysOld * DAY);
        return file;
    }

    protected File song(String name, int bytes) {
        // Defaults to the Songs folder and a file modified now.
        return song("Songs", name, bytes, 0);
    }

    /** The user starts the app with storage granted; returns the screen MainActivity opens. */
    protected Intent scan() {
        // Both permissions are granted before the activity is built, so MainActivity finds storage
        // already allowed during setup.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = null;
        // Polls up to 200 times, idling 16 each time, until MainActivity has started its next
        // screen. Returns null if no screen is started in that span.
        for (int frame = 0; next == null && frame < 200; frame++) {
            Host.idle(16);
            next = shadowOf(main).getNextStartedActivity();
        }
        return next;
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume. The idle afterwards lets work the screen posted run
        // before the test reads it.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Host.idle(100);
        return activity;
    }

    /** Whether the screen has started the given one since last asked. */
    protected static boolean opened(Activity from, Class<?> screen) {
        Intent started;
        // Drains the recorded started intents in order. Intents before a match are consumed, so
        // asking again for the same screen needs a new start; intents after a match stay queued.
        while ((started = shadowOf(from).getNextStartedActivity()) != null) {
            // Intents without a component, such as implicit ones, never match.
            if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    protected static void click(View view) {
        // performClick runs the listener at once; the idle lets anything it posted finish.
        view.performClick();
        Host.idle(100);
    }

    /** A finger held on the view past the long-press time, then lifted. */
    protected static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // The finger goes down at (1,1) and is held for the platform long-press timeout plus 200,
        // so the long-press callback fires before the up. The up reuses the down time, so both
        // events belong to one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Host.idle(ViewConfiguration.getLongPressTimeout() + 200);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Host.idle(100);
    }

    /** Whether, a few seconds on, nothing is left waiting on the main looper. */
    protected static boolean quiet() {
        Host.idle(3000);
        // Robolectric reports Duration.ZERO when no task is scheduled, so any pending post or
        // timer makes this false.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().equals(Duration.ZERO);
    }

    protected static View row(Activity screen, int viewId, int position) {
        RecyclerView list = screen.findViewById(viewId);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // throws here. Callers idle first so the list has bound its rows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts playback the way the list screens do. */
    protected void play(String id, int position, File... songs) {
        // Builds the extras the list screens send: parallel path and name lists, the index to
        // start at in "pos", and the screen key in "id".
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (File song : songs) {
            paths.add(song.getPath());
            // replace drops every ".mp3", so Alpha.mp3 becomes Alpha, matching the names the
            // screens show.
            names.add(song.getName().replace(".mp3", ""));
        }
        app.startService(new Intent(app, PlaybackService.class).putExtra("id", id).putExtra("path", paths)
                .putExtra("pos", position).putExtra("name", names));
        Host.idle(100);
    }

    /** The values of one column, row by row. */
    protected static ArrayList<String> column(Cursor cursor, String name) {
        ArrayList<String> values = new ArrayList<>();
        // An empty cursor gives an empty list, because moveToFirst returns false.
        if (cursor.moveToFirst()) {
            do {
                values.add(cursor.getString(cursor.getColumnIndex(name)));
            } while (cursor.moveToNext());
        }
        return values;
    }

    protected static ArrayList<String> list(String... items) {
        // A mutable ArrayList copy, so it compares equal to the ArrayLists that the app and column
        // return.
        return new ArrayList<>(Arrays.asList(items));
    }
}
