/*
 * Runs the app's background music playback. A started service holds one shared MediaPlayer, a
 * queue of file paths with display names, and a MediaSessionCompat whose state and metadata drive
 * a foreground media notification. onStartCommand loads the queue from the intent and calls
 * playSong, which resets the player, logs the song to the database, sets up the session once and
 * posts the notification. Notification buttons send broadcasts to receivers registered in
 * onCreate, while media keys, audio focus changes and the cancel button go through
 * transportControls into the session callback; all of these end in next, back, pauseMedia,
 * resumeMedia or stop. The current song and mode icons live in public statics so screens can read
 * them.
 */
package com.bririria.aviralchauhan.demoplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.media.session.MediaButtonReceiver;

import com.bririria.aviralchauhan.demoplayer.SongActivities.MainLIst3;
import com.bririria.aviralchauhan.demoplayer.SongActivities.PLayedSongNew;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.SongMethods.AppDatabaseAdapter;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Most playback state is static, so it outlives any one service object and other classes read it
 * directly; instance gives static code a way back to the live service.
 */
public class PlaybackService extends Service {
    AudioManager audioManager;
    /**
     * Broadcast actions sent by the notification buttons built in createNotification and received
     * by the receivers registered in onCreate.
     */
    String nex = "com.demoplayer.next";
    String bac = "com.demoplayer.back";
    String sto = "com.demoplayer.stop";
    String pla = "com.demoplayer.play";
    /**
     * Created in onCreate and reused for every song, so each new track must reset it first.
     */
    public static MediaPlayer mediaPlayer;
    static PlaybackService instance;
    public static ArrayList<String> path;
    /**
     * Index into both path and name; next, back, giveRandom and currentRemoved move it, and
     * onDestroy leaves it at a negative value that is no index.
     */
    public static int position;
    /**
     * Counts songs started while ActivityMethods.Settrack is set, and playSong compares it with
     * ActivityMethods.trackCount.
     */
    public static int count;
    public static String playKey;
    /**
     * repeat and shuffle are kept mutually exclusive by repeatMode and shuffle, which refuse to
     * turn one on while the other is on.
     */
    boolean repeat = false;
    /**
     * repeatIcon and shuffleIcon hold the drawables matching the current repeat and shuffle
     * states, and are swapped whenever those modes toggle.
     */
    public static int repeatIcon = R.drawable.repeat;
    boolean shuffle = false;
    /**
     * Icon for the play/pause notification action: the pause drawable while playing, the play
     * drawable while paused.
     */
    public static int icon;
    public static int shuffleIcon = R.drawable.shuffle;
    /**
     * bitmap, Album, Artist, Title and PATH are written by UpdateMetadata for the current song; if
     * reading tags fails, bitmap, Album and Artist keep the previous song's values.
     */
    public static Bitmap bitmap;
    public static String Album;
    public static String Artist;
    public static String Title;
    public static String PATH;
    /**
     * Controls taken from the session's own controller, so calls on it come back through
     * mediaSessionCallback. It is null until initMediaSession runs and again after onDestroy.
     */
    public static MediaControllerCompat.TransportControls transportControls;
    public static MediaSessionCompat mediaSession;
    PlaybackStateCompat.Builder playbackStateCompat;
    /**
     * Playback offset in milliseconds saved by pauseMedia and sought to by resumeMedia.
     */
    int resumePosition;
    public static ArrayList<String> name;
    /**
     * Set in initMediaSession on Lollipop and later, and checked there to mark that the session is
     * already built. Being an instance field, a new service object builds a fresh session.
     */
    MediaSessionManager mediaSessionManager;
    /**
     * Fixed notification id, so every startForeground call replaces the same notification instead
     * of adding one.
     */
    final int id = 2;
    String NOTIFICATION_CHANNEL_ID = "com.bririria.DemoPlayer";

    @Override
    public void onCreate() {
        // Published before anything else, so currentRemoved and the mode toasts can reach the live
        // service.
        instance = this;
        mediaPlayer = new MediaPlayer();
        super.onCreate();
        // Registered once for the life of the service; onDestroy unregisters them.
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomeNoisy, filter);
        registerReceiver(next, new IntentFilter(nex));
        registerReceiver(stop, new IntentFilter(sto));
        registerReceiver(back, new IntentFilter(bac));
        registerReceiver(PlayPauseRec, new IntentFilter(pla));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getStringExtra("id") == null) {
            // Intents without an "id" extra are media button events, and a sticky restart brings
            // no intent at all. Both leave the queue as it is.
            MediaButtonReceiver.handleIntent(mediaSession, intent);
            return super.onStartCommand(intent, flags, startId);
        }
        // The queue is rebuilt on every start with an "id". path and name are parallel lists, and
        // position indexes both.
        path = new ArrayList();
        name = new ArrayList<>();
        // Every recognised key reads the same three extras, and pos defaults to 0 when absent.
        if (intent != null) {
            playKey = intent.getStringExtra("id");
            if (playKey != null) {
                if (playKey.equals("All_Songs")) {
                    path = intent.getStringArrayListExtra("path");
                    position = intent.getIntExtra("pos", 0);
                    name = intent.getStringArrayListExtra("name");
                } else if (playKey.equals("FolderPlay")) {
                    path = intent.getStringArrayListExtra("path");
                    position = intent.getIntExtra("pos", 0);
                    name = intent.getStringArrayListExtra("name");
                } else if (playKey.equals("Recent")) {
                    path = intent.getStringArrayListExtra("path");
                    position = intent.getIntExtra("pos", 0);
                    name = intent.getStringArrayListExtra("name");
                } else if (playKey.equals("Most_Played")) {
                    path = intent.getStringArrayListExtra("path");
                    position = intent.getIntExtra("pos", 0);
                    name = intent.getStringArrayListExtra("name");
                } else if (playKey.equals("Favourite")) {
                    path = intent.getStringArrayListExtra("path");
                    position = intent.getIntExtra("pos", 0);
                    name = intent.getStringArrayListExtra("name");
                } else if (playKey.equals("SmallFiles")) {
                    path = intent.getStringArrayListExtra("path");
                    position = intent.getIntExtra("pos", 0);
                    name = intent.getStringArrayListExtra("name");
                } else if (playKey.equals("NewAdded")) {
                    path = intent.getStringArrayListExtra("path");
                    position = intent.getIntExtra("pos", 0);
                    name = intent.getStringArrayListExtra("name");
                } else if (playKey.equals("MainList")) {
                    path = intent.getStringArrayListExtra("path");
                    position = intent.getIntExtra("pos", 0);
                    name = intent.getStringArrayListExtra("name");
                } else if (playKey.equals("Playlist")) {
                    path = intent.getStringArrayListExtra("path");
                    position = intent.getIntExtra("pos", 0);
                    name = intent.getStringArrayListExtra("name");
                }
            }
        }

        // playSong reaches initMediaSession, but that sets metadata only on first setup, so later
        // starts refresh metadata and the notification here.
        playSong(path.get(position));
        if (mediaSession != null) {
            UpdateMetadata(path.get(position));
            createNotification(icon);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void playSong(String s) {
        try {
            // Set before start so the notification built at the end of this method shows pause for
            // a playing song.
            icon = android.R.drawable.ic_media_pause;
            // reset returns the reused player to its idle state, the only state in which
            // setDataSource is accepted.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(s);
            // Synchronous prepare, so the file is ready before start; a bad file throws
            // IOException and skips straight to the catch.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Track limit: with trackCount 3, count reaches 1, 2 and then 3 on the third song
            // start, and stop is sent through the session, which ends playback and the service.
            if (ActivityMethods.Settrack) {
                count++;
                if (count == ActivityMethods.trackCount)
                    transportControls.stop();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The display name, not the path, is what saveRecent and saveMPlayed record.
        String Name = name.get(position);
        AppDatabaseAdapter adapter = new AppDatabaseAdapter(PlaybackService.this);
        adapter.saveRecent(Name);
        adapter.saveMPlayed(Name);
        initMediaSession(s);
        createNotification(icon);
        // Installed on every call. With repeat on, setLooping(true) makes the player loop the song
        // itself, and the listener does not fire.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                next();
            }
        });
    }


    private void initMediaSession(String s) {
        // Only the first call builds the session; later calls return at once, leaving metadata
        // updates to the callers.
        if (mediaSessionManager != null) return;
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaSessionManager = (MediaSessionManager) getSystemService(MEDIA_SESSION_SERVICE);
        }
        ComponentName mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiver);
        // Passing the receiver component lets media button presses reach this session via
        // MediaButtonReceiver and the no-id branch of onStartCommand.
        mediaSession = new MediaSessionCompat(getApplication(), "Demo Player", mediaButtonReceiver, null);
        transportControls = mediaSession.getController().getTransportControls();
        mediaSession.setActive(true);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // The state reflects the player at build time; createNotification rewrites it on each
        // later update.
        int state = mediaPlayer.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        playbackStateCompat = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_STOP)
                .setState(state, mediaPlayer.getCurrentPosition(),
                        1.0f);

        mediaSession.setPlaybackState(playbackStateCompat.build());
        mediaSession.setCallback(mediaSessionCallback);
        UpdateMetadata(s);
    }

    private void UpdateMetadata(String s) {
        MediaMetadataRetriever rtrvr = new MediaMetadataRetriever();
        try {
            // Reads tags through the file's descriptor, so s must be a readable local file path.
            rtrvr.setDataSource(new FileInputStream(s).getFD());
            BitmapFactory.Options myOptions = new BitmapFactory.Options();
            // Embedded cover art when present, otherwise the bundled download drawable.
            byte artdata[] = rtrvr.getEmbeddedPicture();
            if (artdata != null) {
                PlaybackService.bitmap = BitmapFactory.decodeByteArray(artdata,
                        0, artdata.length, myOptions);
            } else {
                PlaybackService.bitmap = BitmapFactory.decodeResource(
                        getResources(), R.drawable.download, myOptions);
            }
            PlaybackService.Artist = rtrvr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            PlaybackService.Album = rtrvr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try { rtrvr.release(); } catch (IOException e) { e.printStackTrace(); }
        }
        // The title comes from the queue's name list, not the file tags, so it matches what the
        // list screens show.
        Title = name.get(position);
        PATH = path.get(position);

        // createNotification reads title, subtitle and icon back from this metadata, so metadata
        // must be set before any notification is built.
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, PlaybackService.bitmap)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, PlaybackService.Artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, PlaybackService.Album)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, PlaybackService.Title)
                .build());
        // Focus is requested on every metadata update. Later focus changes arrive at
        // mOnAudioFocusChangeListener.
        audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }


    public void createNotification(int prb) {
        // nex and sto share request code 4, and bac and pla share 5, but their intents differ in
        // action, so each is a separate PendingIntent; FLAG_CANCEL_CURRENT replaces any earlier
        // one.
        PendingIntent nex = PendingIntent.getBroadcast(this, 4, new Intent(this.nex), PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent sto = PendingIntent.getBroadcast(this, 4, new Intent(this.sto), PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent bac = PendingIntent.getBroadcast(this, 5, new Intent(this.bac), PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pla = PendingIntent.getBroadcast(this, 5, new Intent(this.pla), PendingIntent.FLAG_CANCEL_CURRENT);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Tapping the notification opens MainLIst3 with its parent stack built behind it.
        stackBuilder.addNextIntentWithParentStack(new Intent(this, MainLIst3.class));
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        MediaControllerCompat controller = mediaSession.getController();
        MediaMetadataCompat mediaMetadata = controller.getMetadata();
        // Throws if no metadata has been set yet, so this method needs UpdateMetadata to have run
        // on the current session.
        MediaDescriptionCompat mediaDescription = mediaMetadata.getDescription();
        // Every play, pause and track change comes through here, so the session's state follows
        // the player for the system's controls too.
        mediaSession.setPlaybackState(playbackStateCompat.setState(mediaPlayer.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                mediaPlayer.getCurrentPosition(), 1.0f).build());
        // Runs on every update; on Android O and later, creating a channel that already exists
        // leaves it in place.
        createChannel();
        androidx.media.app.NotificationCompat.MediaStyle media = new androidx.media.app.NotificationCompat.MediaStyle();
        // Indices refer to the addAction order below (0 previous, 1 play/pause, 2 next, 3 close),
        // so the compact view shows play/pause, next and close.
        media.setMediaSession(mediaSession.getSessionToken())
                .setShowActionsInCompactView(1, 2, 3)
                .setShowCancelButton(true)
                .setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(
                        this, PlaybackStateCompat.ACTION_STOP));
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(PlaybackService.this, NOTIFICATION_CHANNEL_ID)
                .setShowWhen(false)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setLargeIcon(mediaDescription.getIconBitmap())
                .setColor(getResources().getColor(R.color.colorPrimaryDark))
                .setContentTitle(mediaDescription.getTitle())
                .setContentText(mediaDescription.getSubtitle())
                .setContentIntent(resultPendingIntent)
                .addAction(android.R.drawable.ic_media_previous, "", bac)
                .addAction(prb, "", pla)
                .addAction(android.R.drawable.ic_media_next, "", nex)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "", sto)
                .setColorized(true)
                .setStyle(media);


        // Keeps the service in the foreground and posts or replaces the notification under the
        // fixed id.
        startForeground(id, builder.build());
    }

    public void pauseMedia() {
        // Does nothing if already paused, so repeated pause requests are harmless.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaSession.setActive(false);
            stopForeground(false);
            // Saved after pausing so the offset is the exact stop point that resumeMedia seeks
            // back to.
            resumePosition = mediaPlayer.getCurrentPosition();
            icon = android.R.drawable.ic_media_play;
            createNotification(icon);
        }
    }

    public void resumeMedia() {
        if (!mediaPlayer.isPlaying()) {
            // Seeks before start so playback continues from the saved pause point.
            mediaPlayer.seekTo(resumePosition);
            // Focus is requested again because pausing on a loss may have left the service without
            // it.
            audioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.start();
            mediaSession.setActive(true);
            icon = android.R.drawable.ic_media_pause;
            createNotification(icon);
        }
    }


    public void next() {
        // An empty queue, after its last song was deleted, opens the song list and stops.
        if (path.size() == 0) {
            Intent intent = new Intent(this, MainLIst3.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            stop();
            return;
        }
        // The random index is then stepped once below: with ten songs, a draw of 4 plays 5 and a
        // draw of 9 wraps to 0.
        if (shuffle) {
            giveRandom();
        }
        // With repeat on, the same song plays again.
        if (repeat) {
            position = position;
        } else if (position == path.size() - 1) {
            position = 0;
        } else {
            position++;
        }

        icon = android.R.drawable.ic_media_pause;
        playSong(path.get(position));
        // playSong has already rebuilt the notification; metadata is refreshed here because
        // initMediaSession sets it only on first setup.
        UpdateMetadata(path.get(position));
        createNotification(icon);
    }

    public void repeatMode() {
        // Turning repeat off is always allowed; turning it on is refused while shuffle is on.
        if (repeat) {
            mediaPlayer.setLooping(false);
            repeat = false;
            repeatIcon = R.drawable.repeat;

        } else {
            if (shuffle) {
                Toast toast = Toast.makeText(PlaybackService.instance, "Off The Shuffle mode", Toast.LENGTH_SHORT);
                toast.show();

            } else {
                mediaPlayer.setLooping(true);
                repeat = true;
                repeatIcon = R.drawable.setrepeat;
            }
        }
    }

    public void shuffle() {
        // While repeat is on, shuffle can be neither turned on nor off.
        if (!repeat) {

            if (shuffle) {
                shuffle = false;
                shuffleIcon = R.drawable.shuffle;
            } else {
                shuffleIcon = R.drawable.setshuffle;
                shuffle = true;
            }
        } else {
            Toast toast = Toast.makeText(PlaybackService.instance, "please off the Repeat Mode", Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    public void back() {
        // Like next, the random index is stepped once, here downward, because shuffle and repeat
        // are never both on.
        if (shuffle) {
            giveRandom();
        }
        if (repeat) {
            position = position;
        } else if (position == 0) {
            position = path.size() - 1;
        } else {
            position--;
        }
        icon = android.R.drawable.ic_media_pause;
        playSong(path.get(position));
        UpdateMetadata(path.get(position));
        createNotification(icon);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Statics outlive the service, so the queue and current path are cleared here. Each
        // receiver registered in onCreate is unregistered.
        position = -2;
        // Nulled because the session behind these controls is tied to this service object.
        transportControls = null;
        path.clear();
        name.clear();
        PATH = null;
        unregisterReceiver(becomeNoisy);
        unregisterReceiver(stop);
        unregisterReceiver(next);
        unregisterReceiver(back);
        unregisterReceiver(PlayPauseRec);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not a bound service; clients start it with intents and read its statics.
        return null;
    }

    public void stop() {
        mediaSession.setActive(false);
        // A released session cannot be reused; the next service object builds a new one, since
        // mediaSessionManager is per instance.
        mediaSession.release();
        mediaPlayer.reset();
        stopForeground(true);
        // stopSelf leads to onDestroy, which clears the queue and unregisters the receivers.
        stopSelf();
        audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        // If the PLayedSongNew screen is active, its callbacks are removed and its makeIntent
        // runs.
        if (PLayedSongNew.active) {
            PLayedSongNew pLayedSongNew = PLayedSongNew.getInstance();
            pLayedSongNew.removeCallbacks();
            pLayedSongNew.makeIntent();
        }
    }

    /**
     * Toggles on the player's live state, so the notification button and media keys always do the
     * opposite of what is happening.
     */
    public void PlayPause() {
        if (mediaPlayer.isPlaying()) {
            pauseMedia();
        } else if (!mediaPlayer.isPlaying()) {
            resumeMedia();
        }
    }

    public void createChannel() {
        // Channels exist only on Android O and later; earlier versions use the channel id passed
        // to the builder without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance, so the notification updates without sound.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel one",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager m = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            m.createNotificationChannel(notificationChannel);

        }
    }

    /**
     * For the screens that delete the playing song: once its entry is gone from the queue, points
     * position so that the next skip plays the song that followed it. In repeat mode the skip
     * plays position itself.
     */
    public static void currentRemoved() {
        int songs = path.size();
        // Example: a four-song queue after removal, with the following song now at index 2: (2 + 4
        // - 1) % 4 = 1, and next steps to 2. At index 0 it gives 3, and next wraps to 0. In repeat
        // mode, an index 4 past the end of four songs becomes 0.
        position = instance.repeat ? position % songs : (position + songs - 1) % songs;
    }

    public void giveRandom() {
        Random ran = new Random();

        shuffle = true;
        int min = 0;
        int max = path.size() - 1;
        // nextInt(max - min + 1) returns 0 to size - 1, so any index in the queue can be drawn.
        position = ran.nextInt((max - min) + 1) + min;

    }

    /**
     * Each receiver forwards a notification button broadcast to the matching playback method.
     */
    private final BroadcastReceiver next = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            next();
        }
    };
    private final BroadcastReceiver stop = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stop();
        }
    };

    private final BroadcastReceiver PlayPauseRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PlayPause();
        }
    };
    private final BroadcastReceiver back = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            back();
        }
    };
    MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            // Non-button intents and intents without a key event fall back to the default session
            // handling.
            if (!Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            KeyEvent ke = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (ke == null) {
                return super.onMediaButtonEvent(mediaButtonEvent);
            }
            int keycode = ke.getKeyCode();
            int action = ke.getAction();
            // Acts only on the first key-down, so holding a key or releasing it does not trigger
            // the action twice.
            if (ke.getRepeatCount() == 0 && action == KeyEvent.ACTION_DOWN) {

                switch (keycode) {
                    // A headset hook press stops playback instead of toggling it.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        transportControls.stop();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // Play/pause is routed by the live player state to pause or play, which
                        // reach onPause and onPlay below.
                        if (mediaPlayer.isPlaying()) transportControls.pause();
                        else transportControls.play();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        transportControls.skipToNext();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        transportControls.skipToPrevious();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        transportControls.stop();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        transportControls.pause();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        transportControls.play();
                        break;
                }
                // Handled here, so the session's default handling does not run the key a second time.
                return true;
            }
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onPlay() {
            super.onPlay();
            resumeMedia();
        }

        @Override
        public void onPause() {
            super.onPause();
            pauseMedia();
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            next();
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            back();
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
        }

        @Override
        public void onStop() {
            super.onStop();
            // stop already calls stopSelf, so the call after it only repeats the request.
            stop();
            stopSelf();
        }

        @Override
        public void onSetRepeatMode(int repeatMode) {
            super.onSetRepeatMode(repeatMode);
            repeatMode();
        }

        @Override
        public void onSetShuffleMode(int shuffleMode) {
            super.onSetShuffleMode(shuffleMode);
            shuffle();
        }
    };
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int i) {
                    // Every kind of focus loss pauses, including the transient can-duck case, and
                    // regaining focus resumes through onPlay.
                    switch (i) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            transportControls.play();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            transportControls.pause();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            transportControls.pause();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            transportControls.pause();
                            break;
                    }
                }
            };
    /**
     * Registered for ACTION_AUDIO_BECOMING_NOISY, for example when headphones are unplugged, so
     * playback pauses instead of moving to the speaker.
     */
    private BroadcastReceiver becomeNoisy = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pauseMedia();
        }
    };
}
