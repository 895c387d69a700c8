package com.brivanix.kuaiya.web.server.httpservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.component.webshareSdk.listener.WebShareStateListener;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;
import com.brivanix.library.app.AppContext;

import java.util.Timer;
import java.util.TimerTask;

public class WebService extends Service implements RetryCallback 
{
	static final String TAG=WebService.class.getSimpleName();
	private HttpServer server;
	/**
	 * A daemon timer, so a pending retry never keeps the process alive on its own.
	 */
	private Timer timer = new Timer(true);
	TimerTask retryTask;
	int retryCount = 0;
	private EventListenerProxy stateClient;

	@Override
	public void onCreate()
	{
		Logger.debug(TAG, "WebService onCreate");
	    super.onCreate();
		// The server reports a failed run as ERROR; each one is a retry.
		stateClient = new EventListenerProxy();
		stateClient.register(WebShareStateListener.getInstance(), new WebShareStateListener.Listener() {
			@Override
			public void onHttpServerStateChanged(HttpServer.State state) {
				if (state == HttpServer.State.ERROR) {
					onRetry();
				}
			}
		});
	}
	

	@Override
	public IBinder onBind(Intent intent) 
	{
		Logger.debug(TAG, "WebService onBind");
		startWebServer();
		return new WebServerBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) 
	{
		Logger.debug(TAG, "WebService onUnBind");
		// Sends the same state code 1 that onRetry sends when it gives up, before the server is
		// closed and cleared.
		broadcastState(1);
		if (server != null)
		{
			Logger.debug(TAG, "closeWebServer");
			server.shutdown();
			server = null;
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy()
	{
		stateClient.unregisterAll();
		super.onDestroy();
	}

	private void startWebServer()
	{
		// Reuses the running server (the app's one when it already runs). Another one is taken
		// only on the first bind, after onUnbind has cleared it or after it failed.
		if (server == null || !server.isAlive())
		{
			server = HttpServer.getInstance();
		}
		if (!server.isAlive())
		{
			server.start();
		}
	}


	/**
	 * Each call counts one attempt and replaces any pending RetryTask with a new one due in 3000
	 * ms. Calls 1 to 3 restart the server. The 4th broadcasts state 1, resets the count to 0 and
	 * cancels the task it just scheduled.
	 */
	@Override
	public final void onRetry()
	{
		Logger.debug(TAG, "OnRetry");
		retryCount++;
		cancelRetry();
		retryTask = new RetryTask(this);
		timer.schedule(retryTask, 3000);
		if (retryCount <= 3)
		{
			Logger.error(TAG, "ERROR_UNEXPECT, Retry times: " + retryCount);
			startWebServer();
		}
		else
		{
			broadcastState(1);
			retryCount = 0;
			cancelRetry();
		}
	}


	public class WebServerBinder extends Binder{}


	public static void broadcastState(int code)
	{
		Intent intent=new Intent("com.brivanix.webserver.SERVER_CHANGE");
		intent.putExtra("state", code);
		AppContext.getContext().sendBroadcast(intent);
	}
	
	private void cancelRetry()
	{
		if (retryTask != null)
		{
			retryTask.cancel();
			retryTask = null;
		}
	}
}
