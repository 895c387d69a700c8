package com.brivanix.kuaiya.ws.component.glide.loader.file;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;

import androidx.annotation.NonNull;

import com.brivanix.library.app.AppContext;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.Locale;

/**
 * Pictures for files that are no images themselves: the app icon of an APK and the cover embedded
 * in an audio file. Glide's own file loaders come first; this one is asked when they cannot decode
 * the file.
 */
public class FileBitmapLoaderFactory implements ModelLoaderFactory<File, Bitmap> {

    @NonNull
    @Override
    public ModelLoader<File, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new FileBitmapLoader(AppContext.getContext());
    }

    @Override
    public void teardown() {
        // The loaders keep no resources.
    }

    private static final String[] AUDIO_EXTENSIONS = {
            "mp3", "m4a", "aac", "flac", "ogg", "wav", "wma", "amr", "ape", "mid", "midi"
    };

    static boolean isApk(File file) {
        return "apk".equals(getExtension(file));
    }

    static boolean isAudio(File file) {
        String extension = getExtension(file);
        for (String audio : AUDIO_EXTENSIONS) {
            if (audio.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    private static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    static final class FileBitmapLoader implements ModelLoader<File, Bitmap> {

        private final Context mContext;

        FileBitmapLoader(Context context) {
            mContext = context.getApplicationContext();
        }

        @Override
        public LoadData<Bitmap> buildLoadData(@NonNull File file, int width, int height,
                                              @NonNull Options options) {
            // A changed file under the same path gets a new cache entry.
            ObjectKey key = new ObjectKey(file.getAbsolutePath() + "@" + file.lastModified());
            return new LoadData<>(key, new FileBitmapFetcher(mContext, file));
        }

        @Override
        public boolean handles(@NonNull File file) {
            return isApk(file) || isAudio(file);
        }
    }

    static final class FileBitmapFetcher implements DataFetcher<Bitmap> {

        private final Context mContext;
        private final File mFile;

        FileBitmapFetcher(Context context, File file) {
            mContext = context;
            mFile = file;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
            Bitmap bitmap = null;
            try {
                if (isApk(mFile)) {
                    bitmap = loadApkIcon();
                } else if (isAudio(mFile)) {
                    bitmap = loadAudioCover();
                }
            } catch (Exception e) {
                callback.onLoadFailed(e);
                return;
            }
            if (bitmap != null) {
                callback.onDataReady(bitmap);
            } else {
                callback.onLoadFailed(new IllegalStateException("No picture in " + mFile));
            }
        }

        private Bitmap loadApkIcon() {
            PackageManager pm = mContext.getPackageManager();
            String path = mFile.getAbsolutePath();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            ApplicationInfo appInfo = info.applicationInfo;
            // Without these the archive's resources cannot be read.
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            return toBitmap(appInfo.loadIcon(pm));
        }

        private Bitmap loadAudioCover() {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mFile.getAbsolutePath());
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture == null) {
                    return null;
                }
                return BitmapFactory.decodeByteArray(picture, 0, picture.length);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignore) {
                    // already released
                }
            }
        }

        private static Bitmap toBitmap(Drawable drawable) {
            if (drawable == null) {
                return null;
            }
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }

        @Override
        public void cleanup() {
            // The bitmap belongs to Glide once handed over.
        }

        @Override
        public void cancel() {
            // Decoding runs in one short step and is not interrupted.
        }

        @NonNull
        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
