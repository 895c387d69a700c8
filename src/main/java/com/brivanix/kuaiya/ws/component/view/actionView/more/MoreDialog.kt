/*
 * Bottom-style action picker. Builder collects a title, the action codes and an ActionListener.
 * onCreate reads them to fill the layout. Picking an action dismisses the dialog, then passes the
 * chosen code to the listener. Cancel only dismisses. Builder.show builds and shows in one step,
 * logging any failure while showing, and still returns the dialog.
 */
package com.brivanix.kuaiya.ws.component.view.actionView.more

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter
import com.brivanix.kuaiya.ws.component.dialog.base.BaseDialog
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager
import com.brivanix.kuaiya.ws.component.view.actionView.ActionListener

import com.brivanix.kuaiya.web.R

import app.ui.listener.OnItemClickListener

import java.util.ArrayList

class MoreDialog(private val mBuilder: Builder): BaseDialog(mBuilder) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_more)
        val rootView: FrameLayout = findViewById(R.id.layout_root)
        // Returning true consumes every touch that lands on the root layout itself.
        rootView.setOnTouchListener { _, _ -> true }
        // An empty title leaves the layout's own title text as it is.
        if (mBuilder.title.isNotEmpty()) {
            val textViewTitle: TextView = findViewById(R.id.textview_title)
            textViewTitle.text = mBuilder.title
        }
        val buttonCancel: Button = findViewById(R.id.button_cancel)
        buttonCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = WsLinearLayoutManager(context)
        val adapter: BaseRecyclerAdapter<Int> = MoreAdapter(context)
        // The list is passed as is, and stays null if setActionList was never called.
        adapter.setItems(mBuilder.actionList)
        adapter.setOnItemClickListener(object : OnItemClickListener<Int> {
            override fun onItemClick(itemView: View, position: Int, native: Int) {
                // Dismissing first means the listener runs after the dialog is closing, so it may
                // safely open another dialog.
                dismiss()
                mBuilder.listener?.onActionClick(native)
            }
        })
        recyclerView.adapter = adapter
        // Called last, after the content view exists.
        configureWindow()
    }

    class Builder : BaseDialog.BaseBuilder {

        var title:String = ""
            private set
        var actionList: ArrayList<Int>? = null
            private set
        var listener: ActionListener? = null
            private set

        constructor(activity: Activity) : super(activity)

        fun setTitle(titleResId: Int): Builder {
            // Zero or negative ids are ignored, leaving the title empty.
            if (titleResId > 0) {
                title = activity.getString(titleResId)
            }
            return this
        }

        fun setActionList(actionList: ArrayList<Int>): Builder {
            // The list is kept by reference, so changes made before onCreate still show up.
            this.actionList = actionList
            return this
        }

        fun build(): MoreDialog {
            return MoreDialog(this)
        }

        fun setListener(listener: ActionListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * Even when show throws, the caller gets the dialog, which may not be on screen.
         */
        fun show() : MoreDialog {
            val dialog = build()
            try {
                dialog.show()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } catch (ex: Error) {
                ex.printStackTrace()
            }
            return dialog
        }

    }

}
