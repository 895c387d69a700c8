/*
 * Shows the app's release history as a fixed list of title, date and description rows. initView
 * sets up the title bar and gives the list a header and footer, inflated from a blank layout whose
 * spacer is shrunk to 1 pixel high. initData builds one map per release from three parallel
 * string-resource arrays and binds them with a SimpleAdapter. initData uses the listView found in
 * initView, so initView must have run first.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.aboutus;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史版本Activity
 */
public class HistoryVersionActivity extends BaseActivity {

    private TitleView titleView;
    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_version;
    }

    @Override
    public void initView() {
        initTitleView();
        listView = findViewById(R.id.listview);
        View header = LayoutInflater.from(this).inflate(R.layout.listview_blank_header_footer, null, false);
        View blank = header.findViewById(R.id.view_blank);
        // The cast requires view_blank's parent in that layout to be a LinearLayout; otherwise a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) blank.getLayoutParams();
        p.height = 1;
        blank.setLayoutParams(p);
        // With null data and isSelectable false, the spacer carries no item and cannot be clicked
        // or selected.
        listView.addHeaderView(header, null, false);
        listView.addFooterView(header, null, false);
    }

    @Override
    protected void initTitleView() {
        titleView = findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new HistoryVersionTitleListener(this));
    }

    @Override
    public void initData() {
        // titles, dates and descs are parallel: index i in each describes the same release. The
        // loop uses titles.length, so a shorter dates or descs array would throw
        // ArrayIndexOutOfBoundsException.
        int[] titles = {
                R.string.history_1_0_title,
                R.string.history_1_1_title,
                R.string.history_1_1_1_title,
                R.string.history_1_2_title,
                R.string.history_1_3_title,
                R.string.history_1_3_1_title,
                R.string.history_1_4_title,
                R.string.history_1_4_1_title,
                R.string.history_1_5_title,
                R.string.history_1_6_title,
        };
        int[] dates = {
                R.string.history_1_0_date,
                R.string.history_1_1_date,
                R.string.history_1_1_1_date,
                R.string.history_1_2_date,
                R.string.history_1_3_date,
                R.string.history_1_3_1_date,
                R.string.history_1_4_date,
                R.string.history_1_4_1_date,
                R.string.history_1_5_date,
                R.string.history_1_6_date
        };
        int[] descs = {
                R.string.history_1_0_desc,
                R.string.history_1_1_desc,
                R.string.history_1_1_1_desc,
                R.string.history_1_2_desc,
                R.string.history_1_3_desc,
                R.string.history_1_3_1_desc,
                R.string.history_1_4_desc,
                R.string.history_1_4_1_desc,
                R.string.history_1_5_desc,
                R.string.history_1_6_desc
        };
        List<Map<String, String>> items = new ArrayList<>();
        // Walks backwards so the newest release comes first. With the 10 entries here, i runs 9
        // down to 0, so history_1_6 becomes row 0 and history_1_0 becomes the last row.
        for (int i = titles.length - 1; i >= 0; i--) {
            Map<String, String> item = new HashMap<>();
            item.put("title", getString(titles[i]));
            item.put("date", getString(dates[i]));
            item.put("desc", getString(descs[i]));
            items.add(item);
        }
        // Each key in the String array fills the view id at the same index, e.g. "date" goes into
        // textview_date.
        SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.listitem_history_version, new String[]{"title", "date", "desc"}, new int[]{R.id.textview_title, R.id.textview_date, R.id.textview_desc});
        listView.setAdapter(adapter);
    }
}
