/*
 * Feeds the statistics list six fixed items: values 0 to 3 become pie chart rows (link, inbox,
 * send, message), 4 becomes a remote camera text row and 6 a row with share and rate buttons. Each
 * row keeps a holder in its view tag. Binding refreshes the row's "+N" badge at once and starts a
 * task on a shared executor that reads the counters and fills the chart or description. A recycled
 * chart carries the stat it was last bound for, so a finished task for an older stat drops its
 * result. Charts animate on their first fill only, tracked per stat until destroy.
 */
package com.brivanix.kuaiya.web.ui.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.shareFriend.ShareActivity;
import com.brivanix.kuaiya.web.ui.useRecord.counter.CameraUseRecord;
import com.brivanix.kuaiya.web.ui.useRecord.counter.FileUseRecord;
import com.brivanix.kuaiya.web.ui.useRecord.counter.LinkUseRecord;
import com.brivanix.kuaiya.web.ui.useRecord.counter.MessageUseRecord;
import com.brivanix.kuaiya.web.ui.useRecord.counter.SendRecordManager;
import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import lib.base.core.common.kit.system.PackageHelper;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.adapter.DmBaseAdapter;
import com.brivanix.kuaiya.ws.component.holder.BaseItemHolder;
import shared.base.core.lib.logic.market.MarketLauncher;
import lib.common.support.module.feature.stats.EventTracker;
import app.channel.ChannelUtil;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MeAdapter extends DmBaseAdapter<Integer> {
    protected static final int ITEMVIEW_TYPE_PIECHART = 0;
    protected static final int ITEMVIEW_TYPE_TEXT_DESC = 1;
    protected static final int ITEMVIEW_TYPE_ACTIONS = 2;
    /**
     * Must equal the number of distinct values getItemViewType returns for listed items, since
     * ListView keeps one recycle pool per type and expects types from 0 up to this count minus
     * one.
     */
    private int ITEMVIEW_TYPE_COUNT = 3;

    /**
     * Stat values whose chart has already run its entry animation; applyChartData adds to it and
     * the list is emptied only in destroy.
     */
    private ArrayList<Integer> mHasAnimPieChartList;

    public MeAdapter(Context context) {
        super(context);

        // The values are stat ids, not positions: 0 to 3 pick a chart source in PieChartTask and a
        // badge counter, 4 picks the camera counters and 6 the action row.
        mList.add(0);
        mList.add(1);
        mList.add(2);
        mList.add(3);
        mList.add(4);
        mList.add(6);

        mHasAnimPieChartList = new ArrayList<>();
    }

    @Override
    public void destroy() {
        super.destroy();

        mHasAnimPieChartList.clear();
    }

    @Override
    public int getViewTypeCount() {
        return ITEMVIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        Integer value = getItem(position);
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
                return ITEMVIEW_TYPE_PIECHART;
            case 4:
                return ITEMVIEW_TYPE_TEXT_DESC;
            case 6:
                return ITEMVIEW_TYPE_ACTIONS;
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatches on the row type; ListView hands back a convertView only of the same type, so
        // the holder cast in each helper matches.
        int itemType = getItemViewType(position);
        if (itemType == ITEMVIEW_TYPE_PIECHART) {
            return getPieChartView(position, convertView, parent);
        }
        else if (itemType == ITEMVIEW_TYPE_TEXT_DESC) {
            return getTextDescView(position, convertView, parent);
        }
        else if (itemType == ITEMVIEW_TYPE_ACTIONS) {
            return getActionsView(position, convertView, parent);
        }

        return null;
    }

    private View getPieChartView(int position, View convertView, ViewGroup parent) {
        final PieChartHolder holder;
        View view;
        // A new row is inflated and its chart styled once; a recycled row reuses the holder and
        // chart settings, and only data and listeners are renewed below.
        if (convertView == null) {
            holder = new PieChartHolder();
            view = View.inflate(getContext(), R.layout.listitem_me_piechart, null);
            holder.cardView = (CardView) view.findViewById(R.id.cardview);

            holder.pieChart = (PieChart) view.findViewById(R.id.piechar);
            initPieChart(holder.pieChart);

            holder.newBadgeView = (TextView) view.findViewById(R.id.textview_new);

            view.setTag(holder);
        } else {
            holder = (PieChartHolder) convertView.getTag();
            view = convertView;
        }

        // Set on every bind rather than only at inflation, this listener replays the 1400 ms
        // Y-axis animation on tap; it captures this row's holder, which stays with the view.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
                holder.pieChart.invalidate();
            }
        });

        holder.bind(position, getItem(position));

        return view;
    }

    /**
     * Gives every chart the same fixed look: no legend, description, touch or rotation, slices
     * starting at 180 degrees, a white hole at 40 percent of the radius holding the stat's title
     * as bold centre text, and white slice labels.
     */
    private void initPieChart(PieChart pieChart) {
        pieChart.getLegend().setEnabled(false);
        pieChart.getDescription().setEnabled(false);

        pieChart.setRotationAngle(180f);
        pieChart.setExtraOffsets(0, 0, 0, 0);
        pieChart.setRotationEnabled(false);
        pieChart.setTouchEnabled(false);

        pieChart.setTransparentCircleColor(Color.WHITE);
        // Alpha 0 makes the translucent ring around the hole invisible, so only the white hole
        // shows.
        pieChart.setTransparentCircleAlpha(0);
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.setUsePercentValues(false);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterTextSize(18f);
        pieChart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
        pieChart.setCenterTextColor(ResourceUtil.getColor(R.color.black_800));

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setHoleRadius(40f);

        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(14f);
    }

    private void setNewTextView(final TextView badgeView, final int type) {
        // While linked the badge is not touched, unless the row was last bound for another
        // stat; that badge and its click belong to the other row, so it is hidden.
        boolean sameRow = Integer.valueOf(type).equals(badgeView.getTag());
        // The tag is updated before the link check so that the next bind can tell whether this
        // badge still belongs to the same stat.
        badgeView.setTag(type);
        if (LinkManager.getInstance().isLinked()) {
            if (!sameRow) {
                badgeView.setVisibility(View.GONE);
            }
            return;
        }

        // Outside a link the badge shows the stat's new-item count, so 3 new files gives "+3";
        // tapping it hides the badge and resets that counter, and a count of zero or less hides
        // the badge right away.
        int count = getNewAddedNum(type);
        if (count > 0) {
            badgeView.setText("+".concat(String.valueOf(count)));
            badgeView.setVisibility(View.VISIBLE);
            // A fresh listener per bind carries this bind's type, so a reused badge clears the
            // counter of the stat it now shows.
            badgeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FabAnimator.hide(badgeView);

                    clearNewAddedNum(type);
                }
            });

            FabAnimator.show(badgeView);
        }
        else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a stat id to the counter whose new-item count feeds the badge: 0 link, 1 inbox files, 2
     * sends, 3 messages, 4 camera; any other id, such as 6, counts as none.
     */
    private int getNewAddedNum(int type) {
        if (type == 0) {
            return LinkUseRecord.getInstance().getNewAddedNum();
        }

        if (type == 1) {
            return FileUseRecord.getInstance().getNewAddedNum();
        }

        if (type == 2) {
            return SendRecordManager.getInstance().getNewAddedNum();
        }

        if (type == 3) {
            return MessageUseRecord.getInstance().getNewAddedNum();
        }

        if (type == 4) {
            return CameraUseRecord.getInstance().getNewAddedNum();
        }

        return 0;
    }

    /**
     * Resets the same counter that getNewAddedNum reads for that id; ids outside 0 to 4 change
     * nothing.
     */
    private void clearNewAddedNum(int type) {
        if (type == 0) {
            LinkUseRecord.getInstance().clearNewAddedNum();
        }

        if (type == 1) {
            FileUseRecord.getInstance().clearNewAddedNum();
        }

        if (type == 2) {
            SendRecordManager.getInstance().clearNewAddedNum();
        }

        if (type == 3) {
            MessageUseRecord.getInstance().clearNewAddedNum();
        }

        if (type == 4) {
            CameraUseRecord.getInstance().clearNewAddedNum();
        }
    }

    public View getTextDescView(int position, View convertView, ViewGroup parent) {
        final TextDescHolder holder;
        View view;
        // Same inflate-or-reuse pattern as the chart row, here for the camera row's title,
        // description and badge.
        if (convertView == null) {
            holder = new TextDescHolder();
            view = View.inflate(getContext(), R.layout.listitem_me_text_desc, null);

            holder.titleView = (TextView) view.findViewById(R.id.textview_title);
            holder.descView = (TextView) view.findViewById(R.id.textview_desc);
            holder.newBadgeView = (TextView) view.findViewById(R.id.textview_new);

            view.setTag(holder);
        } else {
            holder = (TextDescHolder) convertView.getTag();
            view = convertView;
        }

        holder.bind(position, getItem(position));

        return view;
    }

    private class TextDescHolder extends BaseItemHolder<Integer> {
        public TextView titleView;
        public TextView descView;
        public TextView newBadgeView;

        @Override
        protected void bind(int position, Integer item) {
            // The badge is set synchronously and the title only for id 4, while the description
            // arrives later from RemoteCameraTask, so a reused view keeps its old description
            // until then.
            setNewTextView(newBadgeView, item);

            if (item == 4) {
                titleView.setText(R.string.comm_remote_camera);
            }

            // If starting the task throws, the failure is printed and the description stays as it
            // was.
            try {
                new RemoteCameraTask(descView, item).executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor());
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the camera row text in a task and writes it into the TextView handed to
     * WeakAsyncTask, read back with getTarget().
     */
    private static class RemoteCameraTask extends WeakAsyncTask<TextView, Void, Void, String> {
        private int type;

        public RemoteCameraTask(TextView descView, int type) {
            super(descView);

            this.type = type;
        }

        @Override
        protected String doInBackground(Void... params) {
            return buildDescription(params);
        }

        @Override
        protected void onResult(String result) {
            showDescription(result);
        }

        /**
         * Returns an empty string when getTarget() yields no view or the id is not 4; otherwise it
         * fills the me_remote_camera_desc format with the open, taken and GIF counts, in that
         * order.
         */
        protected String buildDescription(Void... params) {
            if (getTarget() == null) {
                return "";
            }

            if (type == 4) {
                CameraUseRecord stats = CameraUseRecord.getInstance();
                return String.format(ResourceUtil.getString(R.string.me_remote_camera_desc),
                        stats.getOpenNum(), stats.getTakenNum(), stats.getCreateGifNum());
            }

            return "";
        }

        protected void showDescription(String description) {
            getTarget().setText(description);
        }
    }

    private View getActionsView(int position, View convertView, ViewGroup parent) {
        final ActionsHolder holder;
        View view;
        if (convertView == null) {
            holder = new ActionsHolder();
            view = View.inflate(getContext(), R.layout.listitem_me_actions, null);

            holder.shareButton = (WsButton) view.findViewById(R.id.button_share);
            holder.rateButton = (WsButton) view.findViewById(R.id.button_rate);

            view.setTag(holder);
        } else {
            holder = (ActionsHolder) convertView.getTag();
            view = convertView;
        }

        // Both button listeners are reassigned on every bind; neither depends on anything specific
        // to the row.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.startShareActivity((BaseActivity) getActivity());

                EventTracker.onEvent("me_share");
            }
        });

        holder.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChannelUtil.isOfficialChannel()) {
                    MarketLauncher.openDefaultMarket();
                }
                else if (ChannelUtil.isThirdPartyStoreChannel()) {
                    MarketLauncher.openNativeMarket();
                }
                else {
                    String pkgName = PackageUtils.getCurrentPackageName();
                    // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context,
                    // and the queryIntentActivities check keeps startActivity from failing with no
                    // matching store app.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + pkgName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (ActivityTracker.getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                        getActivity().startActivity(intent);
                    }
                    else {
                        MarketLauncher.openDefaultMarket();
                    }
                }

                EventTracker.onEvent("me_rate");
            }
        });

        holder.bind(position, getItem(position));

        return view;
    }

    /**
     * Holds the two buttons; bind does nothing because their listeners are set in getActionsView.
     */
    private static class ActionsHolder extends BaseItemHolder<Integer> {
        public WsButton shareButton;
        public WsButton rateButton;

        @Override
        protected void bind(int position, Integer item) {
        }
    }


    private class PieChartHolder extends BaseItemHolder<Integer> {
        public CardView cardView;

        public PieChart pieChart;
        public TextView newBadgeView;

        @Override
        protected void bind(int position, Integer item) {
            // Margins are recomputed on each bind because a recycled card can move to another
            // position: position 0 gets itemview_margin_vertical on top, other positions the
            // in-card blank height, and every card gets the blank height below.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            params.setMargins(0,
                    ResourceUtil.getDimensionPixelSize(position == 0 ? R.dimen.itemview_margin_vertical : R.dimen.listitem_blank_height_in_cardview),
                    0,
                    ResourceUtil.getDimensionPixelSize(R.dimen.listitem_blank_height_in_cardview));

            setNewTextView(newBadgeView, item);
            // A task started for the row's earlier stat checks this and leaves the chart alone.
            pieChart.setTag(R.id.piechar, item);

            // A new task starts on every bind, including each onResume refresh, so the chart is
            // rebuilt from current counters each time; if the start fails, the failure is printed
            // and the old chart stays.
            try {
                new PieChartTask(MeAdapter.this, pieChart, item).executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor());
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a chart's centre title and slices, then applies them only if that chart is still bound
     * to the same stat. The adapter goes to WeakAsyncTask, and the chart is held in a
     * WeakReference read back with getReferent.
     */
    private static class PieChartTask extends WeakAsyncTask<MeAdapter, Void, Void, ChartData> {
        private WeakReference<PieChart> chartRef;
        private int type;

        private PieChartTask(MeAdapter adapter, PieChart pieChart, int type) {
            super(adapter);

            chartRef = new WeakReference<>(pieChart);
            this.type = type;
        }

        @Override
        protected ChartData doInBackground(Void... params) {
            return loadChartData(params);
        }

        @Override
        protected void onResult(ChartData result) {
            applyChartData(result);
        }

        /**
         * Returns null, meaning there is nothing to apply, when the adapter or chart is no longer
         * available; otherwise it reads the counters for this type into a ChartData.
         */
        protected ChartData loadChartData(Void... params) {
            if (getTarget() == null) {
                return null;
            }

            if (getReferent(chartRef) == null) {
                return null;
            }

            ChartData chartData = new ChartData();
            chartData.centerText = getCenterTitle(type);
            chartData.pieData = buildPieData(type);

            return chartData;
        }

        protected void applyChartData(ChartData chartData) {
            if (chartData == null) {
                return;
            }

            MeAdapter adapter = getTarget();
            PieChart pieChart = getReferent(chartRef);
            // Drops the result when the chart is gone or has since been bound to another stat: a
            // task started for inbox (1) on a row now tagged 2 leaves the send chart as it is.
            if (pieChart == null || !Integer.valueOf(type).equals(pieChart.getTag(R.id.piechar))) {
                return;
            }

            pieChart.setCenterText(chartData.centerText);
            pieChart.setData(chartData.pieData);

            // Animate each chart only the first time it is shown
            if (!adapter.mHasAnimPieChartList.contains(type)) {
                adapter.mHasAnimPieChartList.add(type);
                pieChart.invalidate();
                pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
            }
            // This last invalidate redraws the new data on every later result, when no animation
            // runs.
            pieChart.invalidate();
        }

        /**
         * Maps ids 0 to 3 to the chart's centre label; these are the only ids bound to chart rows.
         */
        private String getCenterTitle(int type) {
            int resId = 0;
            switch (type) {
                case 0:
                    resId = R.string.comm_link;
                    break;
                case 1:
                    resId = R.string.comm_inbox;
                    break;
                case 2:
                    resId = R.string.comm_send;
                    break;
                case 3:
                    resId = R.string.message_title;
                    break;
            }

            return ResourceUtil.getString(resId);
        }

        /**
         * Wraps the slices in one data set whose colors line up with the entries by index, then
         * shows values as whole bold white numbers; DefaultValueFormatter(0) prints a 0.1
         * placeholder as "0".
         */
        private PieData buildPieData(int type) {
            ArrayList<Integer> colors = new ArrayList<>();
            ArrayList<PieEntry> entries = collectEntries(type, colors);

            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setColors(colors);
            dataSet.setValueTypeface(Typeface.DEFAULT_BOLD);
            dataSet.setSliceSpace(1f);

            PieData pieData = new PieData(dataSet);
            pieData.setValueFormatter(new DefaultValueFormatter(0));
            pieData.setValueTextSize(14f);
            pieData.setValueTextColor(Color.WHITE);

            return pieData;
        }

        /**
         * Each branch reads the stat's total first; when it is zero, every category of that stat
         * is drawn as an equal placeholder slice. The Wi-Fi Direct slice is added only when
         * PackageHelper.isSupported returns true, and the hotspot slice only when HotspotUtils
         * reports hotspot support. The inbox adds apk (6) before document (4), so slice order
         * differs from id order.
         */
        private ArrayList<PieEntry> collectEntries(int type, ArrayList<Integer> colors) {
            ArrayList<PieEntry> entries = new ArrayList<>();

            if (type == 0) {
                boolean oneDim = LinkUseRecord.getInstance().getTotalCount() == 0;
                addLinkEntry(entries, 1, R.string.link_wlan, oneDim, colors);
                if (PackageHelper.isSupported(ActivityTracker.getContext())) {
                    addLinkEntry(entries, 2, R.string.link_wifidirect, oneDim, colors);
                }
                if (HotspotUtils.isHotspotSupported()) {
                    addLinkEntry(entries, 3, R.string.link_hotspot, oneDim, colors);
                }
                addLinkEntry(entries, 4, R.string.link_4g, oneDim, colors);
            }
            else if (type == 1) {
                boolean oneDim = FileUseRecord.getInstance().getTotalCount() == 0;
                addInboxEntry(entries, 1, R.string.comm_image, oneDim, colors);
                addInboxEntry(entries, 2, R.string.comm_audio, oneDim, colors);
                addInboxEntry(entries, 3, R.string.comm_video, oneDim, colors);
                addInboxEntry(entries, 6, R.string.comm_apk, oneDim, colors);
                addInboxEntry(entries, 4, R.string.comm_document, oneDim, colors);
                addInboxEntry(entries, 5, R.string.comm_zip, oneDim, colors);
                addInboxEntry(entries, 7, R.string.comm_other, oneDim, colors);
            }
            else if (type == 2) {
                boolean oneDim = SendRecordManager.getInstance().getTotalCount() == 0;
                addSendEntry(entries, 0, R.string.comm_image, oneDim, colors);
                addSendEntry(entries, 1, R.string.comm_audio, oneDim, colors);
                addSendEntry(entries, 2, R.string.comm_video, oneDim, colors);
                addSendEntry(entries, 3, R.string.comm_document, oneDim, colors);
                addSendEntry(entries, 4, R.string.comm_app, oneDim, colors);
                addSendEntry(entries, 5, R.string.comm_apk, oneDim, colors);
                addSendEntry(entries, 6, R.string.comm_zip, oneDim, colors);
                addSendEntry(entries, 7, R.string.me_send_folder, oneDim, colors);
            }
            else if (type == 3) {
                boolean oneDim = MessageUseRecord.getInstance().getTotalCount() == 0;
                addMessageEntry(entries, 2, R.string.comm_send, oneDim, colors);
                addMessageEntry(entries, 3, R.string.me_message_receive_pc, oneDim, colors);
                addMessageEntry(entries, 4, R.string.me_message_receive_phone, oneDim, colors);
            }

            return entries;
        }

        /**
         * The four add helpers differ only in their counter: each passes a category count and a
         * per-category int that addSlice appends to colors. Sends use getCategoryCount and
         * getCategoryColor; the other three use getCount and getCategoryLabel.
         */
        private void addLinkEntry(ArrayList<PieEntry> entries, int type, int labelRes, boolean defaultOneDim, ArrayList<Integer> colors) {
            addSlice(entries, LinkUseRecord.getInstance().getCount(type), labelRes, defaultOneDim,
                    colors, LinkUseRecord.getInstance().getCategoryLabel(type));
        }

        private void addInboxEntry(ArrayList<PieEntry> entries, int type, int labelRes, boolean defaultOneDim, ArrayList<Integer> colors) {
            addSlice(entries, FileUseRecord.getInstance().getCount(type), labelRes, defaultOneDim,
                    colors, FileUseRecord.getInstance().getCategoryLabel(type));
        }

        private void addSendEntry(ArrayList<PieEntry> entries, int type, int labelRes, boolean defaultOneDim, ArrayList<Integer> colors) {
            addSlice(entries, SendRecordManager.getInstance().getCategoryCount(type), labelRes, defaultOneDim,
                    colors, SendRecordManager.getInstance().getCategoryColor(type));
        }

        private void addMessageEntry(ArrayList<PieEntry> entries, int type, int labelRes, boolean defaultOneDim, ArrayList<Integer> colors) {
            addSlice(entries, MessageUseRecord.getInstance().getCount(type), labelRes, defaultOneDim,
                    colors, MessageUseRecord.getInstance().getCategoryLabel(type));
        }

        private void addSlice(ArrayList<PieEntry> entries, int count, int labelRes, boolean oneDim, ArrayList<Integer> colors, int colorRes) {
            float number;

            // When nothing is counted yet, every slice gets the same tiny value
            if (count > 0) {
                number = count;
            }
            else {
                number = oneDim ? 0.1f : 0f;
            }

            // Entries and colors are appended together or not at all, which keeps them
            // index-aligned. With a nonzero total, a category counted 0 is left out. With a zero
            // total, each slice gets 0.1 and the ring splits evenly, so the four link slices show
            // at 25 percent each.
            if (number > 0) {
                entries.add(new PieEntry(number, ResourceUtil.getString(labelRes)));
                colors.add(colorRes);
            }
        }
    }

    /**
     * Carries the loaded centre title and pie data from loadChartData to applyChartData.
     */
    private static class ChartData {
        public String centerText;
        public PieData pieData;
    }
}
