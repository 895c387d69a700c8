package com.brivanix.kuaiya.web.testing;

import android.content.Context;

import com.brivanix.kuaiya.web.R;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's media player (Robolectric's) decodes nothing by itself: this reads the header of the
 * app's raw WAV clip it is asked to play, as a phone's decoder would, so a clip that decodes plays
 * for its length and one that doesn't fails to load as on a phone.
 */
public final class HostMedia {

    public static void install(final Context context) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (Field field : R.raw.class.getFields()) {
                try {
                    int id = field.getInt(null);
                    if (source.equals(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id))) {
                        try (InputStream clip = context.getResources().openRawResource(id)) {
                            int millis = wavMillis(clip);
                            return millis > 0 ? new ShadowMediaPlayer.MediaInfo(millis, 0) : null;
                        }
                    }
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        });
    }

    /** The clip's length in ms from its RIFF/WAVE header, or -1 when it isn't a WAV clip. */
    static int wavMillis(InputStream clip) throws Exception {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        new DataInputStream(clip).readFully(header.array());
        String riff = new String(header.array(), 0, 4, "US-ASCII");
        String wave = new String(header.array(), 8, 4, "US-ASCII");
        int byteRate = header.getInt(28);
        if (!"RIFF".equals(riff) || !"WAVE".equals(wave) || byteRate <= 0) {
            return -1;
        }
        return (int) (header.getInt(40) * 1000L / byteRate);
    }

    private HostMedia() {
    }
}
