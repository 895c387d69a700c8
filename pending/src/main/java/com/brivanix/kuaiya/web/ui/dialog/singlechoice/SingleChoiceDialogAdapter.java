/*
 * Supplies the string rows for the single-choice dialog, each with a title and a selection icon.
 * getView inflates a row once, stores a holder in the view's tag and reuses it for recycled views.
 * The holder sets the title and then lets the shared single-select holder base update the icon
 * from the adapter's selection state.
 */
package com.brivanix.kuaiya.web.ui.dialog.singlechoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.adapter.singleselect.BaseSingleSelectAdapter;
import com.brivanix.kuaiya.web.ui.base.holder.SingleSelectHolder;

public class SingleChoiceDialogAdapter extends BaseSingleSelectAdapter<String> {

    public SingleChoiceDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the row is inflated and its views
        // are looked up once; later calls reuse the tagged holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.listitem_dialog_singlechoice, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_title);
            // iconView is declared by the base holder, which uses it to show the selected state.
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageview_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindText(position, getItem(position));
        return convertView;
    }

    /**
     * The overrides cast the item to String because this adapter holds only strings; they route to
     * bindText and hasSelected.
     */
    private class ViewHolder extends SingleSelectHolder.Holder {
        private TextView titleView;

        @Override
        protected void bindData(int position, Object data) {
            bindText(position, (String) data);
        }

        @Override
        public boolean isItemSelected(int position, Object itemData) {
            return isSelected(position, (String) itemData);
        }

        protected void bindText(int position, String languageLoader) {
            titleView.setText(languageLoader);
            // Runs after the text is set, so the icon matches the selection for this position and
            // item.
            updateSelectState(position, languageLoader);
        }

        public boolean isSelected(int position, String itemData) {
            return hasSelected(position, itemData);
        }

    }
}
