/*
 * Runs a sleep timer for playback. Each start command reads a length in minutes, cancels any
 * running countdown and starts a new one. The countdown publishes the whole minutes left through a
 * static field every second. When it ends, it stops PlaybackService through its transport controls
 * if that service is among the running services, and shows a short toast otherwise.
 */
package com.bririria.aviralchauhan.demoplayer.ResourceFolders;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bririria.aviralchauhan.demoplayer.PlaybackService;

import java.util.concurrent.TimeUnit;

public class BroadcastService extends Service {
    /**
     * Holds at most one live countdown for this service instance.
     */
    CountDownTimer cdt = null;
    /**
     * The length in minutes from the last start command; it is 0 when the "time" extra is absent.
     */
    public static int totalTime;
    /**
     * Minutes are truncated, not rounded: 90,500 ms left gives 1.
     */
    public static long remainTime;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        totalTime = intent.getIntExtra("time",0);
        // A new time replaces the countdown still running.
        if (cdt != null) cdt.cancel();
        // Converts minutes to milliseconds with a one-second tick; for example, 15 gives 900,000
        // ms and about 900 ticks.
        cdt = new CountDownTimer(totalTime * 60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                remainTime = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
            }

            public void onFinish() {
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // Checks every running service and sends stop when one matches PlaybackService; when
                // none does, playback had already stopped.
                boolean playing = false;
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (PlaybackService.class.getName().equals(service.service.getClassName())) {
                        PlaybackService.transportControls.stop();
                        playing = true;
                    }
                }
                if (!playing) {
                    Toast.makeText(BroadcastService.this, "Already Stopped", Toast.LENGTH_SHORT).show();
                }
            }
        };
        cdt.start();
        // Not restarted after the system kills it: a restart would bring no "time" extra.
        return START_NOT_STICKY;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a countdown from firing after the service is gone.
        if (cdt != null) cdt.cancel();
    }
    /**
     * Ends this service, and onDestroy then cancels the countdown.
     */
    public void stopBrService(){
        stopSelf();
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
