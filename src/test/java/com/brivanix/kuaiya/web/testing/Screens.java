package com.brivanix.kuaiya.web.testing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.shadows.ShadowLooper;

/** Lays screens out as a 1080 x 1920 phone does and makes files on its storage for screen tests. */
public final class Screens {

    /** Lets the list loaders (worker threads) finish, then measures and lays the window out. */
    public static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(60);
        }
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    /** The screen's one shown list, once its loader (on a worker thread) has filled it. */
    public static RecyclerView loadedList(Activity activity) throws InterruptedException {
        List<RecyclerView> lists = shownLists(activity.getWindow().getDecorView());
        for (int i = 0; i < 10 && (lists.size() != 1 || lists.get(0).getChildCount() == 0); i++) {
            settle(activity);
            lists = shownLists(activity.getWindow().getDecorView());
        }
        return lists.size() == 1 ? lists.get(0) : null;
    }

    /** The shown lists (laid out with a height) of a screen, in tree order. */
    public static List<RecyclerView> shownLists(View root) {
        List<RecyclerView> lists = new ArrayList<>();
        collect(root, lists);
        return lists;
    }

    /** The first shown view of the given type, or null. */
    public static <T extends View> T shown(View view, Class<T> type) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<RecyclerView> lists) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof RecyclerView && view.getHeight() > 0) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    public static File folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir;
    }

    public static File image(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(
                    name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A zip archive (an APK is one too) holding one small text entry. */
    public static File zip(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("hello".getBytes("UTF-8"));
            out.closeEntry();
        }
        return file;
    }

    private Screens() {
    }
}
