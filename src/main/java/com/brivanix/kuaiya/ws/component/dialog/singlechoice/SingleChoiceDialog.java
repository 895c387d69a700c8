package com.brivanix.kuaiya.ws.component.dialog.singlechoice;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;
import com.brivanix.kuaiya.ws.component.fragment.recycler.RecyclerHelper;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager;

import ui.resources.drawable.DrawableIds;
import com.brivanix.kuaiya.web.R;
import ws.lib.core.common.feature.adapter.recycler.singleselect.SingleSelectAdapter;

public class SingleChoiceDialog extends BaseWrapperDialog {

	private RecyclerView recyclerView;
	private SingleChoiceDialogBuilder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		// Unlike RecyclerViewDialog, the layout manager here is always linear, and a divider is
		// always added.
		recyclerView.setLayoutManager(new WsLinearLayoutManager(getContext()));
		RecyclerHelper.Companion.addSpacingDecoration(recyclerView, DrawableIds.divider_recyclerview_black200);
		// The adapter is whatever setItems stored, and it is null if setItems was never called.
		recyclerView.setAdapter(builder.items);
	}

	private SingleChoiceDialog(SingleChoiceDialogBuilder builder) {
		super(builder);
		this.builder = builder;
	}

	public static class SingleChoiceDialogBuilder extends WrapperBuilder {
		private SingleSelectAdapter<?> items;

		public SingleChoiceDialogBuilder(Activity activity) {
			super(activity);
			// The choice layout must contain the recyclerview id that onCreate looks up.
			setContentLayout(R.layout.dialog_choice);
		}

		public SingleChoiceDialogBuilder setItems(SingleSelectAdapter<?> items) {
			this.items = items;
			return this;
		}

		@Override
		public SingleChoiceDialog build() {
			return new SingleChoiceDialog(this);
		}

		@Override
		public SingleChoiceDialog showDialog() {
			SingleChoiceDialog dialog = build();
			try {
				// A failure in show() is printed and swallowed, and the unshown dialog is still
				// returned.
				dialog.show();
			} catch (Exception | Error ignore) {
				ignore.printStackTrace();
			}
			return dialog;
		}
	}
}
