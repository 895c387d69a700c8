package app.base.media;

import android.media.MediaPlayer;

/**
 * Null-safe stop and release for the short sound players.
 */
public final class MediaPlayerUtil {

    private MediaPlayerUtil() {
    }

    /**
     * Stops the sound and rewinds it; the player stays prepared, so start() plays it again.
     */
    public static void stop(MediaPlayer player) {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.pause();
            }
            player.seekTo(0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player and frees it; it can't be used afterwards.
     */
    public static void release(MediaPlayer player) {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        player.release();
    }
}
