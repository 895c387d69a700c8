package com.brivanix.kuaiya.web.server.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.server.push.PushMessageHub;
import com.brivanix.library.app.AppContext;

public class DmNotificationBroadCastReceiver extends BroadcastReceiver
{

	private static final String TAG=DmNotificationBroadCastReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action=intent.getAction();
		Logger.info(TAG, action);
		if(action.equals("android.provider.Telephony.SMS_RECEIVED"))	
		{
			// SMS and calls are switched on or off under the fixed keys "com.brivanix.mms" and
			// "com.brivanix.call", not under a sender's package name.
			if(DmNotificationManager.getInstance().isEnabled( "com.brivanix.mms"))
			{
				Bundle bundle=intent.getExtras();
				if(bundle!=null)
				{
					// Each PDU is one message part, so a multipart SMS produces one notification
					// per part.
					Object pdus[]=(Object[])bundle.get("pdus");
					for(Object pdu:pdus)
					{
						SmsMessage sms=SmsMessage.createFromPdu((byte [])pdu);
						NotificationInfo notiInfo=new   NotificationInfo();
						notiInfo.packageName="com.brivanix.mms";
						notiInfo.appName=AppContext.getContext().getString(R.string.managenotification_appname_message);
						// Uses the timestamp carried in the SMS, not the time it was received.
						notiInfo.when=sms.getTimestampMillis();
						notiInfo.contentTitle=sms.getDisplayOriginatingAddress();
						notiInfo.contentText=sms.getDisplayMessageBody();
						notiInfo.contentSubtext=sms.getDisplayMessageBody();
						notiInfo.enabled=true;
						// Each notification is stored, shown locally and pushed, in that order.
						DmNotificationManager.getInstance().addNotification(notiInfo);
						DmNotificationManager.getInstance().showNotification(notiInfo);
						PushMessageHub.INSTANCE.push(notiInfo);
						Logger.info(TAG, "notification msg: "+
								" ,when="+notiInfo.when+
								" ,contentTitle="+notiInfo.contentTitle+
								" ,contentText="+notiInfo.contentText+
								" ,contentSubtext="+notiInfo.contentSubtext
								
								);
					}
				}
			}
		
		}
		else if(action.equals("android.intent.action.PHONE_STATE"))  //handle phone state changed
		{
			if(DmNotificationManager.getInstance().isEnabled( "com.brivanix.call"))
			{
				TelephonyManager teleMgr = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
				// Reads the current call state from TelephonyManager, not from the intent. Only
				// RINGING produces a notification. Idle and offhook are ignored.
				int state = teleMgr.getCallState();
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// getStringExtra returns null when the extra is absent, and the title is then
					// null.
					String incomingNumber=intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
					NotificationInfo callNotificationInfo=new NotificationInfo();
					callNotificationInfo.packageName="com.brivanix.call";
					callNotificationInfo.appName=AppContext.getContext().getString(R.string.managenotification_appname_message);
					callNotificationInfo.when=System.currentTimeMillis();
					callNotificationInfo.contentTitle=incomingNumber;
					callNotificationInfo.contentText=AppContext.getContext().getString(R.string.managenotification_appname_message);
					callNotificationInfo.contentSubtext="";
					callNotificationInfo.enabled=true;
					DmNotificationManager.getInstance().addNotification(callNotificationInfo);
					DmNotificationManager.getInstance().showNotification(callNotificationInfo);
					PushMessageHub.INSTANCE.push(callNotificationInfo);
					break;
				}
			}
		
		}
	
	}
}
