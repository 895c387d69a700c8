package app.file.view;

import android.widget.TextView;

import app.kit.core.lib.base.text.TextReader;
import app.kit.core.lib.base.thread.BackgroundExecutor;

import k.a.d;
import k.a.e;
import k.a.j.c;

public class TextViews {

    /** 在后台取得文字后显示到视图 */
    public static void showTextFile(final String path, final TextView view) {
        // The file is read inside this callback. The path is passed unchanged to
        // TextReader.readText.
        k.a.c.a(new e<String>() {
            @Override
            public void a(d<String> emitter) throws Exception {
                emitter.a(TextReader.readText(path));
                emitter.a();
            }
        })
        .b(k.a.m.a.a(BackgroundExecutor.getInstance().getScheduler()))
        .a(k.a.i.b.a.a())
        .b(new c<String>() {
            @Override
            public void a(String text) throws Exception {
                // The view must not be null; unlike the other view helpers, nothing checks it
                // here.
                view.setText(text);
            }
        });
    }

}
