package app.file.view;

import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import app.kit.core.lib.base.thread.BackgroundExecutor;

import java.io.File;

import k.a.d;
import k.a.e;
import k.a.j.c;

public class AudioViews {

    /**
     * Loads the DmAudio in the callback below and then fills the views. Either view may be null
     * and is then skipped.
     */
    public static void showAudioInfo(final File file, final TextView title, final TextView artist) {
        k.a.c.a(new e<DmAudio>() {
            @Override
            public void a(d<DmAudio> emitter) throws Exception {
                emitter.a(DmAudio.fromFile(file));
                emitter.a();
            }
        })
        .b(k.a.m.a.a(BackgroundExecutor.getInstance().getScheduler()))
        .a(k.a.i.b.a.a())
        .b(new c<DmAudio>() {
            @Override
            public void a(DmAudio audio) throws Exception {
                // A null audio leaves both views as they were.
                if (audio == null) return;
                if (title != null) {
                    title.setText(audio.mTitle);
                }
                if (artist != null) {
                    artist.setText(audio.getArtistAlbumText());
                }
            }
        });
    }
}
