/*
 * Plays one shared sound clip from a static MediaPlayer created on first use with the application
 * context. release frees the player and clears the field, so the next play rebuilds it. Any
 * failure while creating or starting the player is printed and ignored.
 */
package com.brivanix.kuaiya.web.ui.link;

import android.content.Context;
import android.media.MediaPlayer;

import app.base.media.MediaPlayerUtil;

public class LinkSoundPlayer
{
    private static MediaPlayer mediaPlayer;

    public static void play(Context context)
    {
        try
        {
            if (mediaPlayer == null)
            {
                mediaPlayer = MediaPlayer.create(context.getApplicationContext(), 2131492866);
            }

            mediaPlayer.start();
        }
        catch (Exception | Error e)
        {
            e.printStackTrace();
        }
    }

    public static void release()
    {
        MediaPlayerUtil.release(mediaPlayer);
        mediaPlayer = null;
    }
}
