package app.media;

import android.media.MediaPlayer;

/**
 * Helpers for android.media.MediaPlayer.
 */
public final class MediaPlayerUtils {

    private MediaPlayerUtils() {
    }

    /** Stops the player if it plays and frees its resources; a null player is ignored. */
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
