/*
 * A dialog showing an ad wrapper view with an exit button, set up through a builder. The builder
 * holds the exit text resource and an optional listener, and create hands the builder itself to
 * the dialog. onCreate later reads both values to configure the button. Pressing exit dismisses
 * the dialog first, then calls the listener with the wrapper view.
 */
package com.brivanix.kuaiya.web.ui.view.admob.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.brivanix.kuaiya.ws.component.dialog.base.BaseDialog

class AdDialog(private val mBuilder: Builder) :
    BaseDialog(mBuilder) {

    class Builder(activity: Activity) : BaseDialog.BaseBuilder(activity) {
        // string resource shown on the exit button
        var exitTextRes = 2131558533
            private set

        fun setExitText(res: Int): Builder {
            exitTextRes = res
            return this
        }

        var listener: View.OnClickListener? = null
            private set

        fun setExitListener(listener: View.OnClickListener): Builder {
            this.listener = listener
            return this
        }

        fun create(): AdDialog {
            return AdDialog(this)
        }

        /**
         * Any Exception or Error thrown by dialog.show is printed and swallowed, and the dialog is
         * still returned even if it never appeared.
         */
        fun show(): AdDialog {
            val dialog = create()

            try {
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }

            return dialog
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(2131427407)

        val adWrapperView = findViewById<DialogAdWrapperView>(2131230779)

        adWrapperView.setExitButton(mBuilder.exitTextRes, object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
                mBuilder.listener?.onClick(adWrapperView)
            }
        })
    }


}
