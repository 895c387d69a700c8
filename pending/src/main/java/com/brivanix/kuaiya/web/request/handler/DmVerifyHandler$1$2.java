/*
 * Click listener that passes the prompt's handler to DmVerifyHandler.access$3700 first, then marks
 * it unauthorized and records an "auth_refuse" analytics event.
 */
package com.brivanix.kuaiya.web.request.handler;

import android.view.View;

import com.brivanix.library.app.AppContext;

class DmVerifyHandler$1$2 implements View.OnClickListener
{
  final VerifyPrompt this$1;

  DmVerifyHandler$1$2(VerifyPrompt param1)
  {
    this$1 = param1;
  }

  public void onClick(View paramView)
  {
    DmVerifyHandler.access$3700(this$1.handler);
    this$1.handler.authorized = false;
    com.umeng.analytics.MobclickAgent.onEvent(AppContext.getContext(), "auth_refuse");
  }
}
