/*
 * Static helpers that keep a UserInfo as a JSON string under "pref_key_userinfo" in the
 * "pref_name_feedback" preferences, and send feedback to a server. The preferences come from
 * ActivityTracker's context. sendFeedback moves work to ThreadPoolManager, where it stamps user
 * info, time, device model, OS, app version and channel onto the feedback. uploadFeedback then
 * makes a blocking request with the feedback in a one-element list, and a toast reports success or
 * a network error.
 */
package com.brivanix.kuaiya.web.ui.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.feedback.model.Feedback;
import com.brivanix.kuaiya.web.ui.feedback.model.UserInfo;
import com.brivanix.kuaiya.web.ui.feedback.retrofit.ProductFeedbackApi;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.channel.ChannelUtil;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;

public class FeedbackRepository {

	public static void saveUserInfo(UserInfo userInfo) {
		if (!TextUtils.isEmpty(userInfo.mName)) {
			UserInfo old = loadUserInfo();
			old.mEmail = userInfo.mEmail;
			storeUserInfo(userInfo);
		}
	}

	private static boolean uploadFeedback(Feedback feedback) {
		// The service takes a list, so a single feedback is wrapped in a list sized for one
		// element.
		ArrayList<Feedback> list = new ArrayList<Feedback>(1);
		list.add(feedback);
		try {
			// Blocking network call, so it must run off the main thread, as sendFeedback arranges.
			// A refused connection, an unset address or an error answer counts as a failure.
			return ProductFeedbackApi.INSTANCE.createFeedbackService().submit(list).execute().isSuccessful();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static SharedPreferences getPreferences() {
		return ActivityTracker.getContext().getSharedPreferences("pref_name_feedback", Context.MODE_PRIVATE);
	}

	public static void storeUserInfo(UserInfo userInfo) {
		SharedPreferences.Editor editor = getPreferences().edit();
		// The value written is toString(), and loadUserInfo parses it back as a JSONObject, so the
		// two round-trip only if UserInfo's toString yields JSON.
		editor.putString("pref_key_userinfo", userInfo.toString());
		editor.apply();
	}

	public static UserInfo loadUserInfo() {
		UserInfo userInfo = new UserInfo();
		try {
			// When the key is absent, parsing the default fails with JSONException, and the blank
			// UserInfo created above is returned.
			userInfo = UserInfo.Companion.fromJsonObject(new JSONObject(getPreferences().getString("pref_key_userinfo", "")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	public static void sendFeedback(final Feedback feedback) {
		ThreadPoolManager.INSTANCE.execute(new Runnable() {
			@Override
			public void run() {
				// User info is read on the worker thread at send time, so it reflects the latest
				// stored value.
				feedback.mUserInfo = loadUserInfo();
				feedback.mTime = System.currentTimeMillis();
				feedback.mPhoneModel = Build.MODEL;
				// No separator is added; release "13" gives "Android13".
				feedback.mPhoneOs = "Android".concat(Build.VERSION.RELEASE);
				feedback.mAppVersionName = PackageUtils.getCurrentVersionName();
				feedback.mAppChannel = ChannelUtil.getChannel();

				// The upload's result picks the toast: true shows feedback_sucessed, false shows
				// network_error.
				ToastHelper.show(uploadFeedback(feedback) ? R.string.feedback_sucessed : R.string.network_error);
			}
		});
	}

}
