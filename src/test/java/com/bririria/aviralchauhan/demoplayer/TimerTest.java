/*
 * Sets the sleep timer through the drawer of All_Songs while a song plays and checks how it ends
 * playback. In minutes mode BroadcastService counts down totalTime and stops PlaybackService when
 * the time is up. In tracks mode ActivityMethods.trackCount counts skips instead, and a new timer
 * replaces one still running. setTimer prepares three songs and starts playback once;
 * setTimerAgain only reopens the dialog, so it must follow setTimer.
 */
package com.bririria.aviralchauhan.demoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.bririria.aviralchauhan.demoplayer.ResourceFolders.BroadcastService;
import com.bririria.aviralchauhan.demoplayer.SongActivities.All_Songs;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;
import com.bririria.aviralchauhan.demoplayer.host.Host;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class TimerTest extends Phone {
    private File a, b, c;

    private All_Songs screen;

    /** Plays, then sets the drawer's timer in the given mode to the given amount. */
    private void setTimer(int mode, int amount) {
        a = song("Alpha", BIG);
        b = song("Beta", BIG);
        c = song("Gamma", BIG);
        scan();
        screen = open(All_Songs.class);
        // Tapping the first row starts playback, which the tests then watch through
        // PlaybackService running.
        click(row(screen, R.id.recycler, 0));
        setTimerAgain(mode, amount);
    }

    /** Sets the timer on the open screen; a negative amount leaves the slider where it starts. */
    private void setTimerAgain(int mode, int amount) {
        click(screen.findViewById(R.id.menuIcon));
        NavigationView menu = screen.findViewById(R.id.nav_view);
        // The drawer item is fired through the menu directly. The 100 ms idle lets the dialog show
        // before ShadowDialog hands back the latest one.
        menu.getMenu().performIdentifierAction(R.id.Timer, 0);
        Host.idle(100);
        Dialog timer = ShadowDialog.getLatestDialog();
        ((CompoundButton) timer.findViewById(R.id.timerSwitch)).setChecked(true);
        ((RadioButton) timer.findViewById(mode)).setChecked(true);
        SeekBar seek = timer.findViewById(R.id.timerSeekbar);
        if (amount >= 0) {
            seek.setProgress(amount);
            // setProgress alone reports fromUser as false, so the listener is also called by hand
            // with true, as a drag would report it.
            shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, amount, true);
        }
        click(timer.findViewById(R.id.setTimer));
    }

    @Test
    public void minutesModeStopsPlaybackWhenTheTimeIsUp() {
        setTimer(R.id.timeRadio, 1);
        assertTrue(ServiceMethods.isServiceRunning(BroadcastService.class, app));
        assertEquals(1, BroadcastService.totalTime);
        // Host.idle moves in 16 ms frames, so 55,000 ms runs 3,438 frames (55,008 ms), short of
        // the minute. The next 6,000 ms brings the total to about 61 s, past it.
        Host.idle(55_000);
        assertTrue(ServiceMethods.isServiceRunning(PlaybackService.class, app));
        Host.idle(6_000);
        assertFalse(ServiceMethods.isServiceRunning(PlaybackService.class, app));
    }

    @Test
    public void anUntouchedSliderMeansOneMinuteOrOneTrack() {
        setTimer(R.id.timeRadio, -1);
        assertEquals(1, BroadcastService.totalTime);
        // Both untouched sliders give 1, not 0: one minute, then one track.
        setTimerAgain(R.id.trackRadio, -1);
        assertEquals(1, ActivityMethods.trackCount);
    }

    @Test
    public void aNewTimerReplacesTheCountdownStillRunning() {
        setTimer(R.id.timeRadio, 1);
        setTimerAgain(R.id.timeRadio, 2);
        // 61 s after the two-minute timer replaced the one-minute one, playback goes on, so the
        // first countdown was dropped. Track mode then stops BroadcastService, and at about 122 s,
        // past two minutes, playback still runs.
        Host.idle(61_000);
        assertTrue(ServiceMethods.isServiceRunning(PlaybackService.class, app));
        setTimerAgain(R.id.trackRadio, 10);
        assertFalse(ServiceMethods.isServiceRunning(BroadcastService.class, app));
        Host.idle(61_000);
        assertTrue(ServiceMethods.isServiceRunning(PlaybackService.class, app));
    }

    @Test
    public void tracksModeStopsPlaybackAfterThatManySongs() {
        setTimer(R.id.trackRadio, 2);
        assertFalse(ServiceMethods.isServiceRunning(BroadcastService.class, app));
        // With two tracks set, the first skip leaves playback on and the second ends it, each
        // after 100 ms of idling so services can stop.
        PlaybackService.transportControls.skipToNext();
        Host.idle(100);
        assertTrue(ServiceMethods.isServiceRunning(PlaybackService.class, app));
        PlaybackService.transportControls.skipToNext();
        Host.idle(100);
        assertFalse(ServiceMethods.isServiceRunning(PlaybackService.class, app));
    }
}
