/*
 * Click listener that marks the prompt's handler as authorized and records an "auth_accept" event
 * through MobclickAgent analytics.
 */
package com.brivanix.kuaiya.web.request.handler;

import android.view.View;

import com.brivanix.library.app.AppContext;

class DmVerifyHandler$1$1 implements View.OnClickListener
{
  final VerifyPrompt this$1;

  DmVerifyHandler$1$1(VerifyPrompt param1)
  {
    this$1 = param1;
  }

  public void onClick(View paramView)
  {
    this$1.handler.authorized = true;
    com.umeng.analytics.MobclickAgent.onEvent(AppContext.getContext(), "auth_accept");
  }
}
