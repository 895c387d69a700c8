/*
 * Shows AdProvider items as list rows, each with the provider name and a right arrow. A tap on a
 * row is passed, with its view, position and item, to the adapter's item-click listener.
 */
package com.brivanix.kuaiya.ws.component.gdpr.adprovider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseViewHolder
import com.google.ads.consent.AdProvider
import com.brivanix.kuaiya.web.R
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter

class AdProviderAdapter(context: Context) : SelectableAdapter<AdProvider>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AdProviderViewHolder(inflateItemView(R.layout.listitem_adprovider, parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        // If getItem gives null, the row is not bound, so a recycled row keeps what it showed
        // before.
        data?.run {
            (holder as AdProviderViewHolder).bind(position, this)
        }
    }

    private inner class AdProviderViewHolder(itemView: View) : BaseViewHolder<AdProvider>(itemView) {
        init {
            // The arrow is set once, when the holder is created, not on each bind.
            itemView.findViewById<ImageView>(R.id.imageview_right_arrow)
                .setImageDrawable(rightArrowDrawable)
        }

        fun bind(position: Int, data: AdProvider) {
            itemView.findViewById<TextView>(R.id.textview_name).apply {
                text = data.name
            }
            // The listener is looked up at tap time, so one set after binding still gets taps; the
            // position is the one captured at bind.
            itemView.setOnClickListener {
                onItemClickListener?.run {
                    this.onItemClick(it, position, data)
                }
            }
        }
    }
}
