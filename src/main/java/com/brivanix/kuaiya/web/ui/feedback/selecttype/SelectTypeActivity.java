/*
 * Shows a fixed list of labels built from string resources and lets the user pick one. Tapping a
 * row returns that row's text to the caller under the "type" extra with RESULT_OK, then closes the
 * screen. A "type" extra on the incoming intent preselects a row. initRecyclerView must have
 * assigned recyclerView before setupAdapter runs, because setupAdapter attaches the adapter to it.
 */
package com.brivanix.kuaiya.web.ui.feedback.selecttype;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.fragment.recycler.RecyclerHelper;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import app.ui.listener.OnItemClickListener;

import java.util.ArrayList;

public class SelectTypeActivity extends BaseActivity {

    /**
     * Each entry is a string resource id, shown in this order. The caller receives the resolved
     * text, not an index, so the returned value follows the current locale and the wording of each
     * resource.
     */
    public static int[] itemTextResIds = {
            2131558574,
            2131558572,
            2131558654,
            2131558576,
            2131558631,
            2131558635,
            2131558561,
            2131558644,
            2131559162,
            2131558589
    };

    private TitleView titleView;
    private RecyclerView recyclerView;
    private SelectTypeAdapter adapter;

    /**
     * Resolves every id with getString in the current locale, so the list always has one label per
     * id, ten here.
     */
    private ArrayList<String> getDataList() {
        ArrayList<String> list = new ArrayList<>();
        for (int resId : itemTextResIds) {
            list.add(getString(resId));
        }
        return list;
    }


    @Override
    public void initData() {
        setupAdapter();
    }

    @Override
    public void initView() {
        initTitleView();
        initRecyclerView();
    }

    @Override
    public int getLayoutId() {
        return 2131427377;
    }

    protected void setupAdapter() {
        adapter = new SelectTypeAdapter(this);
        // The adapter gets its items before any preselection, so setSelectedItem below can match
        // against the labels already set.
        adapter.setItems(getDataList());
        Intent intent = getIntent();
        if (intent != null) {
            // The caller's previous choice arrives under the same "type" key this screen returns,
            // so a past result can be passed back to preselect it. A missing extra preselects nothing.
            String type = intent.getStringExtra("type");
            if (type != null) {
                // Gets the same label text that the click handler returns, so passing back a
                // previous result marks that row.
                adapter.setSelectedItem(type);
            }
        }
        adapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String item) {
                // Marks the tapped row first, then builds the result from the item's text.
                adapter.setSelectedPosition(position);
                Intent intent = new Intent();
                intent.putExtra("type", item);
                setResult(Activity.RESULT_OK, intent);
                // setResult must come before onBackPressed. Leaving by the title bar's left button
                // skips setResult, so the caller gets the default RESULT_CANCELED with no extra.
                onBackPressed();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Assumes setupAdapter has already created the adapter. Clearing the field afterwards
        // releases the adapter along with this screen.
        adapter.reset();
        adapter = null;
    }

    protected void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        WsLinearLayoutManager layoutManager = new WsLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The spacing between rows comes from a resource id passed straight through.
        RecyclerHelper.Companion.addSpacingDecoration(recyclerView, 2131165362);
    }

    protected void initTitleView() {
        titleView = findViewById(R.id.title_layout);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }
}
