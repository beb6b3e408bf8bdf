/*
 * Keeps two process-wide visibility flags that screens flip from their lifecycle callbacks.
 * Background services read them to decide whether to push finished results into a screen that is
 * on display.
 */
package com.bririria.aviralchauhan.demoplayer.ResourceFolders;

import android.app.Application;

public class ActivitiesStatus extends Application {
    /**
     * Both flags start false and stay false until the matching resumed method is called;
     * all_songStatus backs the activity pair of methods and folderDistribution backs the folder
     * pair.
     */
    private static boolean all_songStatus,folderDistribution;
    public static boolean isActivityVisible() {
        return all_songStatus;
    }


    public static void activityResumed() {
        all_songStatus = true;
    }

    public static void activityPaused() {
        all_songStatus = false;
    }

    public static boolean  isfolderDistributionVisible() {
        return folderDistribution;
    }


    public static void folderDistributionResumed() {
        folderDistribution = true;
    }

    public static void folderDistributionPaused() {
        folderDistribution = false;
    }
}
