package com.brivanix.kuaiya.web.server.notification;

import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.web.activity.setting.SettingActivity;
import com.brivanix.library.app.AppContext;

class DmNotificationManager$1 implements View.OnClickListener
{
    final com.brivanix.kuaiya.web.server.notification.DmNotificationManager this$0;

    DmNotificationManager$1(com.brivanix.kuaiya.web.server.notification.DmNotificationManager manager)
    {
        this.this$0 = manager;
    }

    @Override
    public void onClick(View view)
    {
        // The Intent and startActivity both use the activity context, so no new-task flag is
        // added.
        Intent intent = new Intent(AppContext.getCurrentActivity(), SettingActivity.class);
        intent.putExtra("intent_flag", 1);
        AppContext.getCurrentActivity().startActivity(intent);
    }
}
