// Puts the stand-ins of this folder in place in the running Robolectric sandbox, which plays the
// phone here, and steps the phone's time. Used by the start and by the tests.
package com.bririria.aviralchauhan.demoplayer.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

public final class Host {
    /** Media provider on the given folder, service manager, media sessions and decoder. */
    public static void install(File music) {
        MediaProvider.folder = music;
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ServiceManager.reset();
        MediaSessions.install(RuntimeEnvironment.getApplication());
        MediaDecoder.install();
        // The app's screens repost one-second loops forever, so time moves in frames, never to the
        // end of the queue; background tasks run in turn on the main looper after the work that
        // started them.
        ShadowChoreographer.setPaused(true);
        ShadowPausedAsyncTask.overrideExecutor(new Handler(Looper.getMainLooper())::post);
    }

    /** Lets the given milliseconds pass a frame at a time, starting and stopping services on the way. */
    public static void idle(long millis) {
        ServiceManager.run();
        for (long passed = 0; passed < millis; passed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            ServiceManager.run();
        }
    }
}
