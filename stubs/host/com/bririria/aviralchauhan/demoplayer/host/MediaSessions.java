// Stand-in for Android's media-session service (the system side of MediaSession), whose
// Robolectric stand-in answers nothing. Each session created through MediaSessionManager keeps its
// metadata and playback state for its controllers, and the controllers hand play, pause, stop,
// next, previous, seek, custom actions (repeat, shuffle) and media buttons to the session's
// callback, as the system does. RealMediaController, given to @Config(shadows = ...), lets the
// framework's own MediaController code run in place of Robolectric's shadow.
package com.bririria.aviralchauhan.demoplayer.host;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Process;
import android.view.KeyEvent;

import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Every session-manager call other than createSession gets null, or zero or false for primitive
 * returns, where the system service answers them, for instance by listing active sessions.
 * Controller calls without arguments, and calls that match no callback method, likewise get such
 * defaults instead of the session's package, flags, volume or extras.
 */
public final class MediaSessions {
    @Implements(MediaController.class)
    public static class RealMediaController {
    }

    public static void install(Context context) {
        ReflectionHelpers.setField(context.getSystemService(MediaSessionManager.class), "mService",
                proxy(ISessionManager.class, (method, args) -> method.getName().equals("createSession")
                        ? new Session((ISessionCallback) args[1]).session : null));
    }

    private static final class Session {
        final ISessionCallback callback;
        final ISession session = proxy(ISession.class, this::onSession);
        final ISessionController controller = proxy(ISessionController.class, this::onController);
        MediaMetadata metadata;
        PlaybackState state;

        Session(ISessionCallback callback) {
            this.callback = callback;
        }

        private Object onSession(Method method, Object[] args) {
            switch (method.getName()) {
                case "getController":
                    return controller;
                case "setMetadata":
                    metadata = (MediaMetadata) args[0];
                    break;
                case "setPlaybackState":
                    state = (PlaybackState) args[0];
                    break;
            }
            return null;
        }

        private Object onController(Method method, Object[] args) throws Exception {
            String name = method.getName();
            if (name.equals("getMetadata")) {
                return metadata;
            }
            if (name.equals("getPlaybackState")) {
                return state;
            }
            if (name.equals("sendMediaButton")) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (KeyEvent) args[1]);
                callback.onMediaButtonFromController((String) args[0], Process.myPid(), Process.myUid(), intent);
                return true;
            }
            // play -> onPlay, seekTo -> onSeekTo, sendCustomAction -> onCustomAction, ...: the
            // callback takes the caller's package, pid and uid, then the controller's other arguments.
            String target = name.startsWith("send") ? "on" + name.substring(4)
                    : "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Method onMethod : ISessionCallback.class.getMethods()) {
                if (args.length > 0 && onMethod.getName().equals(target) && onMethod.getParameterCount() == args.length + 2) {
                    Object[] onArgs = new Object[args.length + 2];
                    onArgs[0] = args[0];
                    onArgs[1] = Process.myPid();
                    onArgs[2] = Process.myUid();
                    System.arraycopy(args, 1, onArgs, 3, args.length - 1);
                    onMethod.invoke(callback, onArgs);
                }
            }
            return null;
        }
    }

    private interface Handler {
        Object handle(Method method, Object[] args) throws Exception;
    }

    private static <T> T proxy(Class<T> type, Handler handler) {
        Binder binder = new Binder();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "asBinder":
                    return binder;
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return type.getSimpleName();
            }
            Object result = handler.handle(method, args == null ? new Object[0] : args);
            Class<?> returnType = method.getReturnType();
            return result != null || !returnType.isPrimitive() || returnType == void.class
                    ? result : Array.get(Array.newInstance(returnType, 1), 0);
        }));
    }
}
