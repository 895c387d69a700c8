package com.brivanix.kuaiya.ws.component.cache;

import com.brivanix.kuaiya.web.manager.loader.ImageLoader;

/**
 * Loads the icons of list items (app icons, album covers, folder covers) into their cache. A loader
 * of its own, so that it can be paused and resumed apart from the thumbnail loaders.
 */
public class IconLoader extends ImageLoader {

    private static IconLoader instance;

    public static synchronized IconLoader getInstance() {
        if (instance == null) {
            instance = new IconLoader();
        }
        return instance;
    }
}
