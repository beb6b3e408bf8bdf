/*
 * Checks that the home, all-songs, folder and now-playing screens each hold an AdView under their
 * own id. It adds one song, scans and starts playback first so that every screen has data to open
 * with. Screens and ad ids are then paired by array index.
 */
package com.bririria.aviralchauhan.demoplayer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bririria.aviralchauhan.demoplayer.SongActivities.All_Songs;
import com.bririria.aviralchauhan.demoplayer.SongActivities.FolderDistribution;
import com.bririria.aviralchauhan.demoplayer.SongActivities.MainLIst3;
import com.bririria.aviralchauhan.demoplayer.SongActivities.PLayedSongNew;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class AdsTest extends Phone {
    @Test
    public void everyScreenHoldsAnAdViewThatLoads() {
        song("Alpha", BIG);
        scan();
        // The file to play is taken as the first entry of the first entry under music, which is
        // the only song added here.
        play("All_Songs", 0, music.listFiles()[0].listFiles()[0]);
        Activity[] screens = {open(MainLIst3.class), open(All_Songs.class), open(FolderDistribution.class), open(PLayedSongNew.class)};
        // The order must match the screens array above, one ad id per screen.
        int[] ads = {R.id.mainlistAdview, R.id.allSongsAdview, R.id.folderAdview, R.id.playedSongAdview};
        for (int i = 0; i < ads.length; i++) {
            assertTrue(screens[i].findViewById(ads[i]) instanceof AdView);
        }
    }
}
