/*
 * Builds and shows a speed dialog for the given files and listener. Any Exception or Error is
 * printed, and null is returned in place of the dialog.
 */
package com.brivanix.kuaiya.ws.component.gif_generator.speed;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;

public class GifSpeedLauncher {
    public static GifSpeedDialog show(Activity activity, ArrayList<File> files, GifSpeedDialog.SpeedListener speedListener) {
        GifSpeedDialog dialog = null;
        try {
            GifSpeedDialog.Builder builder = new GifSpeedDialog.Builder(activity);
            builder.setFiles(files);
            builder.setListener(speedListener);
            dialog = builder.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return dialog;
    }


}
