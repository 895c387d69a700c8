/*
 * Feeds a ListView with six fixed rows keyed by integer values: 0 to 3 are pie charts, 4 is a text
 * row and 6 is a row of share and rate buttons. getView picks a builder by view type, and that
 * builder inflates or reuses the row and its holder. The holder's bindData sets the "+n" badge
 * and, for charts and text, starts a background task. PieChartTask builds chart data from the
 * per-source singleton counters and applies it only if the chart still shows the same type. Across
 * all charts, it plays the entrance animation once per type, using mHasAnimPieChartList.
 * RemoteCameraDescTask fills the text row the same way.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.mine.MineFragment;
import com.brivanix.kuaiya.web.ui.activity.mine.me.stats.LinkNewItems;
import com.brivanix.kuaiya.web.ui.activity.mine.me.stats.MediaNewItems;
import com.brivanix.kuaiya.web.ui.activity.mine.me.stats.MessageNewItems;
import com.brivanix.kuaiya.web.ui.activity.mine.me.stats.RemoteCameraState;
import com.brivanix.kuaiya.web.ui.activity.mine.me.stats.SharedFileNewItems;
import com.brivanix.kuaiya.ws.base.anim.AnimUtil;
import com.brivanix.kuaiya.ws.base.app.AppInfoUtil;
import com.brivanix.kuaiya.ws.base.hotspot.HotspotUtil;
import com.brivanix.kuaiya.ws.base.res.ResUtil;
import com.brivanix.kuaiya.ws.base.task.WeakAsyncTask;
import com.brivanix.kuaiya.ws.base.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.wifi.WifiUtil;
import com.brivanix.kuaiya.ws.component.activity.ActivityHolder;
import com.brivanix.kuaiya.ws.component.adapter.DmBaseAdapter;
import com.brivanix.kuaiya.ws.component.holder.AdapterItemHolder;
import com.brivanix.kuaiya.ws.component.rate.RateUtil;
import com.brivanix.kuaiya.ws.component.umeng.ChannelUtil;
import com.brivanix.kuaiya.ws.component.umeng.UmengEventUtil;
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

    /**
     * Must equal the number of distinct non-negative values getItemViewType returns, because
     * ListView recycles views by type in the range 0 to count-1.
     */
    private int ITEMVIEW_TYPE_COUNT = 3;
    protected static final int ITEMVIEW_TYPE_PIECHART = 0;
    protected static final int ITEMVIEW_TYPE_TEXT_DESC = 1;
    protected static final int ITEMVIEW_TYPE_ACTIONS = 2;

    /**
     * Types whose chart has already played the entrance animation. It lives on the adapter rather
     * than a row, so it survives row recycling; it is cleared in destroy.
     */
    private ArrayList<Integer> mHasAnimPieChartList;

    public MeAdapter(Context context) {
        super(context);
        // Rows are identified by value, not by position; there is no 5. A value added here must
        // also be handled in getItemViewType, or it gets type -1 and getView returns null.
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
        // Clearing the record means a new adapter animates every chart again.
        super.destroy();
        mHasAnimPieChartList.clear();
    }

    @Override
    public int getViewTypeCount() {
        return ITEMVIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Stays -1 for any value not listed below.
        int itemViewType = -1;
        int type = getItem(position);
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                itemViewType = ITEMVIEW_TYPE_PIECHART;
                break;
            case 4:
                itemViewType = ITEMVIEW_TYPE_TEXT_DESC;
                break;
            case 6:
                itemViewType = ITEMVIEW_TYPE_ACTIONS;
                break;
        }
        return itemViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unknown types fall through to null.
        int itemViewType = getItemViewType(position);
        if (itemViewType == ITEMVIEW_TYPE_PIECHART) {
            return getPieChartView(position, convertView, parent);
        } else if (itemViewType == ITEMVIEW_TYPE_TEXT_DESC) {
            return getTextDescView(position, convertView, parent);
        } else if (itemViewType == ITEMVIEW_TYPE_ACTIONS) {
            return getActionsView(position, convertView, parent);
        }
        return null;
    }

    /**
     * Only a newly inflated row creates a holder and configures the chart. A recycled row gets its
     * holder back from the view tag, with the chart settings already in place.
     */
    private View getPieChartView(int position, View convertView, ViewGroup parent) {
        PieChartHolder holder = null;
        if (convertView == null) {
            holder = new PieChartHolder();
            convertView = View.inflate(getContext(), R.layout.listitem_me_piechart, null);
            holder.cardView = (CardView) convertView.findViewById(R.id.cardview);
            holder.chart = (PieChart) convertView.findViewById(R.id.piechar);
            initPieChart(holder.chart);
            holder.newView = (TextView) convertView.findViewById(R.id.textview_new);
            convertView.setTag(holder);
        } else {
            holder = (PieChartHolder) convertView.getTag();
        }
        // A final copy lets the click listener reach this row's chart.
        final PieChartHolder pieHolder = holder;
        // Reassigned on every bind; tapping the card replays the 1400 ms Y animation without
        // touching mHasAnimPieChartList.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pieHolder.chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
                pieHolder.chart.invalidate();
            }
        });
        holder.bindData(position, getItem(position));
        return convertView;
    }

    /**
     * Applies the display-only look once per inflated chart. Touch, rotation and tap highlighting
     * are off, so the chart ignores touches; the bold centre text sits in a white hole of radius
     * 40, and slice labels are white at 14.
     */
    private void initPieChart(PieChart chart) {
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        //旋转
        chart.setRotationAngle(180);
        //设置饼图偏移
        chart.setExtraOffsets(0, 0, 0, 0);
        chart.setRotationEnabled(false);
        chart.setTouchEnabled(false);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(0);
        chart.setHighlightPerTapEnabled(false);
        chart.setUsePercentValues(false);
        chart.setDrawCenterText(true);
        chart.setCenterTextSize(18f);
        chart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
        chart.setCenterTextColor(ResUtil.getColor(R.color.black_800));
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setHoleRadius(40);
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(14);
    }

    /**
     * When no link is active, the badge shows "+n" from getNewAddedNum(type), and tapping it hides
     * it and clears that source's count. A count of 0 or less hides it. The type is stored as the
     * view's tag, so a later bind can tell whether this badge was last used for the same source.
     */
    private void setNewTextView(final TextView textView, final int type) {
        // While linked the badge is not touched, unless the row was last bound for another
        // source; that badge and its click belong to the other row, so it is hidden.
        if (!LinkManager.getInstance().isLinked()) {
            int num = getNewAddedNum(type);
            if (num > 0) {
                // For example, 3 new items give the text "+3".
                textView.setText("+" + String.valueOf(num));
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnimUtil.playHideAnim(textView);
                        clearNewAddedNum(type);
                    }
                });
                AnimUtil.playShowAnim(textView);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else if (!Integer.valueOf(type).equals(textView.getTag())) {
            textView.setVisibility(View.GONE);
        }
        // Set last, after the tag comparison above, so that the comparison sees the previous
        // binding.
        textView.setTag(type);
    }

    /**
     * Maps a row value to its counter singleton; values other than 0 to 4 return 0, which hides
     * the badge.
     */
    private int getNewAddedNum(int type) {
        int num = 0;
        if (type == 0) {
            num = LinkNewItems.getInstance().getNewAddedNum();
        }
        if (type == 1) {
            num = MediaNewItems.getInstance().getNewAddedNum();
        }
        if (type == 2) {
            num = SharedFileNewItems.getInstance().getNewAddedNum();
        }
        if (type == 3) {
            num = MessageNewItems.getInstance().getNewAddedNum();
        }
        if (type == 4) {
            num = RemoteCameraState.getInstance().getNewAddedNum();
        }
        return num;
    }

    /**
     * Uses the same value-to-singleton mapping as getNewAddedNum; other values do nothing.
     */
    private void clearNewAddedNum(int type) {
        if (type == 0) {
            LinkNewItems.getInstance().clearNewAddedNum();
        }
        if (type == 1) {
            MediaNewItems.getInstance().clearNewAddedNum();
        }
        if (type == 2) {
            SharedFileNewItems.getInstance().clearNewAddedNum();
        }
        if (type == 3) {
            MessageNewItems.getInstance().clearNewAddedNum();
        }
        if (type == 4) {
            RemoteCameraState.getInstance().clearNewAddedNum();
        }
    }

    /**
     * Uses the same inflate-or-reuse pattern as the chart rows, with a holder stored in the view
     * tag.
     */
    public View getTextDescView(int position, View convertView, ViewGroup parent) {
        TextDescHolder holder = null;
        if (convertView == null) {
            holder = new TextDescHolder();
            convertView = View.inflate(getContext(), R.layout.listitem_me_text_desc, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_title);
            holder.descView = (TextView) convertView.findViewById(R.id.textview_desc);
            holder.newView = (TextView) convertView.findViewById(R.id.textview_new);
            convertView.setTag(holder);
        } else {
            holder = (TextDescHolder) convertView.getTag();
        }
        holder.bindData(position, getItem(position));
        return convertView;
    }

    private View getActionsView(int position, View convertView, ViewGroup parent) {
        ActionsHolder holder = null;
        if (convertView == null) {
            holder = new ActionsHolder();
            convertView = View.inflate(getContext(), R.layout.listitem_me_actions, null);
            holder.shareButton = (Button) convertView.findViewById(R.id.button_share);
            holder.rateButton = (Button) convertView.findViewById(R.id.button_rate);
            convertView.setTag(holder);
        } else {
            holder = (ActionsHolder) convertView.getTag();
        }
        // Listeners are set on each bind, so a recycled row always has them.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineFragment.showShare(getActivity(), true);
                UmengEventUtil.onEvent("me_share");
            }
        });
        holder.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate target is chosen in order: the rate web page for the official channel,
                // the third-party store for that channel type, and otherwise a store intent for
                // this package. The web page is used when no activity can handle that intent.
                if (ChannelUtil.isOfficialChannel()) {
                    RateUtil.openRateWebPage();
                } else if (ChannelUtil.isThirdPartyStoreChannel()) {
                    RateUtil.openThirdPartyStore();
                } else {
                    String packageName = AppInfoUtil.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Starting an intent with no matching activity throws
                    // ActivityNotFoundException, so the intent is checked before it is launched.
                    if (ActivityHolder.getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                        getActivity().startActivity(intent);
                    } else {
                        RateUtil.openRateWebPage();
                    }
                }
                UmengEventUtil.onEvent("me_rate");
            }
        });
        holder.bindData(position, getItem(position));
        return convertView;
    }

    /**
     * Non-static so that bindData can call the adapter's setNewTextView and pass the adapter to
     * PieChartTask.
     */
    private class PieChartHolder extends AdapterItemHolder<Integer> {
        public CardView cardView;
        public PieChart chart;
        public TextView newView;

        @Override
        protected void bindData(int position, Integer integer) {
            // The cast requires the card's parent to be a FrameLayout. The first row gets the
            // larger itemview_margin_vertical top margin, other rows the blank height, and every
            // row the blank height at the bottom.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            layoutParams.setMargins(0, ResUtil.getDimensionPixelSize(position == 0 ? R.dimen.itemview_margin_vertical : R.dimen.listitem_blank_height_in_cardview)
                    , 0, ResUtil.getDimensionPixelSize(R.dimen.listitem_blank_height_in_cardview));
            setNewTextView(newView, integer);
            // Tags the chart with its current type so that showResult can drop a result from an
            // earlier binding of this recycled view.
            chart.setTag(R.id.piechar, integer);
            try {
                // A new task starts on every bind; a throwable from starting it is only printed,
                // and the row keeps whatever chart it had.
                new PieChartTask(MeAdapter.this, chart, integer).executeOnExecutor(ThreadPoolManager.getInstance().getExecutor(), new Void[0]);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    private class TextDescHolder extends AdapterItemHolder<Integer> {
        public TextView titleView;
        public TextView descView;
        public TextView newView;

        @Override
        protected void bindData(int position, Integer integer) {
            setNewTextView(newView, integer);
            // Only value 4 sets a title; any other value keeps the layout's own text.
            if (integer.intValue() == 4) {
                titleView.setText(R.string.comm_remote_camera);
            }
            try {
                // The task holds the description view weakly and writes the formatted text into
                // it.
                new RemoteCameraDescTask(descView, integer).executeOnExecutor(ThreadPoolManager.getInstance()
                        .getExecutor(), new Void[0]);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds only the button references; its bindData is empty because getActionsView sets the
     * listeners.
     */
    private static class ActionsHolder extends AdapterItemHolder<Integer> {
        public Button shareButton;
        public Button rateButton;

        @Override
        protected void bindData(int position, Integer integer) {

        }
    }

    /**
     * Keeps the adapter as the WeakAsyncTask target and the chart in its own WeakReference, so a
     * pending task keeps neither alive. doInBackground builds a PieChartResult, and onResult
     * passes it to showResult, which touches the chart.
     */
    private static class PieChartTask extends WeakAsyncTask {
        private WeakReference<PieChart> chartRef;
        private int type;

        private PieChartTask(MeAdapter adapter, PieChart chart, Integer type) {
            super(adapter);
            chartRef = new WeakReference<PieChart>(chart);
            this.type = type;
        }

        @Override
        protected Object doInBackground(Object[] objs) {
            return buildResult((Void[]) objs);
        }

        protected PieChartResult buildResult(Void... params) {
            // Nothing is built once either referent is gone; showResult then ignores the null.
            if (getTarget() == null || getReferent(chartRef) == null) {
                return null;
            }
            PieChartResult result = new PieChartResult();
            result.centerText = getCenterText(type);
            result.data = buildData(type);
            return result;
        }

        @Override
        protected void onResult(Object obj) {
            showResult((PieChartResult) obj);
        }

        protected void showResult(PieChartResult result) {
            if (result != null) {
                MeAdapter adapter = (MeAdapter) getTarget();
                PieChart chart = getReferent(chartRef);
                // Drops stale results. For example, a chart bound to type 1 and then reused for
                // type 3 has the tag 3, so a late type-1 result is discarded.
                if (chart != null && Integer.valueOf(type).equals(chart.getTag(R.id.piechar))) {
                    chart.setCenterText(result.centerText);
                    chart.setData(result.data);
                    // 如果已经播放过动画，就不再播放
                    if (!adapter.mHasAnimPieChartList.contains(type)) {
                        adapter.mHasAnimPieChartList.add(type);
                        chart.invalidate();
                        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
                    }
                    // Runs whether or not the animation plays, so new data is always drawn.
                    chart.invalidate();
                }
            }

        }

        /**
         * Only chart types 0 to 3 reach this method; any other value would leave resId at 0.
         */
        private String getCenterText(int type) {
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
            return ResUtil.getString(resId);
        }

        /**
         * Colors are appended in the same order as the entries, so slice i gets color i.
         * DefaultValueFormatter(0) prints no decimals, so a 0.1 placeholder slice reads as 0.
         */
        private PieData buildData(int type) {
            ArrayList<Integer> colors = new ArrayList<Integer>();
            ArrayList<PieEntry> entries = buildEntries(type, colors);

            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setColors(colors);
            dataSet.setValueTypeface(Typeface.DEFAULT_BOLD);
            dataSet.setSliceSpace(1f);

            PieData data = new PieData(dataSet);
            data.setValueFormatter(new DefaultValueFormatter(0));
            data.setValueTextSize(14);
            data.setValueTextColor(Color.WHITE);
            return data;
        }

        /**
         * hasValue is true only when the source's total is zero, which switches addEntry to
         * placeholder slices. Slices appear in call order, not key order, as the media keys
         * 1,2,3,6,4,5,7 show. The Wi-Fi Direct and hotspot slices are added only when the device
         * supports them.
         */
        private ArrayList<PieEntry> buildEntries(int type, ArrayList<Integer> colors) {
            ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
            if (type == 0) {
                boolean hasValue = LinkNewItems.getInstance().getTotalNum() == 0;
                addLinkEntry(entries, 1, R.string.link_wlan, hasValue, colors);
                if (WifiUtil.isWifiDirectSupported(ActivityHolder.getContext())) {
                    addLinkEntry(entries, 2, R.string.link_wifidirect, hasValue, colors);
                }
                if (HotspotUtil.isHotspotSupported()) {
                    addLinkEntry(entries, 3, R.string.link_hotspot, hasValue, colors);
                }
                addLinkEntry(entries, 4, R.string.link_4g, hasValue, colors);
            } else if (type == 1) {
                boolean hasValue = MediaNewItems.getInstance().getTotalNum() == 0;
                addMediaEntry(entries, 1, R.string.comm_image, hasValue, colors);
                addMediaEntry(entries, 2, R.string.comm_audio, hasValue, colors);
                addMediaEntry(entries, 3, R.string.comm_video, hasValue, colors);
                addMediaEntry(entries, 6, R.string.comm_apk, hasValue, colors);
                addMediaEntry(entries, 4, R.string.comm_document, hasValue, colors);
                addMediaEntry(entries, 5, R.string.comm_zip, hasValue, colors);
                addMediaEntry(entries, 7, R.string.comm_other, hasValue, colors);
            } else if (type == 2) {
                boolean hasValue = SharedFileNewItems.getInstance().getTotalNum() == 0;
                addSharedEntry(entries, 0, R.string.comm_image, hasValue, colors);
                addSharedEntry(entries, 1, R.string.comm_audio, hasValue, colors);
                addSharedEntry(entries, 2, R.string.comm_video, hasValue, colors);
                addSharedEntry(entries, 3, R.string.comm_document, hasValue, colors);
                addSharedEntry(entries, 4, R.string.comm_app, hasValue, colors);
                addSharedEntry(entries, 5, R.string.comm_apk, hasValue, colors);
                addSharedEntry(entries, 6, R.string.comm_zip, hasValue, colors);
                addSharedEntry(entries, 7, R.string.me_send_folder, hasValue, colors);
            } else if (type == 3) {
                boolean hasValue = MessageNewItems.getInstance().getTotalNum() == 0;
                addMessageEntry(entries, 2, R.string.comm_send, hasValue, colors);
                addMessageEntry(entries, 3, R.string.me_message_receive_pc, hasValue, colors);
                addMessageEntry(entries, 4, R.string.me_message_receive_phone, hasValue, colors);
            }

            return entries;
        }

        private void addLinkEntry(ArrayList<PieEntry> entries, int type, int labelRes, boolean hasValue, ArrayList<Integer> colors) {
            addEntry(entries, LinkNewItems.getInstance().getNum(type), labelRes, hasValue, colors, LinkNewItems.getInstance().getColor(type));
        }

        private void addMediaEntry(ArrayList<PieEntry> entries, int type, int labelRes, boolean hasValue, ArrayList<Integer> colors) {
            addEntry(entries, MediaNewItems.getInstance().getNum(type), labelRes, hasValue, colors, MediaNewItems.getInstance().getColor(type));
        }

        private void addSharedEntry(ArrayList<PieEntry> entries, int type, int labelRes, boolean hasValue, ArrayList<Integer> colors) {
            addEntry(entries, SharedFileNewItems.getInstance().getNum(type), labelRes, hasValue, colors, SharedFileNewItems.getInstance().getColor(type));
        }

        private void addMessageEntry(ArrayList<PieEntry> entries, int type, int labelRes, boolean hasValue, ArrayList<Integer> colors) {
            addEntry(entries, MessageNewItems.getInstance().getNum(type), labelRes, hasValue, colors, MessageNewItems.getInstance().getColor(type));
        }

        // An empty chart still shows every slice with a tiny value
        private void addEntry(ArrayList<PieEntry> entries, int value, int labelRes, boolean hasValue, ArrayList<Integer> colors, int color) {
            float fval = 0;
            // Worked cases: a value of 5 gives a slice of 5; a value of 0 with a non-zero total
            // leaves fval at 0, so no slice is added; a value of 0 with a total of 0 gives 0.1.
            if (value > 0f) {
                fval = value;
            } else if (hasValue) {
                fval = 0.1f;
            }
            // The entry and its color are added together or not at all, which keeps the two lists
            // aligned.
            if (fval > 0f) {
                entries.add(new PieEntry(fval, ResUtil.getString(labelRes)));
                colors.add(color);
            }
        }
    }

    /**
     * Carries the centre text and the chart data from buildResult to showResult.
     */
    private static class PieChartResult {
        public String centerText;
        public PieData data;
    }

    /**
     * Fills the text row's description. The weak target is the TextView, and for value 4 the use,
     * photo and video counts from RemoteCameraState are formatted into the me_remote_camera_desc
     * template.
     */
    private static class RemoteCameraDescTask extends WeakAsyncTask {
        private int type;

        public RemoteCameraDescTask(TextView textView, int type) {
            super(textView);
            this.type = type;
        }

        @Override
        protected Object doInBackground(Object[] objs) {
            return buildDesc((Void[]) objs);
        }

        protected String buildDesc(Void... params) {
            String desc = "";
            // Returns the empty string at once when the view has already been collected.
            if (getTarget() == null) {
                return desc;
            }
            // Any value other than 4 leaves the description empty.
            if (type == 4) {
                RemoteCameraState cameraStats = RemoteCameraState.getInstance();
                desc = String.format(ResUtil.getString(R.string.me_remote_camera_desc), cameraStats.getUseCount(),
                        cameraStats.getPhotoCount(), cameraStats.getVideoCount());
            }
            return desc;
        }

        @Override
        protected void onResult(Object obj) {
            showDesc((String) obj);
        }

        protected void showDesc(String desc) {
            TextView textView = (TextView) getTarget();
            textView.setText(desc);
        }
    }

}
