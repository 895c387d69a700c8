/*
 * Shows one list row per inbox category, with the row count and items taken from InboxCategory and
 * each item being the title string resource id for that position. Row views are recycled through a
 * ViewHolder kept in the view tag. Binding sets the icon and title at once, then fetches the
 * category's file count from InboxManager through an Observable. The count is delivered on the
 * Android main thread and written only if the holder still shows the position it was fetched for.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.inbox.util.InboxCategory;
import com.brivanix.kuaiya.ws.component.adapter.DmBaseAdapter;
import com.brivanix.kuaiya.ws.component.holder.AdapterItemHolder;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.inbox.InboxManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class InboxAdapter extends DmBaseAdapter<Integer> {
    public InboxAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return InboxCategory.getCount();
    }

    @Override
    public Integer getItem(int position) {
        // The item is a string resource id rather than a data object, and bindData passes it
        // straight to TextView.setText as a resource.
        return InboxCategory.getTitleResId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its holder attached only when no recycled view is offered;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.listitem_inbox, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageview_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_title);
            holder.countView = (TextView) convertView.findViewById(R.id.textview_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindData(position, getItem(position));

        return convertView;
    }

    private class ViewHolder extends AdapterItemHolder<Integer> {
        public ImageView iconView;
        public TextView titleView;
        public TextView countView;
        /**
         * Records the position most recently bound, so that a count arriving late for an earlier
         * binding can be told apart after the row is recycled.
         */
        private int boundPosition;

        @Override
        protected void bindData(final int position, final Integer data) {
            boundPosition = position;
            iconView.setImageResource(InboxCategory.getIconResId(position));
            // intValue selects the setText(int) resource overload; a null item would throw here.
            titleView.setText(data.intValue());

            // the file count is queried in the background and shown on the main thread
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    emitter.onNext(InboxManager.getInstance().getCount(position));
                    emitter.onComplete();
                }
            }).subscribeOn(io.reactivex.d.a.a()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer count) throws Exception {
                    // For example, a row bound to position 2 and rebound to 4 before the count for
                    // 2 arrives has boundPosition 4, so the result for 2 is dropped. Until the new
                    // count arrives, countView keeps whatever text it showed before.
                    if (boundPosition == position) {
                        countView.setText(String.valueOf(count));
                    }
                }
            });
        }
    }
}
