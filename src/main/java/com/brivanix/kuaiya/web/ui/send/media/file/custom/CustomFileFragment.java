/*
 * Shows a list of files to send, shaped by an integer rule read from the fragment arguments under
 * "custom_rules_arg". onViewCreated reads the rule and sets the starting filterType before
 * super.onViewCreated runs. The rule then picks the title, and only rule 0 adds a filter popup to
 * the search view. initViewModel puts the rule, filterType, sortType and recorded paths into a
 * RecentFileVMInfo, gets an activity-scoped CustomFileViewModel and hands each emitted file list
 * to setItems. Later popup picks push the new filterType to that view model and set needRefresh.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.custom;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.ws.component.popupwindow.OnItemSelectListener;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListItem;
import com.brivanix.kuaiya.web.ui.view.searchview.DmSearchView;

import java.io.File;
import java.util.ArrayList;

public class CustomFileFragment extends SendFileFragment {
    // 自定义 tag 状态排序
    protected int filterType = 9;
    /**
     * Read from the arguments in onViewCreated. 0 is the default rule, 1 to 4 each select their
     * own title in getTitle, and any other value falls back to the generic popup title.
     */
    protected int customRules = 0;

    @Override
    protected boolean supportsSort() {
        return false;
    }

    protected boolean allowSelectAll() {
        return false;
    }

    /**
     * Does nothing until initViewModel has created the view model, so a menu pick made earlier only
     * changes filterType.
     */
    private void applyFilterType() {
        if (viewModel != null) {
            ((CustomFileViewModel) viewModel).setFilterType(filterType);
        }
    }

    protected boolean isDefaultRule() {
        return customRules == 0;
    }

    @Override
    protected void initSearchView() {
        super.initSearchView();
        // Only the default rule gets the filter button and popup, so under any other rule
        // filterType keeps its starting value of 0.
        if (isDefaultRule()) {
            searchView.showRightImageButton(true);
            searchView.setRightImageButton(DmSearchView.getFilterDrawable());
            // Positions follow the order of getSortItemList: 0, 1 and 2 set filterType to 0, 9 and
            // 10. Reordering that list changes which value each entry picks.
            searchView.initPopupWindow(R.string.d_filter_menu_sort_by_type, getSortItemList(), 1, new OnItemSelectListener() {
                @Override
                public void onItemSelected(int position) {
                    if (position == 0) {
                        // Picking the value that is already active returns early, so no reload is
                        // flagged and the view model is not touched.
                        if (filterType == 0) {
                            return;
                        }
                        filterType = 0;
                    } else if (position == 1) {
                        if (filterType == 9) {
                            return;
                        }
                        filterType = 9;
                    } else if (position == 2) {
                        if (filterType == 10) {
                            return;
                        }
                        filterType = 10;
                    }
                    // Any other position leaves filterType unchanged but still reaches this point
                    // and flags a reload.
                    applyFilterType();
                    needRefresh = true;
                }
            });
        }
    }

    /**
     * The inherited reset runs first, then sortType is forced to 1, so initViewModel passes 1
     * unless something changes sortType in between.
     */
    @Override
    protected void resetSortType() {
        super.resetSortType();
        sortType = 1;
    }

    /**
     * A new list is built on each call. Its three entries, in this order, define the popup
     * positions handled in initSearchView.
     */
    @Override
    protected ArrayList<DmListItem> getSortItemList() {
        ArrayList<DmListItem> list = new ArrayList<>();
        list.add(new DmListItem(2131165650, R.color.dm_popup_window_title_color, R.string.dm_send_all));
        list.add(new DmListItem(2131165613, R.color.dm_popup_window_title_color, R.string.d_filter_menu_sort_by_name));
        list.add(new DmListItem(2131165651, R.color.dm_popup_window_title_color, R.string.d_filter_menu_sort_by_status));
        return list;
    }

    /**
     * Rules 1, 3, 2 and 4 each map to their own string. Rule 0, negative values and values above 4
     * all use the popup title string.
     */
    @Override
    protected String getTitle() {
        if (customRules == 1) {
            return getString(R.string.d_custom_title_watch_me);
        } else if (customRules == 3) {
            return getString(R.string.d_custom_title_other_app);
        } else if (customRules == 2) {
            return getString(R.string.d_custom_title_not_install_app);
        } else if (customRules == 4) {
            return getString(R.string.dm_file_category_from_web);
        }
        return getString(R.string.dm_popup_title);
    }

    @Override
    protected void initViewModel() {
        // The factory below captures these params, but the view model receives them only if the
        // provider has to build a new one.
        final RecentFileVMInfo params = new RecentFileVMInfo();
        // The cap here is 200 entries, lower than the 500 used by the document and video screens.
        params.setMaxCount(200);
        params.pathList = recordMediaList;
        params.sortType = sortType;
        params.fileCategory = 7;
        params.appSource = customRules;
        params.filterType = filterType;
        // The view model is scoped to the activity, so an existing CustomFileViewModel is returned
        // unchanged and filterType reaches it later only through applyFilterType.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new CustomFileViewModel(params);
            }
        }).get(CustomFileViewModel.class);
        ((CustomFileViewModel) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                // Runs on each emission while this fragment is the lifecycle owner and passes the
                // whole list to setItems.
                setItems(files);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without arguments, customRules keeps its field value of 0 and the fragment behaves as
        // the default rule.
        if (getArguments() != null) {
            customRules = getArguments().getInt("custom_rules_arg", 0);
        }
        // Rule 0 starts with filterType at 9 and positive rules start at 0. A negative rule keeps
        // whatever value filterType already had.
        if (customRules == 0) {
            filterType = 9;
        } else if (customRules > 0 ) {
            filterType = 0;
        }
        // This is called last, so the inherited setup already sees the final customRules and
        // filterType.
        super.onViewCreated(view, savedInstanceState);
    }
}
