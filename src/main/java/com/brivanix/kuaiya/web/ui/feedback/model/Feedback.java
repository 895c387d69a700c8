package com.brivanix.kuaiya.web.ui.feedback.model;

import com.google.gson.annotations.SerializedName;

/**
 * One feedback entry as the feedback service receives it: what the user wrote and chose, who
 * they are, and the phone and app it came from.
 */
public class Feedback {
    /** The feedback type the user picked, as shown to them. */
    @SerializedName("type")
    public String mType = "";
    @SerializedName("content")
    public String mContent = "";
    @SerializedName("user_info")
    public UserInfo mUserInfo;
    /** When it was sent, in milliseconds since the epoch. */
    @SerializedName("time")
    public long mTime;
    @SerializedName("phone_model")
    public String mPhoneModel = "";
    @SerializedName("phone_os")
    public String mPhoneOs = "";
    @SerializedName("app_version_name")
    public String mAppVersionName = "";
    @SerializedName("app_channel")
    public String mAppChannel = "";
}
