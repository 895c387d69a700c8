/*
 * Hosts a HomeLinkFragment in a fragment wrapper activity and closes itself once a link comes up.
 * start and startWithShake launch it with an "intent_extra_shake" flag. parseIntent reads that
 * flag, and initView uses it to show a one-time shake tip. When LinkStateEvent reports a
 * connection, a message is posted with a 300 ms delay, and the handler finishes the activity only
 * if it is still valid then.
 */
package com.brivanix.kuaiya.web.ui.link;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.brivanix.kuaiya.web.ui.setting.SettingPrefs;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import app.activity.ActivityStateChecker;
import app.base.lib.common.util.os.handler.WeakRefHandler;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;

public class LinkActivity extends FragmentWrapperActivity implements LinkCallback
{
	/**
	 * The activity comes back through get() and may be gone or invalid by the time the delayed
	 * message arrives, so ActivityStateChecker is consulted first. Only what 0 is acted on.
	 */
	private static class FinishHandler extends WeakRefHandler<LinkActivity>
	{

		private FinishHandler(LinkActivity linkActivity)
		{
			super(linkActivity);
		}
		@Override
		public void handleMessage(Message msg)
		{
			final LinkActivity activity = get();
			if (ActivityStateChecker.isInvalid(activity))
			{
				return;
			}

			if (msg.what == 0)
			{
				activity.finishSafely();
			}
		}
	}
	private FinishHandler finishHandler;
	private boolean shakeEnabled;
	/**
	 * Wraps finish() so that any exception or error is printed instead of propagating. Both the
	 * delayed handler and the close button's onAction use it.
	 */
	private void finishSafely()
	{
		try
		{
			finish();
		}
		catch (Exception | Error e)
		{
			e.printStackTrace();
		}
	}
	@Override
	protected String getFragmentTag()
	{
		return "HomeLinkFragment";
	}
	@Override
	public void initView()
	{
		super.initView();
		if (shakeEnabled)
		{
			// The dialog is not cancelable, so back presses and outside taps do not dismiss it.
			// The tip is marked shown only when its middle button is pressed.
			if (!SettingPrefs.getInstance().isLinkFirstShakeTipShown())
			{
				MessageDialog.Builder builder = new MessageDialog.Builder(this);
				builder.setTitle(2131559205);
				builder.setMessageRes(2131559204);
				builder.setMiddleButton(2131558680, DialogButtonStyle.PRESS_BLUE, new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						SettingPrefs.getInstance().markLinkFirstShakeTipShown();
					}
				});
				builder.setCancelable(false);
				builder.show();
			}
		}
	}
	@Override
	public void parseIntent()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			shakeEnabled =
					intent.getBooleanExtra("intent_extra_shake", false);
		}
	}
	@Override
	protected void initListener()
	{
		super.initListener();
		getEventListenerProxy().register(LinkStateEvent.getInstance(), new LinkStateEvent.Listener()
		{
			@Override
			public void onStateChanged(boolean connected)
			{
				if (connected)
				{
					// The handler is created once and reused. Each connect event queues another
					// finish 300 ms later.
					if (finishHandler == null)
					{
						finishHandler = new FinishHandler(LinkActivity.this);
					}
					finishHandler.sendEmptyMessageDelayed(0, 300L);
				}
			}
		});
	}
	@Override
	protected BaseFragment createFragment()
	{
		return new HomeLinkFragment();
	}
	public static void start(BaseActivity baseActivity)
	{
		startWithShake(baseActivity, false);
	}
	public static void startWithShake(BaseActivity baseActivity, boolean shake)
	{
		Intent intent = new Intent(baseActivity, LinkActivity.class);
		intent.putExtra("intent_extra_shake", shake);
		baseActivity.startActivityWithAnim(intent,
				12);
	}
	/**
	 * Called by HomeLinkFragment's close button, so closing finishes the whole activity instead of
	 * only removing the fragment.
	 */
	@Override
	public void onAction()
	{
		finishSafely();
	}
}
