/*
 * Puts a RecyclerView inside a wrapper dialog whose content layout is set by the builder's
 * constructor. The adapter and layout manager given to RecyclerViewDialogBuilder are attached only
 * in onCreate, so they must be set before the dialog is shown. showDialog builds and shows in one
 * step, printing and swallowing any failure from show.
 */
package com.brivanix.kuaiya.ws.component.dialog.recyclerview;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;

import com.brivanix.kuaiya.web.R;

public class RecyclerViewDialog extends BaseWrapperDialog {

	private RecyclerViewDialogBuilder builder;

	private RecyclerViewDialog(RecyclerViewDialogBuilder builder) {
		super(builder);
		this.builder = builder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(builder.layoutManager);
		recyclerView.setAdapter(builder.adapter);
	}

	private RecyclerView recyclerView;

	public static class RecyclerViewDialogBuilder extends WrapperBuilder {

		private RecyclerView.Adapter adapter;

		private RecyclerView.LayoutManager layoutManager;

		public RecyclerViewDialogBuilder(Activity activity) {
			super(activity);
			// Sets the content layout that holds the recyclerview id onCreate looks up.
			setContentLayout(R.layout.dialog_recyclerview);
		}

		public RecyclerViewDialogBuilder setAdapter(RecyclerView.Adapter adapter) {
			this.adapter = adapter;
			return this;
		}

		public RecyclerViewDialogBuilder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
			this.layoutManager = layoutManager;
			return this;
		}

		@Override
		public RecyclerViewDialog build() {
			return new RecyclerViewDialog(this);
		}

		@Override
		public RecyclerViewDialog showDialog() {
			RecyclerViewDialog dialog = build();
			try {
				dialog.show();
			} catch (Exception | Error ignore) {
				ignore.printStackTrace();
			}
			return dialog;
		}

	}

}
