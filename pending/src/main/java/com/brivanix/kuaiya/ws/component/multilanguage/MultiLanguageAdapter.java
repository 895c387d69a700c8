/*
 * Binds rows of the language picker, whose items are language codes. getView inflates a row once,
 * caches its views in a ViewHolder stored as the row's tag and reuses it for recycled rows.
 * bindData then chooses a positional background and, while mNeedSetLanguageTextView is true, shows
 * the code's display name from LanguageNames.
 */
package com.brivanix.kuaiya.ws.component.multilanguage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.ResourceIds;
import com.brivanix.kuaiya.ws.component.adapter.singleselect.BaseSingleSelectAdapter;
import com.brivanix.kuaiya.ws.component.list.holder.BaseSingleSelectViewHolder;

public class MultiLanguageAdapter extends BaseSingleSelectAdapter<String> {
  /**
   * Starts true; the fragment turns it off just before it finishes after a language switch.
   */
  public boolean mNeedSetLanguageTextView = true;

  public MultiLanguageAdapter(Context context) {
    super(context);
  }

  public void setNeedSetLanguageTextView(boolean nedSetTextView) {
    this.mNeedSetLanguageTextView = nedSetTextView;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ViewHolder holder;
    if (view == null) {
      view = View.inflate(getContext(), ResourceIds.layout.listitem_comm_text_single_select, null);
      holder = new ViewHolder();
      holder.rootView = view.findViewById(ResourceIds.id.layout_root);
      holder.textView = (TextView) view.findViewById(ResourceIds.id.textview);
      holder.selectImageView = (ImageView) view.findViewById(ResourceIds.id.imageview_select);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    holder.bindData(position, getItem(position));
    return view;
  }

  private class ViewHolder extends BaseSingleSelectViewHolder<String> {
    public View rootView;
    public TextView textView;

    @Override
    protected void bindData(int position, String data) {
      super.bindData(position, data);
      // The first row gets the top background, the last row the bottom and the others the middle;
      // with six languages, position 5 is the bottom row.
      if (position == 0) {
        rootView.setBackgroundResource(ResourceIds.drawable.itemview_top_bg);
      } else if (position == getCount() - 1) {
        rootView.setBackgroundResource(ResourceIds.drawable.itemview_bottom_bg);
      } else {
        rootView.setBackgroundResource(ResourceIds.drawable.itemview_middle_bg);
      }

      // When the flag is false the text is left unchanged, so a reused row keeps whatever name it
      // showed before.
      if (mNeedSetLanguageTextView) {
          textView.setText(LanguageNames.getDisplayName(data));
      }
    }

    @Override
    public boolean isItemSelected(int position, String data) {
      return hasSelected(position, data);
    }
  }
}
