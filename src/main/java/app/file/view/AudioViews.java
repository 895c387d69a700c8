/*
 * Loads an audio file's tag data on a thread-pool scheduler. On the main thread it shows the title
 * in one text view and the combined artist and album text in the other. Either view may be null
 * and is then left alone.
 */
package app.file.view;

import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;

import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class AudioViews {

    public static void showAudioInfo(final File file, final TextView title, final TextView artist) {
        Observable.create(new ObservableOnSubscribe<DmAudio>() {
            @Override
            public void subscribe(ObservableEmitter<DmAudio> emitter) throws Exception {
                // Parsing runs on the pool thread; RxJava 2 turns a null result into an error,
                // which ends in the error consumer below.
                emitter.onNext(DmAudio.fromFile(file));
                emitter.onComplete();
            }
        })
        .subscribeOn(ThreadPoolManager.INSTANCE.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<DmAudio>() {
            @Override
            public void accept(DmAudio audio) throws Exception {
                if (audio == null) return;
                if (title != null) {
                    title.setText(audio.mTitle);
                }
                if (artist != null) {
                    artist.setText(audio.getArtistAlbumText());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Unreadable metadata leaves both views as they were.
            }
        });
    }
}
