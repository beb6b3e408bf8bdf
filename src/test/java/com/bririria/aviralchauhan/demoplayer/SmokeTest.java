package com.bririria.aviralchauhan.demoplayer;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.bririria.aviralchauhan.demoplayer.SongActivities.MainLIst3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void home() {
        MainLIst3 a = Robolectric.buildActivity(MainLIst3.class).setup().get();
        assertEquals("PLAYLISTS (0)", ((Button) a.findViewById(R.id.playlists)).getText().toString());
    }
}
