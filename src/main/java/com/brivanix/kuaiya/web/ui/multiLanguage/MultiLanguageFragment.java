/*
 * Shows the language keys in a single-select list with the stored language pre-marked. initAdapter
 * hands the adapter to listView, so initAbsListView must have run first. Picking a different key
 * stores it, logs a stats event, notifies the error callbacks and closes the screen; picking the
 * current key just closes it.
 */
package com.brivanix.kuaiya.web.ui.multiLanguage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.error.ErrorCallbacks;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

import java.util.ArrayList;

public class MultiLanguageFragment extends BaseFragment {

    private TitleView titleView;
    private ListView listView;
    private MultiLanguageAdapter adapter;
    /**
     * Read once in initAdapter and only compared on click; it is not updated after a pick because
     * the screen closes.
     */
    private String selectedLanguage;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_multilanguage;
    }

    @Override
    public void initView() {
        initTitleView();
        initAbsListView();
    }

    @Override
    public void initData() {
        initAdapter();
    }

    @Override
    protected void initTitleView() {
        titleView = getView().findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                // The title bar's left button closes the host activity.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initAbsListView() {
        listView = getView().findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String item = adapter.getItem(position);
                // Every entry from getDataList is a non-null String, so calling equals on item
                // cannot throw.
                if (!item.equals(selectedLanguage)) {
                    // Row text is frozen before the selection changes, so the rows keep their
                    // current labels while the screen finishes.
                    adapter.setNeedSetLanguageTextView(false);
                    adapter.selectItem(item);
                    // The choice is stored and applied (LanguagePrefs also tells the open
                    // screens). Error callbacks are notified only after that.
                    LanguagePrefs.getInstance().setLanguage(item);
                    EventTracker.onEvent("setting_multilanguage_switch");
                    ErrorCallbacks.getInstance().notifyCallbacks();
                    // The activity is finished in both branches, so this screen never stays open
                    // after a tap.
                    getActivity().finish();
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    protected void initAdapter() {
        // Read before the adapter is built so selectItem can pre-mark it and the click handler can
        // compare against it.
        selectedLanguage = LanguagePrefs.getInstance().getLanguage();
        adapter = new MultiLanguageAdapter(getActivity());
        adapter.setData(getDataList());
        adapter.selectItem(selectedLanguage);
        listView.setAdapter(adapter);
    }

    /**
     * List order is screen order. Each entry is a key passed to LanguagePrefs and
     * LanguageCodes.
     */
    private ArrayList<String> getDataList() {
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add("");
        dataList.add("English");
        dataList.add("Thailand");
        dataList.add("Indonesia");
        dataList.add("Chinese_TW");
        dataList.add("Chinese_CN");
        return dataList;
    }
}
