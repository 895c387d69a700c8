/*
 * Lets the user pick the app language from a fixed list of codes. initView finds the title and
 * list views, and initData builds the adapter, reads the current code from LanguageSettings and
 * marks it. Tapping a different code stores it, updates the app context, tells listeners through
 * EventManager and logs an event; tapping the current one changes nothing. Either way the hosting
 * activity closes.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.setting.multilanguage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.manager.event.EventManager;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.LanguageSettings;
import com.brivanix.kuaiya.web.ui.base.fragment.BaseFragment;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleView;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.web.util.analytics.AnalyticsTracker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class MultiLanguageFragment extends BaseFragment {
    private TitleView titleView;
    private ListView listView;
    private MultiLanguageAdapter adapter;

    /**
     * Read once in initAdapter and used to skip the switch when the tapped code is already in use.
     */
    private String currentLanguage;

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
        // initAdapter needs listView, so initAbsListView must run before it.
        initAdapter();
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) getView().findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onLeft() {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initAbsListView() {
        listView = (ListView) getView().findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                String langauge = adapter.getItem(position);
                // Tapping the language already in use skips the switch.
                if (!langauge.equals(currentLanguage)) {
                    // The setting is stored first, then the app context updated, then listeners
                    // told, so anything reacting to the event sees the new language.
                    LanguageSettings.getInstance().setLanguage(langauge);
                    AppContextHolder.getInstance().updateLanguage();
                    EventManager.getInstance().notifyLanguageChanged();
                    AnalyticsTracker.trackEvent("setting_multilanguage_switch");
                }

                // The screen closes whether or not the language changed.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initAdapter() {
        adapter = new MultiLanguageAdapter(getActivity());
        adapter.setData(getDataList());

        currentLanguage = LanguageSettings.getInstance().getLanguage();
        adapter.setLanguageType(currentLanguage);

        // The adapter is attached after the current code is set, so the first draw shows the right
        // row.
        listView.setAdapter(adapter);
    }

    private ArrayList<String> getDataList() {
        ArrayList<String> dataList = new ArrayList<>();
        // List order is display order; each code, the empty one included, goes through
        // LanguageNames.getDisplayName for its label.
        dataList.add("");
        dataList.add("English");
        dataList.add("Thailand");
        dataList.add("Indonesia");
        dataList.add("Chinese_TW");
        dataList.add("Chinese_CN");

        return dataList;
    }
}
