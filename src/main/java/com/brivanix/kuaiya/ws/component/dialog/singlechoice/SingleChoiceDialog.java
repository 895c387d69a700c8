/*
 * Single-choice dialog with two modes, chosen by the builder's type. A plain
 * SingleChoiceDialogBuilder puts a SingleSelectAdapter into a RecyclerView with a linear layout
 * manager and divider spacing. The Builder subclass uses its own content layout and puts a
 * BaseAdapter into a ListView with optional header rows. In that mode each click position goes to
 * a ChoiceListener and is recorded in selectPosition. Both modes read the builder only in
 * onCreate, so configuration must be finished before the dialog is shown.
 */
package com.brivanix.kuaiya.ws.component.dialog.singlechoice;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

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
	/** Last row clicked or set, counting the header rows of a Builder's list. */
	private int selectPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Builder subclass takes the ListView path and returns early, so the RecyclerView
		// set-up below never runs for it.
		if (builder instanceof Builder) {
			onCreateList((Builder) builder);
			return;
		}
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new WsLinearLayoutManager(getContext()));
		RecyclerHelper.Companion.addSpacingDecoration(recyclerView, DrawableIds.divider_recyclerview_black200);
		// In this mode the selection state lives in the SingleSelectAdapter, and selectPosition is
		// not touched.
		recyclerView.setAdapter(builder.items);
	}

	private SingleChoiceDialog(SingleChoiceDialogBuilder builder) {
		super(builder);
		this.builder = builder;
	}

	/** A Builder's rows in a ListView below its header views; each click goes to its ChoiceListener. */
	private void onCreateList(final Builder listBuilder) {
		ListView listView = (ListView) findViewById(R.id.listview);
		// The top header is added first, so it sits above the bottom header. Both are added as not
		// selectable, so clicking them does not trigger the item listener.
		if (listBuilder.topHeader != null) {
			listView.addHeaderView(listBuilder.topHeader, null, false);
		}
		if (listBuilder.bottomHeader != null) {
			listView.addHeaderView(listBuilder.bottomHeader, null, false);
		}
		listView.setAdapter(listBuilder.adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count header rows. For example, with both headers set, the adapter's
				// item 0 arrives as 2, so the listener must subtract the header count to index the
				// adapter.
				selectPosition = position;
				if (listBuilder.listener != null) {
					listBuilder.listener.onItemSelected(position);
				}
			}
		});
	}

	/** Sets the selected row (header rows counted) without telling the listener. */
	public void setSelectPosition(int position) {
		selectPosition = position;
	}

	public interface ChoiceListener {
		void onItemSelected(int position);
	}

	/** A choice list of a plain list adapter, with optional header views above its rows. */
	public static final class Builder extends SingleChoiceDialogBuilder {
		private BaseAdapter adapter;
		private ChoiceListener listener;
		private View topHeader;
		private View bottomHeader;

		public Builder(Activity activity) {
			super(activity);
			setContentLayout(R.layout.dialog_singlechoice);
		}

		public Builder setAdapter(BaseAdapter adapter) {
			this.adapter = adapter;
			return this;
		}

		public Builder setChoiceListener(ChoiceListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setHeaderView(View view) {
			topHeader = view;
			return this;
		}

		public Builder setBottomHeader(int layoutId) {
			// Inflated at once with the builder's activity and a null parent, so the root's layout
			// params are not taken from any parent.
			bottomHeader = LayoutInflater.from(getActivity()).inflate(layoutId, null, false);
			return this;
		}

		/**
		 * With the bottom header gone there is one fewer header row, so every reported position
		 * drops by one.
		 */
		public Builder clearBottomHeader() {
			bottomHeader = null;
			return this;
		}

		public SingleChoiceDialog create() {
			return build();
		}
	}

	public static class SingleChoiceDialogBuilder extends WrapperBuilder {
		private SingleSelectAdapter<?> items;

		public SingleChoiceDialogBuilder(Activity activity) {
			super(activity);
			// Builder's constructor replaces this layout with its own right after this call.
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
				dialog.show();
			} catch (Exception | Error ignore) {
				ignore.printStackTrace();
			}
			return dialog;
		}
	}
}
