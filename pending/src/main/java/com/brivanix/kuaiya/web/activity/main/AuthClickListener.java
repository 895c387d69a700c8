/*
 * On click, finds the current AuthActivity and, when one exists, runs an AuthResultTask built from
 * this listener and that activity on the UI thread.
 */
package com.brivanix.kuaiya.web.activity.main;

import android.view.View;

class AuthClickListener implements View.OnClickListener {
    final SendWebInfoResultTask resultTask;

    AuthClickListener(SendWebInfoResultTask resultTask) {
        this.resultTask = resultTask;
    }

    @Override
    public void onClick(View v) {
        AuthActivity authActivity = (AuthActivity) AuthActivity.getActivity();
        if (authActivity != null) {
            authActivity.runOnUiThread(new AuthResultTask(this, authActivity));
        }
    }

}
