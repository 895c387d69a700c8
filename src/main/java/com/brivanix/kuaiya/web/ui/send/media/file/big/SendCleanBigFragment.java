/*
 * Big-file cleanup page, shown as the right tab of SendCleanTabFragment, that lists files at or
 * above a minimum size picked from a fixed set of byte thresholds. The threshold lives in an
 * activity-scoped SendCleanBigViewModel, whose live data fills the list. Tapping the top layout
 * opens a single-choice dialog; a new choice clears the list, shows loading, and updates the view
 * model and the label. The bottom layout hosts the parent's storage-size view, and deletions ask
 * the parent to reload those sizes.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.big;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.file.util.FileUtils;
import app.ui.listener.OnItemClickListener;

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.web.ui.send.media.file.clean.SendCleanTabFragment;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.singlechoice.SingleChoiceAdapter;
import com.brivanix.kuaiya.ws.component.dialog.singlechoice.SingleChoiceDialog;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

import lib.common.support.module.feature.stats.EventTracker;

import java.io.File;
import java.util.ArrayList;

public class SendCleanBigFragment extends SendBigFragment {
    // Selectable minimum file sizes in bytes
    private final int[] filterSizes = new int[]{10485760, 31457280, 52428800, 104857600, 209715200, 524288000};

    /**
     * Label in the top layout, always set from the view model's current minimum size.
     */
    private TextView filterSizeText;
    private SingleChoiceDialog filterDialog;
    private SingleChoiceAdapter filterSizeAdapter;

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Borrows the parent's storage-size view at index 1, so this page depends on being hosted
        // by SendCleanTabFragment after that parent has created its size views.
        View sdcardContainer = getSendCleanTabFragment().getCleanBigSdcardSizeLayout();
        bottomLayout.addView(sdcardContainer, params);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        titleTabView.setLeftButtonText(2131558479);
        titleTabView.setRightButtonText(2131558536);
        // This page is the right-hand tab, so its button is shown selected; tab switches go to the
        // parent through the listener cast.
        titleTabView.selectRightButton();
        titleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(2131427447, topLayout, false);
        filterSizeText = layout.findViewById(2131231206);
        topLayout.addView(layout);
        // The whole top layout, not just the label, opens the threshold dialog.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterSizeDialog();
            }
        });
    }

    private SendCleanBigViewModel getViewModel() {
        return (SendCleanBigViewModel) viewModel;
    }

    private SendCleanTabFragment getSendCleanTabFragment() {
        return (SendCleanTabFragment) getParentFragment();
    }

    private void updateFilterSizeText() {
        filterSizeText.setText(FileUtils.formatShortSize(getFilterSize()));
    }

    /**
     * The dialog and adapter are built once and the same dialog is shown again later. The
     * highlighted row is reset on every call from the view model's value, so it matches the
     * threshold even if the shared view model changed it.
     */
    private void showFilterSizeDialog() {
        if (filterDialog == null) {
            SingleChoiceDialog.SingleChoiceDialogBuilder builder =
                    new SingleChoiceDialog.SingleChoiceDialogBuilder(getActivity());
            builder.setTitle(2131559164);
            builder.setMiddleButton(2131558680, DialogButtonStyle.PRESS_BLUE, null);
            builder.setItems(getSelectFilterSizeAdapter());
            filterDialog = builder.showDialog();
        } else {
            filterDialog.show();
        }

        getSelectFilterSizeAdapter().setSelectedPosition(getSelectFilterSizePosition());
    }

    private SingleChoiceAdapter getSelectFilterSizeAdapter() {
        if (filterSizeAdapter == null) {
            filterSizeAdapter = new SingleChoiceAdapter(getActivity());
            ArrayList<String> texts = new ArrayList<String>(6);
            for (int size : filterSizes) {
                texts.add(FileUtils.formatShortSize(size));
            }

            filterSizeAdapter.setItems(texts);
            filterSizeAdapter.setOnItemClickListener(new OnItemClickListener<String>() {
                @Override
                public void onItemClick(View view, final int position, String item) {
                    // The choice is applied 50 ms later on the refresh handler, which dismisses
                    // the dialog and then switches the threshold; position is final so the
                    // runnable can capture it.
                    mRefreshHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            filterDialog.dismiss();
                            onFilterSizeSelected(position);
                        }
                    }, 50);
                }
            });
        }
        return filterSizeAdapter;
    }

    /**
     * Maps the current minimum size back to its row in filterSizes, so the cases must follow the
     * array order. Any size not in the array falls back to row 2, the 52428800-byte (50 MiB)
     * entry.
     */
    private int getSelectFilterSizePosition() {
        int position;
        switch (getFilterSize()) {
            case 10485760:
                position = 0;
                break;
            case 31457280:
                position = 1;
                break;
            case 52428800:
                position = 2;
                break;
            case 104857600:
                position = 3;
                break;
            case 209715200:
                position = 4;
                break;
            case 524288000:
                position = 5;
                break;
            default:
                position = 2;
                break;
        }
        return position;
    }

    /**
     * Picking the current threshold again does nothing. Otherwise old rows are cleared and loading
     * is shown before the new minimum goes to the view model. The label is updated last because it
     * reads the size back from the view model. Example: row 3 while at 50 MiB sets 104857600 bytes
     * (100 MiB).
     */
    public void onFilterSizeSelected(int position) {
        int filterSize = filterSizes[position];
        if (getFilterSize() != filterSize) {
            clearItems();
            showLoading();
            getViewModel().setMinSize(filterSize);
            updateFilterSizeText();
        }
    }

    private int getFilterSize() {
        return getViewModel().getMinSize();
    }

    @Override
    protected void initViewModel() {
        // The provider is scoped to the activity, so the factory, and with it the 500-item cap, is
        // used only when no SendCleanBigViewModel exists there yet. Otherwise the existing
        // instance and its minimum size are reused.
        final SendVMInfo listParams = new SendVMInfo();
        listParams.setMaxCount(500);
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendCleanBigViewModel(listParams);
            }
        }).get(SendCleanBigViewModel.class);
        // Each emitted list replaces the adapter's items while this fragment's lifecycle is
        // active.
        getViewModel().getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                setItems(files);
            }
        });
        updateFilterSizeText();
    }

    @Override
    protected void afterFilesDeleted() {
        super.afterFilesDeleted();
        // Reported under the big-file cleanup category.
        EventTracker.onEvent("upload_clean_type", "bigfile");
        // After the base change report, the parent's storage-size text is reloaded as well.
        getSendCleanTabFragment().reloadSizes();
    }

    /**
     * Empties the list at once so rows from the previous threshold do not show while new results
     * load, and updates the footer to match.
     */
    private void clearItems() {
        adapter.setItems(new ArrayList<File>());
        refreshFooter();
    }

    @Override
    public void onVisibilityChanged(boolean isSelected) {
        super.onVisibilityChanged(isSelected);
        // The tab view may not exist yet when visibility changes, hence the null check; otherwise
        // the right button is selected again each time the page is shown.
        if (titleTabView != null) {
            titleTabView.selectRightButton();
        }
    }

    @Override
    protected void loadItems(boolean lastEmpty, boolean currentEmpty) {
        super.loadItems(lastEmpty, currentEmpty);
        titleView.hideBottomShadow();
    }

    @Override
    public void onPause() {
        super.onPause();
        titleView.attachLeftTab(titleTabView);
        titleView.attachRightTab(titleTabView);
    }

    /**
     * Together these flags turn on the title tabs and the top and bottom layouts, and turn off
     * editing, search and the tip layout.
     */
    @Override
    protected boolean isTitleTabEnabled() {
        return true;
    }

    @Override
    protected boolean isEditViewEnabled() {
        return false;
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected boolean isTipLayoutEnabled() {
        return false;
    }

    @Override
    protected boolean isBottomLayoutEnabled() {
        return true;
    }

    /**
     * The top layout stays visible with an empty list so the threshold can still be changed.
     */
    @Override
    protected boolean shouldHideTopLayoutWhenEmpty() {
        return false;
    }

    @Override
    protected boolean isTopLayoutEnabled() {
        return true;
    }

    @Override
    protected int getRecyclerViewPaddingBottomInEdit() {
        return 0;
    }
}
