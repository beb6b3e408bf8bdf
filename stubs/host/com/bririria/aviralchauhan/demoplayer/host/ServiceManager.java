// Stand-in for Android's service manager, whose part Robolectric does not play: startService and
// stopService are only recorded there. run() creates and starts each recorded service
// (onStartCommand with its intent), destroys the stopped ones and those that called stopSelf, and
// makes ActivityManager.getRunningServices list exactly the live ones.
package com.bririria.aviralchauhan.demoplayer.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns Robolectric's recorded start and stop requests into service lifecycles and lists the live
 * services in ActivityManager.
 */
public final class ServiceManager {
    private static final Map<ComponentName, ServiceController<? extends Service>> live = new LinkedHashMap<>();
    private static int startId;

    public static void reset() {
        live.clear();
        publish();
    }

    public static void run() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent intent;
            while ((intent = app.getNextStartedService()) != null) {
                start(intent);
                changed = true;
            }
            while ((intent = app.getNextStoppedService()) != null) {
                changed |= destroy(intent.getComponent());
            }
            for (Map.Entry<ComponentName, ServiceController<? extends Service>> entry : new ArrayList<>(live.entrySet())) {
                if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                    changed |= destroy(entry.getKey());
                }
            }
        }
    }

    private static void start(Intent intent) {
        ComponentName component = intent.getComponent();
        ServiceController<? extends Service> controller = live.get(component);
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            live.put(component, controller);
            publish();
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    private static boolean destroy(ComponentName component) {
        // A stopped service is destroyed here even while clients are bound, unlike Android, which
        // keeps it alive until the last unbind.
        ServiceController<? extends Service> controller = live.remove(component);
        if (controller == null) {
            return false;
        }
        publish();
        controller.destroy();
        return true;
    }

    private static void publish() {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (ComponentName component : live.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = component;
            // Unlike Android, pid, uid, process and other fields stay at defaults; only service
            // and started are set.
            info.started = true;
            running.add(info);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
    }
}
