/*
 * Configures Glide for the app: setDiskCache gets an object built from the context and a size, and
 * every request defaults to ARGB_8888 decoding. The registry receives a FileBitmapDecoder together
 * with the File and Bitmap classes, and getDiskCacheDir builds a path under the app cache
 * directory.
 */
package com.brivanix.kuaiya.web.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.b.f;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.brivanix.kuaiya.web.glide.decoder.file.FileBitmapDecoder;

import java.io.File;

public final class WsAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024 * 1024 * 50 = 52,428,800, passed with the context to the constructor.
        builder.setDiskCache(new f(context, 1024 * 1024 * 50));
        // Every request starts from these options, so bitmaps prefer 4 bytes per pixel unless a
        // request overrides the format.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.b(File.class, Bitmap.class, new FileBitmapDecoder());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for module declarations.
        return false;
    }

    public static String getDiskCacheDir(Context context) {
        // The cache directory File is concatenated as a string with the platform separator and a
        // fixed folder name.
        return context.getCacheDir() + File.separator + "image_manager_disk_cache";
    }
}
