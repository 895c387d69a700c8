package com.brivanix.kuaiya.web.recapp.model;

/**
 * One recommended app: what the card shows and where the app is downloaded from.
 */
public class RecApp {
    public String packageName = "";
    public String name = "";
    public String desc = "";
    public String iconUrl = "";
    public String downloadUrl = "";

    public String getTitle() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "RecApp{packageName=" + packageName + ", name=" + name + "}";
    }
}
