package com.brivanix.kuaiya.web.server.file.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.library.app.AppContext;

public class DmStorageStateBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG=DmStorageStateBroadcastReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) 
	{

		// Events that arrive before AppContext has the application are dropped without being
		// logged.
		if (AppContext.getContext() == null)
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
