// The start, not a test: Robolectric plays the phone and its user, with the host's missing parts
// from stubs/host. It answers the storage prompt, lets MainActivity scan the folder named by
// -Dmusic, follows it to the home screen, prints the home screen's texts and writes
// target/home.png. Run: mvn -q -Pstart test -Dmusic=/path/to/folder
package com.bririria.aviralchauhan.demoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.bririria.aviralchauhan.demoplayer.SongActivities.MainActivity;
import com.bririria.aviralchauhan.demoplayer.SongActivities.MainLIst3;
import com.bririria.aviralchauhan.demoplayer.host.Host;
import com.bririria.aviralchauhan.demoplayer.host.MediaSessions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The class config shadows the media controller with MediaSessions.RealMediaController and fixes a
 * 400 by 800 dp screen at xhdpi. Native graphics mode makes drawing the decor view into a Bitmap
 * produce real pixels, which the screenshot at the end depends on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaSessions.RealMediaController.class, qualifiers = "w400dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The folder comes from the -Dmusic system property. If the property is absent,
        // getProperty returns null and the File constructor throws NullPointerException before any
        // activity is built.
        Host.install(new File(System.getProperty("music")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is null when MainActivity asked for no permission during setup. In that case the
        // grant step is skipped and the scan proceeds as is.
        ShadowActivity.PermissionsRequest prompt = shadowOf(main).getLastRequestedPermission();
        if (prompt != null) {
            // The grant is recorded on the application's shadow first, so later permission checks
            // also pass. The callback is then delivered with every answer set to
            // PERMISSION_GRANTED, matching the length of the requested array.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(prompt.requestedPermissions);
            int[] answers = new int[prompt.requestedPermissions.length];
            Arrays.fill(answers, PackageManager.PERMISSION_GRANTED);
            main.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, answers);
        }
        Intent next = null;
        // Each round advances by Host.idle(16) and then checks whether MainActivity has started
        // another activity. The cap of 1000 rounds at 16 each gives up after 16000 and fails below
        // instead of looping forever.
        for (int frame = 0; next == null && frame < 1000; frame++) {
            Host.idle(16);
            next = shadowOf(main).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("MainActivity did not open the home screen");
        }
        // The home screen is built from the captured intent, so it receives whatever extras
        // MainActivity put on it. The idle of 3000 lets its posted work settle before its texts
        // are read.
        MainLIst3 home = Robolectric.buildActivity(MainLIst3.class, next).setup().get();
        Host.idle(3000);

        // Each pair is a card's id and the id of its count text, printed as "title: count".
        int[][] cards = {{R.id.AllsongCard, R.id.Alltext}, {R.id.folderCard, R.id.folderText},
                {R.id.favouritecard, R.id.favouritetext}, {R.id.recentltAddCard, R.id.recentltAddText},
                {R.id.recentlyPlayedCard, R.id.recentlyPlayedText}, {R.id.MostPlayedCard, R.id.MostPlayedText}};
        for (int[] card : cards) {
            View view = home.findViewById(card[0]);
            // The card title is reached as the first child of the card's first child. This cast
            // chain depends on that layout nesting, and a different nesting throws
            // ClassCastException or NullPointerException.
            TextView title = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) view).getChildAt(0)).getChildAt(0);
            System.out.println(title.getText() + ": " + ((TextView) home.findViewById(card[1])).getText());
        }
        System.out.println(((TextView) home.findViewById(R.id.folders)).getText());
        System.out.println(((TextView) home.findViewById(R.id.playlists)).getText());

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. createBitmap throws if either size is
        // zero, so this relies on setup having laid the window out.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist there.
        File png = new File("target", "home.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
