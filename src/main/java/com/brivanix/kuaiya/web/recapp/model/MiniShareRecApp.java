package com.brivanix.kuaiya.web.recapp.model;

/**
 * A recommended app whose icon ships with this app (a drawable resource) instead of being loaded
 * from iconUrl, and which MiniShareManager downloads.
 */
public class MiniShareRecApp extends RecApp {
    public int icon;
}
