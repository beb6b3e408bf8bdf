/*
 * Drives PlaybackService through every way it is told to play or change track: a row tap, a start
 * intent built by play, the session's transport controls, notification actions, media-button keys
 * and system audio events. Each step is followed by a host idle. Results are read from the
 * service's static fields (Title, mediaPlayer, icon, repeatIcon, shuffleIcon, playKey, path) and
 * from the recent and most-played tables. The action, key and receive helpers are the three routes
 * a control can take into the service.
 */
package com.bririria.aviralchauhan.demoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.media.session.MediaButtonReceiver;

import com.bririria.aviralchauhan.demoplayer.SongActivities.All_Songs;
import com.bririria.aviralchauhan.demoplayer.SongMethods.AppDatabaseAdapter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;
import com.bririria.aviralchauhan.demoplayer.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PlaybackServiceTest extends Phone {
    @Test
    public void tapOnAllSongsPlaysThatRowAndRecordsIt() {
        // Rows list Alpha then Beta, so row 1 is Beta. The tap must start the service, play Beta,
        // and write it once to both the recent and the most-played tables.
        song("Alpha", BIG);
        song("Beta", BIG);
        scan();
        All_Songs screen = open(All_Songs.class);
        click(row(screen, R.id.recycler, 1));

        assertTrue(ServiceMethods.isServiceRunning(PlaybackService.class, app));
        assertEquals("Beta", PlaybackService.Title);
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        assertEquals(list("Beta"), column(new AppDatabaseAdapter(app).showRecent(), "name"));
        assertEquals(list("Beta"), column(new AppDatabaseAdapter(app).showMplayed(), "name"));
        Notification notification = shadowOf(PlaybackService.instance).getLastForegroundNotification();
        // The action helper's indexes follow this order: 0 previous, 1 play or pause, 2 next, 3
        // close.
        assertEquals(4, notification.actions.length);
    }

    @Test
    public void nextAndPreviousWrapAroundTheQueue() {
        File[] queue = {song("A", BIG), song("B", BIG), song("C", BIG)};
        // Starting at index 2 (C), next wraps to index 0 and previous wraps back to 2. Each song
        // started is added to recent, giving C, A, C.
        play("All_Songs", 2, queue);
        PlaybackService.transportControls.skipToNext();
        Host.idle(100);
        assertEquals("A", PlaybackService.Title);
        PlaybackService.transportControls.skipToPrevious();
        Host.idle(100);
        assertEquals("C", PlaybackService.Title);
        assertEquals(list("C", "A", "C"), column(new AppDatabaseAdapter(app).showRecent(), "name"));
    }

    @Test
    public void pauseAndResumeFlipTheIcon() {
        play("All_Songs", 0, song("A", BIG));
        PlaybackService.transportControls.pause();
        Host.idle(100);
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        // Paused shows the play icon and STATE_PAUSED; resuming restores the pause icon and
        // STATE_PLAYING.
        assertEquals(android.R.drawable.ic_media_play, PlaybackService.icon);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, PlaybackService.mediaSession.getController().getPlaybackState().getState());
        PlaybackService.transportControls.play();
        Host.idle(100);
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, PlaybackService.icon);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, PlaybackService.mediaSession.getController().getPlaybackState().getState());
    }

    @Test
    public void aRestartWithoutAnIntentKeepsThePlayingQueue() {
        play("All_Songs", 0, song("A", BIG), song("B", BIG));
        // A null intent, as on a system restart, must leave the current queue and song playing.
        // The start id 99 is arbitrary.
        PlaybackService.instance.onStartCommand(null, 0, 99);
        Host.idle(100);
        assertEquals("A", PlaybackService.Title);
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
    }

    @Test
    public void playingFromAListAgainStillTakesOneStepPerNotificationAction() throws Exception {
        File[] queue = {song("A", BIG), song("B", BIG), song("C", BIG)};
        // A second identical start must still leave a single next action that moves A to B, not
        // two steps to C.
        play("All_Songs", 0, queue);
        play("All_Songs", 0, queue);
        action(2);
        assertEquals("B", PlaybackService.Title);
    }

    @Test
    public void repeatAndShuffleExcludeEachOther() {
        File[] queue = {song("A", BIG), song("B", BIG)};
        play("All_Songs", 0, queue);
        // Each mode call flips the mode whatever its 0 argument, as the assertions show. With
        // repeat on the player loops, and next stays on A.
        PlaybackService.transportControls.setRepeatMode(0);
        Host.idle(100);
        assertEquals(R.drawable.setrepeat, PlaybackService.repeatIcon);
        assertTrue(PlaybackService.mediaPlayer.isLooping());
        PlaybackService.transportControls.skipToNext();
        Host.idle(100);
        assertEquals("A", PlaybackService.Title);

        // Shuffle is refused with a toast while repeat is on, and its icon stays off.
        PlaybackService.transportControls.setShuffleMode(0);
        Host.idle(100);
        assertEquals("please off the Repeat Mode", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.shuffle, PlaybackService.shuffleIcon);

        // Repeat goes off and shuffle comes on in one idle; after that, repeat is refused in turn.
        PlaybackService.transportControls.setRepeatMode(0);
        PlaybackService.transportControls.setShuffleMode(0);
        Host.idle(100);
        assertEquals(R.drawable.repeat, PlaybackService.repeatIcon);
        assertEquals(R.drawable.setshuffle, PlaybackService.shuffleIcon);
        PlaybackService.transportControls.setRepeatMode(0);
        Host.idle(100);
        assertEquals("Off The Shuffle mode", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.repeat, PlaybackService.repeatIcon);
    }

    @Test
    public void notificationActionsBroadcastToTheService() throws Exception {
        play("All_Songs", 0, song("A", BIG), song("B", BIG));
        // Index 2 is next, 1 pauses, 0 is previous, and 3 stops the service and clears
        // transportControls.
        action(2);
        assertEquals("B", PlaybackService.Title);
        action(1);
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        action(0);
        assertEquals("A", PlaybackService.Title);
        action(3);
        Host.idle(100);
        assertFalse(ServiceMethods.isServiceRunning(PlaybackService.class, app));
        assertNull(PlaybackService.transportControls);
    }

    @Test
    public void mediaButtonsReachTheSession() {
        play("All_Songs", 0, song("A", BIG), song("B", BIG));
        // These keys go through the session controller: next, play/pause twice, then the headset
        // hook, which stops the service.
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("B", PlaybackService.Title);
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        Host.idle(1000);
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(ServiceMethods.isServiceRunning(PlaybackService.class, app));
    }

    @Test
    public void mediaKeysAfterAPauseComeThroughTheReceiverAndKeepTheQueue() {
        play("All_Songs", 0, song("A", BIG), song("B", BIG));
        PlaybackService.transportControls.pause();
        Host.idle(100);
        // After a pause, keys arrive through MediaButtonReceiver. The queue, the current song and
        // the playKey from the first start must survive.
        receive(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        assertEquals("A", PlaybackService.Title);
        receive(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("B", PlaybackService.Title);
        assertEquals("All_Songs", PlaybackService.playKey);
    }

    @Test
    public void noisyOutputAndLostFocusPause() {
        play("All_Songs", 0, song("A", BIG));
        // The unplugged-headphones broadcast must pause playback.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Host.idle(100);
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        PlaybackService.transportControls.play();
        Host.idle(100);
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        // Takes the listener the service gave its last focus request and reports a transient loss,
        // which must also pause.
        shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        Host.idle(100);
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
    }

    @Test
    public void aFinishedSongMovesToTheNext() {
        play("All_Songs", 0, song("A", BIG), song("B", BIG));
        // Simulates the player reaching the end of the track; the service must advance to B.
        shadowOf(PlaybackService.mediaPlayer).invokeCompletionListener();
        Host.idle(100);
        assertEquals("B", PlaybackService.Title);
    }

    private static void action(int index) throws Exception {
        // Reads the latest foreground notification on every call, so the index refers to the
        // current actions. send fires the action's PendingIntent.
        shadowOf(PlaybackService.instance).getLastForegroundNotification().actions[index].actionIntent.send();
        Host.idle(100);
    }

    private static void key(int code) {
        // Only ACTION_DOWN is sent; the assertions show this is enough for each key to act once.
        PlaybackService.mediaSession.getController().dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        Host.idle(100);
    }

    private void receive(int code) {
        // Wraps the key in an ACTION_MEDIA_BUTTON intent, the way the system delivers it, so the
        // receiver rather than the session routes it.
        new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        Host.idle(100);
    }
}
