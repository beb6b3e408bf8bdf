// Stand-in for Android's media decoder, which Robolectric does not have: every MediaPlayer data
// source gets a duration from its file's size, as a 128 kbit/s stream (16 bytes a millisecond).
package com.bririria.aviralchauhan.demoplayer.host;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class MediaDecoder {
    private static final String DESCRIPTOR = "descriptor of bytes:";

    public static void install() {
        DataSource.setFileDescriptorTransform((descriptor, offset) -> {
            try {
                return DESCRIPTOR + new FileInputStream(descriptor).getChannel().size();
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String name = ReflectionHelpers.getField(source, "dataSource");
            long bytes = name.startsWith(DESCRIPTOR) ? Long.parseLong(name.substring(DESCRIPTOR.length())) : new File(name).length();
            return new ShadowMediaPlayer.MediaInfo((int) Math.min(Integer.MAX_VALUE, bytes / 16), 0);
        });
    }
}
