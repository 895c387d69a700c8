/*
 * Sets up Glide for the whole app. On devices that PackageHelper reports as low on memory, it
 * shrinks the memory cache and the bitmap pool to one screen each and the array pool to 1 MiB. On
 * every device it then sets a 50 MiB disk cache in internal cache storage and prefers ARGB_8888
 * decoding. It also registers loaders that turn File and WebPModel models into Bitmaps.
 */
package com.brivanix.kuaiya.ws.component.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.brivanix.kuaiya.ws.component.glide.loader.file.FileBitmapLoaderFactory;
import com.brivanix.kuaiya.ws.component.glide.webp.WebPModel;
import com.brivanix.kuaiya.ws.component.glide.webp.WebPModelLoaderFactory;

import lib.base.core.common.kit.system.PackageHelper;
import com.brivanix.kuaiya.ws.base.log.Logger;

import java.io.File;

public final class WsAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from reading modules declared in the manifest, so those
        // modules are not loaded.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // smaller memory caches on low-memory devices
        if (PackageHelper.isLowMemoryDevice(context)) {
            MemorySizeCalculator.Builder calculator = new MemorySizeCalculator.Builder(context);
            calculator.setMemoryCacheScreens(1f);
            calculator.setBitmapPoolScreens(1f);

            // 1 * 1024 * 1024 = 1,048,576 bytes.
            calculator.setArrayPoolSize(1 * 1024 * 1024);

            builder.setMemorySizeCalculator(calculator.build());
            Logger.debug("WsAppGlideModule", "low memory cache size");


        }
        // 50 * 1024 * 1024 = 52,428,800 bytes, on every device, low memory or not.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 50 * 1024 * 1024));
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));


    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append adds these loaders after the ones already registered, so for File, Glide's
        // built-in loaders are tried first.
        registry.append(File.class, Bitmap.class, new FileBitmapLoaderFactory());
        registry.append(WebPModel.class, Bitmap.class, new WebPModelLoaderFactory(context));


    }

    public static String getDiskCachePath(Context context) {
        // No directory name is passed to InternalCacheDiskCacheFactory above, so this path uses
        // the name that factory takes by default, under the app cache dir.
        return context.getCacheDir() + File.separator + "image_manager_disk_cache";
    }


}
