package com.brivanix.kuaiya.ws.component.screen_projection

import android.annotation.TargetApi
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.brivanix.kuaiya.web.R
import lib.base.core.common.kit.system.PackageHelper

/**
 * Asks the user for screen capture consent, hands the result to ScreenProjection and finishes.
 * Started by ScreenProjection.requestProjection; needs a manifest entry.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class RequestScreenCaptureActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_request_screen_capture
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = PackageHelper.getMediaProjectionManager(applicationContext)
        if (manager == null) {
            finish()
            return
        }
        if (savedInstanceState == null) {
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refusal is passed on too: the service sees no projection and reports the failure.
        if (requestCode == REQUEST_CODE) {
            ScreenProjection.startProjectionService(resultCode, data)
        }
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 1
    }
}
