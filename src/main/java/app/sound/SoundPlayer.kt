/*
 * Plays the dragthrow raw sound through one MediaPlayer that is created lazily from the
 * application context and kept in the object. Exceptions and Errors from creating or starting it
 * are printed, not thrown; stop hands the player to MediaPlayerUtil.
 */
package app.sound

import android.content.Context
import android.media.MediaPlayer
import com.brivanix.kuaiya.web.R
import app.base.media.MediaPlayerUtil

object SoundPlayer {

    private var player: MediaPlayer? = null

    fun play(context: Context) {
        try {
            if (player == null) {
                player = MediaPlayer.create(
                    context.applicationContext,
                    R.raw.dragthrow
                )
            }
            player?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    fun stop() {
        MediaPlayerUtil.stop(player)
    }
}
