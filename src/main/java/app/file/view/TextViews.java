/*
 * Reads a text file on a thread-pool scheduler and sets the result on a text view on the main
 * thread. The view must not be null, since it is used without a check.
 */
package app.file.view;

import android.widget.TextView;

import app.kit.core.lib.base.text.TextReader;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class TextViews {

    /** 在后台取得文字后显示到视图 */
    public static void showTextFile(final String path, final TextView view) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The read happens here, off the main thread, so large files do not block the UI;
                // only the setText call runs after observeOn.
                emitter.onNext(TextReader.readText(path));
                emitter.onComplete();
            }
        })
        .subscribeOn(ThreadPoolManager.INSTANCE.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
            @Override
            public void accept(String text) throws Exception {
                view.setText(text);
            }
        });
    }

}
