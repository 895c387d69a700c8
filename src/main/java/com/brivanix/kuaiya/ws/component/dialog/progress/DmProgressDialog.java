/*
 * Shows a progress dialog with a line of text and, when a cancel text resource is set, a divider
 * and a cancel button. Callers set up a ProgressDialogBuilder and then call build or showDialog.
 * The dialog keeps the builder and reads its description, button text and listener only in
 * onCreate, so every setter must run before the dialog is first created. The cancel button
 * dismisses the dialog and then runs the caller's listener.
 */
package com.brivanix.kuaiya.ws.component.dialog.progress;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseDialog;

import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.web.R;

public class DmProgressDialog extends BaseDialog {
	protected TextView descriptionView;
	private ProgressDialogBuilder builder;

	/**
	 * Private, so dialogs can only come from ProgressDialogBuilder.
	 */
	private DmProgressDialog(ProgressDialogBuilder builder) {
		super(builder);
		this.builder = builder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_dm_progress);

		descriptionView = (TextView) findViewById(R.id.textview_desc);
		descriptionView.setText(builder.description);

		// A value of 0 is the default when setCancelButton was never called. In that case the
		// divider and button are left as the layout declares them.
		if (builder.cancelButtonTextRes > 0) {
			lineView = findViewById(R.id.view_line);
			lineView.setVisibility(View.VISIBLE);

			cancelButton = (Button) findViewById(R.id.button_cancel);
			cancelButton.setVisibility(View.VISIBLE);

			cancelButton.setText(builder.cancelButtonTextRes);

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs. With a null listener, a
					// click only dismisses.
					dismiss();

					if (builder.cancelListener != null) {
						builder.cancelListener.onClick(v);
					}
				}
			});
		}
	}

	protected View lineView;

	protected Button cancelButton;

	public static class ProgressDialogBuilder extends BaseBuilder {

		protected String description;

		public ProgressDialogBuilder(Activity activity) {
			super(activity);
		}

		public ProgressDialogBuilder setDescriptionRes(int description) {
			// The string is resolved through ResourceUtil at call time, so the text is fixed when
			// this method is called.
			return setDescription(ResourceUtil.getString(description));
		}

		public ProgressDialogBuilder setDescription(String description) {
			this.description = description;
			return this;
		}

		protected int cancelButtonTextRes;
		protected View.OnClickListener cancelListener;

		/**
		 * Only a positive resource id makes onCreate show the button. Passing 0 leaves the button
		 * off.
		 */
		public ProgressDialogBuilder setCancelButton(int buttonTextRes, View.OnClickListener listener) {
			this.cancelButtonTextRes = buttonTextRes;
			cancelListener = listener;
			return this;
		}

		public DmProgressDialog build() {
			return new DmProgressDialog(this);
		}

		/**
		 * Any Exception or Error from show is printed and swallowed. The dialog is returned even
		 * if it never appeared, so the return value cannot tell callers whether it showed.
		 */
		public DmProgressDialog showDialog() {
			DmProgressDialog dialog = build();
			try {
				dialog.show();
			} catch (Exception | Error ignore) {
				ignore.printStackTrace();
			}
			return dialog;
		}
	}
}
