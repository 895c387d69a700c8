package com.brivanix.kuaiya.web.application;

import android.content.Context;

import com.brivanix.library.app.AppContext;

/**
 * The host name of the maker's server that the side drawer shows and switches: the "key_ip" entry
 * of the private "ip" preferences, the production name until the drawer stores another.
 */
public final class ServerHost {

    private ServerHost() {
    }

    public static String getHost() {
        return AppContext.getContext().getSharedPreferences("ip", Context.MODE_PRIVATE)
                .getString("key_ip", "web.server.example");
    }
}
