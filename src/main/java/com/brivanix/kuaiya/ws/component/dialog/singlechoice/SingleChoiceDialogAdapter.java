/*
 * Adapts a list of strings for a single-choice dialog. getView reuses rows through a
 * SingleChoiceItemHolder stored in the view tag. The holder sets the title and asks the adapter,
 * through hasSelected, whether its row is chosen, so the selection state stays in the adapter
 * rather than in the recycled rows.
 */
package com.brivanix.kuaiya.ws.component.dialog.singlechoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.singleselect.BaseSingleSelectAdapter;
import com.brivanix.kuaiya.ws.component.holder.singleselect.SingleSelectItemHolder;

/**
 * @ClassName: SingleChoiceDialogAdapter
 * @Description: 单选对话栏Adapter
 */
public class SingleChoiceDialogAdapter extends BaseSingleSelectAdapter<String> {

    public SingleChoiceDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingleChoiceItemHolder holder = null;
        if (convertView == null) {
            holder = new SingleChoiceItemHolder();
            convertView = View.inflate(getContext(), R.layout.listitem_dialog_singlechoice, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_title);
            // selectView is inherited from SingleSelectItemHolder rather than declared in this
            // holder.
            holder.selectView = (ImageView) convertView.findViewById(R.id.imageview_select);
            convertView.setTag(holder);
        } else {
            holder = (SingleChoiceItemHolder) convertView.getTag();
        }
        holder.bind(position, getItem(position));
        return convertView;
    }

    private class SingleChoiceItemHolder extends SingleSelectItemHolder<String> {
        private TextView titleView;

        @Override
        protected void bind(int position, String item) {
            // The base bind runs first with the same position and item; only the title is set
            // here.
            super.bind(position, item);
            titleView.setText(item);
        }

        @Override
        public boolean isSelected(int position, String item) {
            return SingleChoiceDialogAdapter.this.hasSelected(position, item);
        }
    }
}
