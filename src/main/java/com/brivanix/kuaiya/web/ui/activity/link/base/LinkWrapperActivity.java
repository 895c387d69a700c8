/*
 * Handles the result of a QR scan started with request code 3. On success it forwards the scanned
 * code to AuthActivity; any other request code or result is ignored.
 */
package com.brivanix.kuaiya.web.ui.activity.link.base;

import android.content.Intent;

import com.brivanix.kuaiya.web.ui.link.scan.AuthActivity;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public abstract class LinkWrapperActivity extends FragmentWrapperActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs every result, including request codes this class does not handle.
        Logger.debug(tag, "request code " + requestCode + ", result code " + resultCode);
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    // The scanned text arrives under one extra key and is passed on under a
                    // different one.
                    String qrcode = data.getStringExtra("data_scan_web_qrcode");
                    Intent intent = new Intent(this, AuthActivity.class);
                    intent.putExtra("data_web_qrcode", qrcode);
                    startActivityWithAnim(intent, 11);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected BaseFragment createFragment() {
        return null;
    }
}
