/*
 * Shows the big-file tab of the clean screen. It lists files whose size is at least a chosen
 * threshold, loaded from and saved to SettingStore, ranked by file type and then by
 * FileComparator. Tapping the top bar opens a single-choice dialog of thresholds; picking a
 * different one clears the list, reloads it and stores the new value. The bottom layout hosts a
 * storage-size view owned by the parent fragment, which is cast to SendCleanTabFragment and
 * OnTitleTabViewListener, so the parent must be of that type. After a delete, the parent reloads
 * its storage figures.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.big;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingStore;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.clean.SendCleanTabFragment;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.file.sort.FileComparator;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.dialog.singlechoice.SingleChoiceDialog;
import com.brivanix.kuaiya.ws.component.dialog.singlechoice.SingleChoiceDialogAdapter;
import com.brivanix.kuaiya.ws.component.file.FileListUtils;
import com.brivanix.kuaiya.ws.component.view.titletabview.OnTitleTabViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SendCleanBigFragment extends SendBigFragment {

    private TextView mFilterSizeTextView;

    /**
     * Byte thresholds compared against File.length(). They are index-aligned with the dialog rows
     * built in getSelectFilterSizeAdapter and with the positions in getSelectFilterSizePosition.
     */
    public final int[] FilterSizeArray = {
            10485760, 31457280,
            52428800, 104857600,
            209715200, 524288000
    };
    /**
     * Stays 0 until initData reads the stored threshold.
     */
    private int mFilterSize = 0;

    private SingleChoiceDialog mSelectFilterSizeDialog;
    private SingleChoiceDialogAdapter mSelectFilterSizeAdapter;

    @Override
    public void initData() {
        super.initData();
        mFilterSize = SettingStore.getInstance().getBigFileFilterSize();
        // mFilterSizeTextView is only assigned in initTopLayout, so that method must already have
        // run when initData reaches this call.
        refreshFilterSizeTextView();
    }

    private void refreshFilterSizeTextView() {
        mFilterSizeTextView.setText(FileTypeUtils.formatFileSize(mFilterSize));
    }

    @Override
    protected boolean useTitleTabView() {
        return true;
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        mTitleTabView.setLeftButtonText(R.string.comm_apk);
        mTitleTabView.setRightButtonText(R.string.send_big_file);
        mTitleTabView.selectRightButton();
        // Tab taps go to the parent fragment, which must implement OnTitleTabViewListener or this
        // cast throws.
        mTitleTabView.setOnTitleTabViewListener((OnTitleTabViewListener) getParentFragment());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mTitleTabView != null) {
            // This fragment is the right tab, so its button is re-highlighted on every visibility
            // change.
            mTitleTabView.selectRightButton();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitleView.tuningLeftButtonLayoutWithTabView(mTitleTabView);
        mTitleView.tuningRightButtonWithTabView(mTitleTabView);
    }

    @Override
    protected boolean useTipLayout() {
        return false;
    }

    @Override
    protected boolean useSearchView() {
        return false;
    }

    @Override
    protected boolean useTopLayout() {
        return true;
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();

        LinearLayout topView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_send_clean_top, null, false);
        mFilterSizeTextView = (TextView) topView.findViewById(R.id.textview_filter_size);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the inflated bar spans the full width.
        mTopLayout.addView(topView, -1, -2);
        // The listener sits on the whole top layout, so a tap anywhere on it opens the size
        // dialog.
        mTopLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectFilterSize();
            }
        });
    }

    @Override
    protected boolean hideTopLayoutWhenEmpty() {
        return false;
    }

    private void selectFilterSize() {
        // The first tap builds the dialog and later taps reshow the cached one. In both cases the
        // checked row is then synced to the current threshold.
        if (mSelectFilterSizeDialog == null) {
            SingleChoiceDialog.Builder builder = new SingleChoiceDialog.Builder(getActivity());
            builder.setTitle(R.string.send_clean_set_filter_size_dialog_title);
            builder.setPositiveButton(R.string.comm_sure, null);
            builder.setAdapter(getSelectFilterSizeAdapter());
            builder.setOnItemSelectListener(new SingleChoiceDialog.OnItemSelectListener() {

                @Override
                public void onItemClick(final int position) {
                    // A row tap closes the dialog 50 ms later on mRefreshHandler, then applies the
                    // same position through onItemSelected.
                    mRefreshHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mSelectFilterSizeDialog.dismiss();
                            onItemSelected(position);
                        }
                    }, 50);
                }

                @Override
                public void onItemSelected(int position) {
                    int filterSize = FilterSizeArray[position];
                    // Picking the current size again does nothing. Otherwise the label changes,
                    // the old rows are cleared before the reload, and the value is saved so
                    // initData restores it next time.
                    if (mFilterSize != filterSize) {
                        mFilterSize = filterSize;
                        refreshFilterSizeTextView();
                        clearContent();
                        refresh();
                        SettingStore.getInstance().setBigFileFilterSize(mFilterSize);
                    }
                }
            });

            builder.setCancelable(true);
            mSelectFilterSizeDialog = builder.create();
        } else {
            mSelectFilterSizeDialog.show();
        }
        mSelectFilterSizeDialog.setSelectPosition(getSelectFilterSizePosition());
    }

    private SingleChoiceDialogAdapter getSelectFilterSizeAdapter() {
        if (mSelectFilterSizeAdapter == null) {
            mSelectFilterSizeAdapter = new SingleChoiceDialogAdapter(getActivity());
            ArrayList<String> items = new ArrayList<String>(FilterSizeArray.length);
            for (int i : FilterSizeArray) {
                items.add(FileTypeUtils.formatFileSize(i));
            }

            mSelectFilterSizeAdapter.setData(items);
        }
        return mSelectFilterSizeAdapter;
    }

    private int getSelectFilterSizePosition() {
        // No case matches 52428800, FilterSizeArray[2], so it falls to this default of 2. Any
        // value not in the array, such as 0 before initData, also checks row 2.
        int position = 2;
        switch (mFilterSize) {
            case 10485760:
                position = 0;
                break;
            case 31457280:
                position = 1;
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
                break;
        }
        return position;
    }

    private void clearContent() {
        // Emptying the adapter and hiding the footer text keeps rows from the old threshold off
        // screen while refresh reloads.
        mAdapter.setData(new ArrayList<File>());
        mTextFooter.showTextView(false);
    }

    /**
     * 删除完成
     */
    @Override
    protected void onDeleteEnd() {
        // This does not call super. It only logs the event and asks the parent to reload storage
        // sizes.
        Analytics.onEvent("upload_clean_type", "bigfile");
        // 刷新sdcard的总容量、可用容量
        getSendCleanTabFragment().refreshContent();
    }

    @Override
    protected ArrayList<File> getDataList() {
        // Replaces the base data source entirely. There is no search, no recorded list and no sort
        // flag; files at or above mFilterSize are listed and then ranked.
        ArrayList<File> data = FileListUtils.listBigFiles(mFilterSize);
        Collections.sort(data, getBigFileSortComparator());
        return data;
    }

    private Comparator<File> getBigFileSortComparator() {

        return new Comparator<File>() {

            @Override
            public int compare(File lhs, File rhs) {
                int l = getFileSortValue(lhs);
                int r = getFileSortValue(rhs);
                // Higher type rank comes first, for example a video (6) before a zip (5). Two
                // files with equal rank are ordered by FileComparator.
                if (l > r) {
                    return -1;
                } else if (l < r) {
                    return 1;
                } else {
                    return new FileComparator().compareFiles(lhs, rhs);
                }

            }
        };
    }

    private int getFileSortValue(File file) {
        // The checks run in this order and the first match wins: video 6, zip 5, apk 4, audio 3,
        // document 1, image 0. Anything else gets 2, so it sorts after audio but before documents
        // and images.
        int value = 2;
        if (FileTypeUtils.isVideo(file)) {
            value = 6;
        } else if (FileTypeUtils.isZip(file)) {
            value = 5;
        } else if (FileTypeUtils.isApk(file)) {
            value = 4;
        } else if (FileTypeUtils.isAudio(file)) {
            value = 3;
        } else {
            if (FileTypeUtils.isDocument(file)) {
                value = 1;
            } else if (FileTypeUtils.isImage(file)) {
                value = 0;
            }
        }
        return value;
    }

    @Override
    protected void refreshUI(boolean animEdit, boolean bottomLayoutTopMode) {
        super.refreshUI(animEdit, bottomLayoutTopMode);
        // The title's bottom shadow is hidden again after every base refresh, since
        // super.refreshUI runs first.
        mTitleView.showBottomShadow(false);
    }

    @Override
    protected int getAbsListViewPaddingBottomInEdit() {
        // Edit mode adds no bottom padding to the list.
        return 0;
    }

    @Override
    protected boolean useBottomLayout() {
        return true;
    }

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        // This is the second of the parent's two storage views. The parent's initView must have
        // run first, because that is where the list is created.
        View view = getSendCleanTabFragment().getCleanBigSdcardSizeLayout();
        mBottomLayout.addView(view, lp);
        // The bottom layout is forced visible. The parent only toggles the inner storage view, not
        // this container.
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    private SendCleanTabFragment getSendCleanTabFragment() {
        return (SendCleanTabFragment) getParentFragment();
    }

    @Override
    protected boolean needRefreshWhenInboxChange(String path) {
        // The list refreshes only when the changed file is at least the threshold. A path with no
        // file has length 0, so it counts only when mFilterSize is 0.
        return new File(path).length() >= mFilterSize;
    }
}
