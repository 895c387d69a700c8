/*
 * Lets the user pick the app language from a fixed list and applies the choice at once.
 * initAdapter reads the stored language, fills the adapter and marks that entry. A tap on a
 * different entry persists it, applies it, logs an event, notifies LanguageManager listeners and
 * closes the host activity. A tap on the current entry just closes. The click listener uses
 * adapter, so initAdapter must run before any tap.
 */
package com.brivanix.kuaiya.ws.component.multilanguage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivanix.kuaiya.ws.component.ResourceIds;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.umeng.Analytics;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;

import java.util.ArrayList;

public class MultiLanguageFragment extends BaseFragment {
  private TitleView titleView;
  private ListView listView;
  private MultiLanguageAdapter adapter;
  /**
   * The stored language is read once in initAdapter; clicks compare against this snapshot rather
   * than re-reading preferences.
   */
  private String selectedLanguage;

  @Override
  public int getLayoutId() {
    return ResourceIds.layout.fragment_multilanguage;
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

  @Override protected void initTitleView() {
    titleView = (TitleView) getView().findViewById(ResourceIds.id.titleview);
    titleView.setOnTitleViewListener(new TitleViewListener2() {
      @Override public void onLeft() {
        getActivity().finish();
      }
    });
  }

  @Override protected void initAbsListView() {
    listView = (ListView) getView().findViewById(ResourceIds.id.listview);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String language = adapter.getItem(i);
        // equals is called on the list item, which is never null, so the comparison does not throw
        // even when selectedLanguage is null.
        if (!language.equals(selectedLanguage)) {
          // Rows bound after this point keep their current text instead of being relabelled.
          adapter.setNeedSetLanguageTextView(false);
          adapter.selectItem(language);
          LanguagePreferences.getInstance().setLanguage(language);
          LanguagePreferences.applyLanguage(language);
          Analytics.onEvent("setting_multilanguage_switch");
          LanguageManager.getInstance().notifyLanguageChanged();
          getActivity().finish();
        } else {
          getActivity().finish();
        }
      }
    });
  }

  @Override protected void initAdapter() {
    selectedLanguage = LanguagePreferences.getInstance().getLanguage();
    adapter = new MultiLanguageAdapter(getActivity());
    adapter.setData(getDataList());
    adapter.selectItem(selectedLanguage);
    listView.setAdapter(adapter);
  }

  private ArrayList<String> getDataList() {
    ArrayList<String> r = new ArrayList<String>();
    r.add("");
    r.add("English");
    r.add("Thailand");
    r.add("Indonesia");
    r.add("Chinese_TW");
    r.add("Chinese_CN");
    return r;
  }
}
