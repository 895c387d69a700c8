package com.brivanix.kuaiya.web.loader.item;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.manager.loader.ImageLoader;
import com.brivanix.kuaiya.ws.base.time.TimeUtil;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads audio and video items of the send and inbox lists: the cover or frame thumbnail into the
 * icon, and what the file's tags say into the text views: the title, and the artist with the
 * length ("Artist  03:25"), or the length alone for a video.
 */
public class MediaLoader extends ImageLoader {

    private static MediaLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The file each text view was asked to show last, so a recycled row keeps only its own. */
    private final Map<TextView, String> textRequests = Collections.synchronizedMap(new WeakHashMap<TextView, String>());

    public static synchronized MediaLoader getInstance() {
        if (instance == null) {
            instance = new MediaLoader();
        }
        return instance;
    }

    /** A video: the frame thumbnail in iconView, the length in descView. */
    public <T> void load(String path, ImageView iconView, TextView descView, T item, CacheManager<T> cacheManager) {
        load(path, null, descView, iconView, item, cacheManager);
    }

    /**
     * The thumbnail in iconView; the tagged title in titleView and the artist with the length in
     * descView. Either text view may be null; a view is left as it is when the file has no such
     * tag.
     */
    public <T> void load(final String path, final TextView titleView, final TextView descView, ImageView iconView,
                         T item, CacheManager<T> cacheManager) {
        load(iconView, item, cacheManager);
        if (path == null || (titleView == null && descView == null)) {
            return;
        }
        if (titleView != null) {
            textRequests.put(titleView, path);
        }
        if (descView != null) {
            textRequests.put(descView, path);
        }
        submit(new Runnable() {
            @Override
            public void run() {
                final String[] texts = readTexts(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setText(titleView, path, texts[0]);
                        setText(descView, path, texts[1]);
                    }
                });
            }
        });
    }

    private void setText(TextView view, String path, String text) {
        if (view != null && path.equals(textRequests.get(view)) && !TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    /** The title and the description ("Artist  03:25", or "03:25" without an artist). */
    private static String[] readTexts(String path) {
        String[] texts = new String[2];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            texts[0] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String length = TextUtils.isEmpty(duration) ? null : TimeUtil.formatDuration(Long.parseLong(duration));
            if (!TextUtils.isEmpty(artist) && length != null) {
                texts[1] = artist + "  " + length;
            } else {
                texts[1] = !TextUtils.isEmpty(artist) ? artist : length;
            }
        } catch (Exception e) {
            // Not a media file the platform can read: the views keep what the list put in them.
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return texts;
    }
}
