package com.brivanix.kuaiya.web.server.file.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivanix.kuaiya.web.util.Logger;
import com.brivanix.library.app.SettingPreferences;

public class DmStorageStateBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG=DmStorageStateBroadcastReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) 
	{

		// Events that arrive before SettingPreferences has an instance are dropped without being
		// logged.
		if (SettingPreferences.getInstance() == null)
		{
			return;
		}
		String action=intent.getAction();
		if(action.equals(Intent.ACTION_MEDIA_REMOVED))
		{
			Logger.info(TAG, "sd card removed");
		}
		else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) 
		{
			Logger.info(TAG, "sd card mounted");
		}
		else if (action.equals(Intent.ACTION_MEDIA_SHARED)||action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) 
		{
			Logger.info(TAG, "sd card removed");
		}
	}

}
