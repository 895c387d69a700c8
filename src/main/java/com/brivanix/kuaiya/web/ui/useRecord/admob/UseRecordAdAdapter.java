/*
 * Builds one pager page per category number from 0 to 4. Each page shows a pie chart of the counts
 * stored by the matching usage record and a "+N" badge of newly added items. instantiateItem
 * inflates a page, and ChartHolder binds the badge and starts a ChartDataLoader. The loader builds
 * the center text and slices in doInBackground on the thread-pool executor, then fills the chart
 * in onResult. Loaded charts are kept in pieCharts by category. shownPositions lists the
 * categories whose reveal animation has already played, so each chart plays it once until refresh,
 * release or a fresh load removes the category.
 */
package com.brivanix.kuaiya.web.ui.useRecord.admob;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.ui.useRecord.counter.CameraUseRecord;
import com.brivanix.kuaiya.web.ui.useRecord.counter.FileUseRecord;
import com.brivanix.kuaiya.web.ui.useRecord.counter.LinkUseRecord;
import com.brivanix.kuaiya.web.ui.useRecord.counter.MessageUseRecord;
import com.brivanix.kuaiya.web.ui.useRecord.counter.SendRecordManager;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;

import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import lib.base.core.common.kit.system.PackageHelper;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import lib.app.core.kit.module.pager.adapter.BasePagerAdapter;
import lib.app.core.kit.module.pager.adapter.PagerItemHolder;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UseRecordAdAdapter extends BasePagerAdapter<Integer> {
    /**
     * Charts keyed by category, stored only once their data has loaded; showChartIfReady ignores a
     * category until it appears here.
     */
    private final SparseArray<PieChart> pieCharts;
    /**
     * Categories whose chart has already been animated and made visible, so selecting the same
     * page again does not replay the reveal.
     */
    private final ArrayList<Integer> shownPositions;

    UseRecordAdAdapter(Context context) {
        super(context);
        // getCount() here only sets the starting capacity; both collections grow as needed.
        pieCharts = new SparseArray<>(getCount());
        shownPositions = new ArrayList<>(getCount());
    }

    /**
     * Reveals a category's chart the first time it is both loaded and on the selected page. It
     * returns early if the loader has not stored the chart yet or the reveal has already played.
     * The category is recorded before animating.
     */
    private void showChartIfReady(int category) {
        PieChart chart = pieCharts.get(category);
        if (chart == null) return;
        if (shownPositions.contains(category)) return;
        shownPositions.add(category);
        animateChart(chart);
        chart.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the new-added counter of the record that matches the category, and does nothing for
     * numbers outside 0 to 4; the badge tap calls it.
     */
    private void refreshCategory(int category) {
        if (category == 0) {
            LinkUseRecord.getInstance().clearNewAddedNum();
        }
        if (category == 1) {
            FileUseRecord.getInstance().clearNewAddedNum();
        }
        if (category == 2) {
            SendRecordManager.getInstance().clearNewAddedNum();
        }
        if (category == 3) {
            MessageUseRecord.getInstance().clearNewAddedNum();
        }
        if (category == 4) {
            CameraUseRecord.getInstance().clearNewAddedNum();
        }
    }

    /**
     * Returns 0 for a page item from 0 to 4 and -1 otherwise; createView builds a page only on 0.
     */
    private int checkCategoryValid(int position) {
        int category = getItem(position);
        if (category != 0 && category != 1 && category != 2 && category != 3 && category != 4) {
            return -1;
        }
        return 0;
    }

    /**
     * New-added count for the badge, read from the matching record; any other number gives 0,
     * which hides the badge.
     */
    private int getCategoryCount(int category) {
        if (category == 0) {
            return LinkUseRecord.getInstance().getNewAddedNum();
        }
        if (category == 1) {
            return FileUseRecord.getInstance().getNewAddedNum();
        }
        if (category == 2) {
            return SendRecordManager.getInstance().getNewAddedNum();
        }
        if (category == 3) {
            return MessageUseRecord.getInstance().getNewAddedNum();
        }
        if (category == 4) {
            return CameraUseRecord.getInstance().getNewAddedNum();
        }
        return 0;
    }

    /**
     * Inflates one page and styles its chart. The views are kept in a ChartHolder stored as the
     * view tag, and binding the holder starts the asynchronous data load.
     */
    private View createChartItem(int position) {
        final ChartHolder holder = new ChartHolder();

        View view = View.inflate(getContext(), 2131427461, null);
        holder.frame = view.findViewById(2131231039);
        holder.chart = (PieChart) view.findViewById(2131231089);
        styleChart(holder.chart);
        holder.label = (TextView) view.findViewById(2131231221);
        view.setTag(holder);
        // Tapping the frame replays the animation directly, whatever is in shownPositions.
        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateChart(holder.chart);
            }
        });
        holder.bind(position, getItem(position));
        return view;
    }

    /**
     * Screen width less a margin dimension on both sides; for example, a 1080 screen and a margin
     * of 24 give 1032.
     */
    public static int getChartWidth() {
        return ScreenUtil.getInstance().screenWidth - 2 * ResourceUtil.getDimensionPixelSize(2131099788);
    }

    /**
     * Passes the page's category, not its index, because pieCharts and shownPositions are keyed by
     * category.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        showChartIfReady(getItem(position));
    }

    /**
     * Clearing before the base refresh lets each category's chart play its reveal again.
     */
    @Override
    public void refresh() {
        shownPositions.clear();
        super.refresh();
    }

    @Override
    public void release() {
        super.release();
        shownPositions.clear();
    }

    /**
     * invalidate first so the chart redraws with its current data, then a 1400 ms ease-in-out Y
     * animation grows the slices.
     */
    private void animateChart(PieChart chart) {
        chart.invalidate();
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
    }

    /**
     * Makes a static donut with no legend, no description, no rotation, no touch and no tap
     * highlight. The hole is white at radius 40 with bold center text, and the transparent circle
     * is hidden by alpha 0. The height is forced to getChartHeight(), the same value the activity
     * uses to size the pager.
     */
    private void styleChart(PieChart chart) {
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setRotationAngle(180);
        chart.setExtraOffsets(0, 0, 0, 0);
        chart.setRotationEnabled(false);
        chart.setTouchEnabled(false);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(0);
        chart.setHighlightPerTapEnabled(false);
        chart.setUsePercentValues(false);
        chart.setDrawCenterText(true);
        chart.setCenterTextSize(18);
        chart.setCenterTextTypeface(Typeface.DEFAULT_BOLD);
        chart.setCenterTextColor(ResourceUtil.getColor(2131034173));
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setHoleRadius(40);
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(14);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chart.getLayoutParams();
        params.height = getChartHeight();
        chart.setLayoutParams(params);

    }

    /**
     * The page view adds itself to the container and is also the key object that destroyItem later
     * removes.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(position, null, null);
        container.addView(view);
        return view;
    }

    /**
     * Returns the chart page for a valid category and null otherwise.
     */
    private View createView(int position, View convertView, ViewGroup parent) {
        if (checkCategoryValid(position) == 0) {
            return createChartItem(position);
        }
        return null;
    }

    /**
     * 1.2 times the chart width, truncated to whole pixels; styleChart and the activity's pager
     * sizing both use it.
     */
    public static int getChartHeight() {
        // Example: width 1032 gives (int) 1238.4 = 1238 pixels.
        return (int) (getChartWidth() * 1.2f);
    }

    /**
     * Only detaches the view; the chart stays in pieCharts under its category.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Holds one page's views; bind shows the badge and then starts loading that page's chart data.
     */
    private class ChartHolder extends PagerItemHolder<Integer> {
        private PieChart chart;
        private TextView label;
        private FrameLayout frame;

        protected void bind(int position, Integer data) {
            bindCountLabel(label, data);
            // Any Exception or Error thrown while creating or starting the loader is printed and
            // swallowed, so the page still appears with an unfilled chart.
            try {
                ChartDataLoader loader = new ChartDataLoader(UseRecordAdAdapter.this, chart, data);
                loader.executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor());
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries the center text and pie data from doInBackground to onResult.
     */
    private static class ChartData {
        private String centerText;
        private PieData pieData;
    }

    /**
     * Holds the chart through a WeakReference and reads the adapter through getTarget(). Both are
     * null-checked in each phase, so the load stops quietly if either is gone.
     */
    private static class ChartDataLoader extends WeakAsyncTask<UseRecordAdAdapter, Void, Void, ChartData> {
        private final WeakReference<PieChart> chartRef;
        private final int category;

        private ChartDataLoader(UseRecordAdAdapter activity, PieChart chart, Integer category) {
            super(activity);
            chartRef = new WeakReference<>(chart);
            this.category = category;
        }

        @Override
        protected ChartData doInBackground(Void... params) {
            final UseRecordAdAdapter activity = getTarget();
            if (activity == null) return null;
            final PieChart chart = getReferent(chartRef);
            if (chart == null) return null;
            ChartData data = new ChartData();
            data.centerText = getCenterText(category);
            data.pieData = buildPieData(category);
            return data;
        }

        /**
         * Fills the chart but keeps it invisible, then registers it in pieCharts and drops its
         * category from shownPositions so the new data can be revealed. It is revealed at once
         * only when its category matches the current item, or item 0 when there is none; otherwise
         * it waits for onPageSelected.
         */
        @Override
        protected void onResult(ChartData result) {
            if (result == null) return;
            final PieChart chart = getReferent(chartRef);
            if (chart == null) return;
            chart.setCenterText(result.centerText);
            chart.setData(result.pieData);
            // Hidden first so the reveal in showChartIfReady starts from an invisible chart.
            chart.setVisibility(View.INVISIBLE);
            final UseRecordAdAdapter activity = getTarget();
            if (activity != null) {
                activity.pieCharts.put(category, chart);
                activity.shownPositions.remove(Integer.valueOf(category));
                // This local shadows the field; this.category is the category that was loaded.
                int category = activity.hasCurrentItem() ? activity.getCurrentItem() : activity.getItem(0);
                if (category == this.category) {
                    activity.showChartIfReady(this.category);
                } else {
                    chart.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Maps a category to its center-title string; any other number leaves resId at 0.
         */
        private String getCenterText(int category) {
            int resId = 0;
            switch (category) {
                case 0:
                    resId = 2131558574;
                    break;
                case 1:
                    resId = 2131558572;
                    break;
                case 2:
                    resId = 2131558654;
                    break;
                case 3:
                    resId = 2131558576;
                    break;
                case 4:
                    resId = 2131558631;
                    break;
            }
            return ResourceUtil.getString(resId);
        }

        /**
         * Colors are filled in the same pass as the entries, so the i-th color belongs to the i-th
         * slice. Values are drawn as whole numbers in white bold text, with a space of 1 between
         * slices.
         */
        private PieData buildPieData(int category) {
            final ArrayList<Integer> colors = new ArrayList<>();
            final ArrayList<PieEntry> entries = buildEntries(category, colors);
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
         * Adds one slice per sub-type in a fixed order. isEmpty comes from the record's total, so
         * when nothing has been counted every slice gets the same placeholder value and the chart
         * shows equal parts.
         */
        private ArrayList<PieEntry> buildEntries(int category, ArrayList<Integer> colors) {
            final ArrayList<PieEntry> entries = new ArrayList<>();

            if (category == 0) {
                boolean isEmpty = LinkUseRecord.getInstance().getTotalCount() == 0;
                addLinkSlices(entries, 1, 2131558723, isEmpty, colors);
                // The second and third link slices are only considered when
                // PackageHelper.isSupported and HotspotUtils.isHotspotEnabled are true, so this
                // chart has at most four slices.
                if (PackageHelper.isSupported(ActivityTracker.getContext())) {
                    addLinkSlices(entries, 2, 2131558719, isEmpty, colors);
                }
                if (HotspotUtils.isHotspotEnabled()) {
                    addLinkSlices(entries, 3, 2131558714, isEmpty, colors);
                }
                addLinkSlices(entries, 4, 2131558471, isEmpty, colors);
            }

            if (category == 1) {
                boolean isEmpty = FileUseRecord.getInstance().getTotalCount() == 0;
                addFileSlices(entries, 1, 2131558568, isEmpty, colors);
                addFileSlices(entries, 2, 2131558496, isEmpty, colors);
                addFileSlices(entries, 3, 2131558711, isEmpty, colors);
                // Type 6 comes before 4 and 5, so slice order follows this call order, not the
                // type numbers.
                addFileSlices(entries, 6, 2131558479, isEmpty, colors);
                addFileSlices(entries, 4, 2131558525, isEmpty, colors);
                addFileSlices(entries, 5, 2131558493, isEmpty, colors);
                addFileSlices(entries, 7, 2131558589, isEmpty, colors);
            }

            if (category == 2) {
                // Uses SendRecordManager's category numbers 0 to 7, with its getCategoryColor as
                // the color value.
                boolean isEmpty = SendRecordManager.getInstance().getTotalCount() == 0;
                addSendSlices(entries, 0, 2131558568, isEmpty, colors);
                addSendSlices(entries, 1, 2131558496, isEmpty, colors);
                addSendSlices(entries, 2, 2131558711, isEmpty, colors);
                addSendSlices(entries, 3, 2131558525, isEmpty, colors);
                addSendSlices(entries, 4, 2131558487, isEmpty, colors);
                addSendSlices(entries, 5, 2131558479, isEmpty, colors);
                addSendSlices(entries, 6, 2131558493, isEmpty, colors);
                addSendSlices(entries, 7, 2131558559, isEmpty, colors);
            }

            if (category == 3) {
                boolean isEmpty = MessageUseRecord.getInstance().getTotalCount() == 0;
                // Only message types 2, 3 and 4 get slices.
                addMessageSlices(entries, 2, 2131558654, isEmpty, colors);
                addMessageSlices(entries, 3, 2131559017, isEmpty, colors);
                addMessageSlices(entries, 4, 2131559018, isEmpty, colors);
            }

            if (category == 4) {
                // isEmpty here is the sum of the three counts; for example, 0, 0 and 0 give three
                // 0.1 slices.
                final CameraUseRecord record = CameraUseRecord.getInstance();
                final int openNum = record.getOpenNum();
                final int takenNum = record.getTakenNum();
                final int gifNum = record.getCreateGifNum();
                boolean isEmpty = (openNum + takenNum + gifNum) == 0;
                // The last argument is the value addSlice puts in the color list.
                addSlice(entries, openNum, 2131558586, isEmpty, colors, CameraUseRecord.getInstance().getOpenLabel());
                addSlice(entries, takenNum, 2131558512, isEmpty, colors, CameraUseRecord.getInstance().getTakenLabel());
                addSlice(entries, gifNum, 2131558561, isEmpty, colors, CameraUseRecord.getInstance().getCreateGifLabel());
            }
            return entries;
        }

        /**
         * Each helper reads one sub-type's count and color value from the same record and hands
         * both to addSlice.
         */
        private void addLinkSlices(ArrayList<PieEntry> entries, int type, int labelResId, boolean isEmpty, ArrayList<Integer> colors) {
            addSlice(entries, LinkUseRecord.getInstance().getCount(type), labelResId, isEmpty, colors, LinkUseRecord.getInstance().getCategoryLabel(type));
        }

        private void addFileSlices(ArrayList<PieEntry> entries, int type, int labelResId, boolean isEmpty, ArrayList<Integer> colors) {
            addSlice(entries, FileUseRecord.getInstance().getCount(type), labelResId, isEmpty, colors, FileUseRecord.getInstance().getCategoryLabel(type));
        }

        private void addSendSlices(ArrayList<PieEntry> entries, int type, int labelResId, boolean isEmpty, ArrayList<Integer> colors) {
            addSlice(entries, SendRecordManager.getInstance().getCategoryCount(type), labelResId, isEmpty, colors, SendRecordManager.getInstance().getCategoryColor(type));
        }

        private void addMessageSlices(ArrayList<PieEntry> entries, int type, int labelResId, boolean isEmpty, ArrayList<Integer> colors) {
            addSlice(entries, MessageUseRecord.getInstance().getCount(type), labelResId, isEmpty, colors, MessageUseRecord.getInstance().getCategoryLabel(type));
        }

        // When every count is zero, each slice gets a tiny value so the chart still draws.
        private void addSlice(ArrayList<PieEntry> entries, int value, int labelResId, boolean isEmpty, ArrayList<Integer> colors, int colorsRes) {
            // A value of 3 gives a slice of 3. A value of 0 gives 0.1 when isEmpty is true;
            // otherwise it adds neither an entry nor a color, which keeps the two lists aligned.
            float v = 0;
            if (value > 0) {
                v = value;
            } else if (isEmpty) {
                v = 0.1f;
            }
            if (v > 0) {
                entries.add(new PieEntry(v, ResourceUtil.getString((labelResId))));
                colors.add(colorsRes);

            }
        }
    }

    /**
     * Returns without touching the badge while LinkManager reports a link. Otherwise a positive
     * count shows, for example, "+3" and starts FabAnimator on it. Tapping stops the animation and
     * clears the record's counter, but the label is not hidden here.
     */
    private void bindCountLabel(final TextView label, final int category) {
        if (LinkManager.getInstance().isLinked())
            return;

        final int count = getCategoryCount(category);
        if (count > 0) {
            label.setText("+".concat(String.valueOf(count)));
            label.setVisibility(View.VISIBLE);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FabAnimator.stopAnimation(label);
                    refreshCategory(category);
                }
            });
            FabAnimator.startAnimation(label);
        } else {
            label.setVisibility(View.GONE);
        }
    }
}
