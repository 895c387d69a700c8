/*
 * Lists the files of one received-file category, chosen by the index passed in
 * INTENT_DATA_POSITION, and lets the user open, share or delete them. initData reads that index
 * and fills the title and empty view from ReceiveFileCategories. It attaches a
 * ReceiveFileDetailAdapter with a swipe menu and reloads through RefreshTask whenever the inbox or
 * the "pref_name_receivefile" preferences change. Starting an edit puts the adapter into select
 * mode, shows the bottom bar and, 500 ms later, the edit view. Sharing, confirmed deletion, the
 * back key and the cancel control all leave select mode through onCancelEdit.
 */
package com.brivanix.kuaiya.web.activity.receivefile;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.base.BaseFragmentActivity;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.util.ShareHelper;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomView;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomViewListener;
import com.brivanix.kuaiya.web.view.dialog.DialogHelper;
import com.brivanix.kuaiya.web.ui.view.editview.EditView;
import com.brivanix.kuaiya.web.ui.view.editview.EditViewListener;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.library.app.AppContext;

import app.webshare.notify.InboxChangeNotifier;

import java.io.File;

public class ReceiveFileDetailActivity extends BaseFragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, InboxChangeNotifier.InboxChangeListener,
        EditViewListener {
    public static final String INTENT_DATA_POSITION = "data_position";

    private SharedPreferences mPreferences;
    /**
     * Category index taken from the intent. ReceivefileBottomListener also reads it to pick the
     * share type.
     */
    int mPosition;
    ReceiveFileDetailAdapter mAdapter;
    private View mBackLayout;
    private TextView mTitleTextView;
    SwipeMenuListView mListView;
    private SwipeMenuCreator mMenuCreator;

    EditView mEditView;

    private ImageView mEmptyImageView;
    private TextView mEmptyTextView;
    Handler mHandler;

    private BottomView mBottomView;
    private boolean mHasAddButton;

    private RelativeLayout.LayoutParams mNormalLayoutParams; // 正常布局
    RelativeLayout.LayoutParams mEditLayoutParams; // 编辑中布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_receivefile_detail);
        this.initView();
        this.initData();
    }

    @Override
    protected void initView() {
        this.mBackLayout = this.findViewById(R.id.layout_back);
        this.mBackLayout.setOnClickListener(this);
        this.mTitleTextView = (TextView) this.findViewById(R.id.textview_title);
        this.mListView = (SwipeMenuListView) this.findViewById(R.id.listview);
        this.mListView.setOnItemClickListener(this);
        this.mListView.setOnItemLongClickListener(this);
        this.mEditView = (EditView) this.findViewById(R.id.editview);
        this.mEditView.setOnEditViewListener(this);
        this.mBottomView = (BottomView) this.findViewById(R.id.clipboardbottomview);
        this.mBottomView.setOnBottomViewListener(new ReceivefileBottomListener());

        // Margins are given in dp and scaled by density. With density 2.0, both layouts get a 100
        // px top margin, and the edit layout also reserves 120 px at the bottom.
        float density = ScreenUtil.getInstance().density;
        this.mNormalLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.mNormalLayoutParams.setMargins(0, (int) (density * 50), 0, 0);
        this.mEditLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.mEditLayoutParams.setMargins(0, (int) (density * 50), 0, (int) (density * 60));
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is missing, so a launch without it shows the category at
        // index 0.
        this.mPosition = this.getIntent().getIntExtra(INTENT_DATA_POSITION, 0);
        this.mTitleTextView.setText(ReceiveFileCategories.INSTANCE.getTitleRes(this.mPosition));

        // 空View
        this.initEmptyView();

        // 列表数据加载
        this.mAdapter = new ReceiveFileDetailAdapter(this);
        this.mListView.setAdapter(this.mAdapter);
        this.initListView();
        // Must be created before the inbox listener is added and before refresh, because both
        // paths post RefreshTask through it. It is bound to the main looper since initData runs
        // inside onCreate.
        this.mHandler = new Handler();
        InboxChangeNotifier.getInstance().addListener(this);
        this.refresh();

        this.mPreferences = this.getSharedPreferences("pref_name_receivefile", MODE_PRIVATE);
        this.mPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    private void initListView() {
        this.mMenuCreator = new ReceiveFileMenuCreator(this);

        // set creator
        this.mListView.setMenuCreator(this.mMenuCreator);

        // listen for menu item clicks
        this.mListView.setOnMenuItemClickListener(new ReceiveFileMenuItemClickListener(this));
    }

    /**
     * Every reload goes through a posted RefreshTask, so inbox and preference callbacks are
     * applied on the main thread in the order they were posted.
     */
    private void refresh() {
        this.mHandler.post(new RefreshTask(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                this.onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In select mode, the back key only leaves select mode and the screen stays open.
        if (this.mAdapter.isSelectMode()) {
            this.onCancelEdit();
        }
        else {
            this.mPreferences.unregisterOnSharedPreferenceChangeListener(this);
            InboxChangeNotifier.getInstance().removeListener(this);
            super.onBackPressed();
            // Only this path calls release; leaving select mode through the branch above does not.
            ReceiveFileCategories.INSTANCE.release();

            this.umengEvent("receivedetail_back");
        }
    }

    @Override
    protected void onDestroy() {
        this.mPreferences.unregisterOnSharedPreferenceChangeListener(this);
        InboxChangeNotifier.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In select mode, a tap toggles the item and updates the counter in the edit view instead
        // of opening the file.
        if (this.mAdapter.isSelectMode()) {
            this.mAdapter.switchItem(position);
            this.mEditView.setSelectedNum(this.mAdapter.getSelectNum());
        }
        else {
            File file = this.mAdapter.getItem(position);
            ClipboardUtils.open(file);

            this.umengEvent("receivedetail_view");
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!this.mAdapter.isSelectMode()) {
            ToastHelper.show(R.string.comm_left_slide_use_function);
            this.umengEvent("receivedetail_longclick");
        }
        // Returning true consumes the long press in both modes, so Android does not also deliver
        // an item click for it. In select mode nothing else happens.
        return true;
    }

    public void initEmptyView() {
        this.mEmptyImageView = (ImageView) this.findViewById(R.id.imageview_empty);
        this.mEmptyImageView.setImageResource(ReceiveFileCategories.INSTANCE.getEmptyImageRes(this.mPosition));
        this.mEmptyTextView = (TextView) this.findViewById(R.id.textview_empty);

        ReceiveFileCategories categories = ReceiveFileCategories.INSTANCE;
        Resources resources = AppContext.getResources();
        String typeText;
        String titleText;
        // Builds the two arguments for receivefile_emtpy_tip. Index 0 uses the plain
        // receivefile_file word as the type and title(0) followed by that word as the title. Index
        // 7 uses title(7) followed by receivefile_file for both. Any other index uses its own
        // title for both, so index 3 passes the text of getTitleRes(3) twice.
        if (this.mPosition == 0) {
            typeText = resources.getString(R.string.receivefile_file);
            titleText = resources.getString(categories.getTitleRes(this.mPosition)) + typeText;
        }
        else if (this.mPosition == 7) {
            typeText = resources.getString(categories.getTitleRes(this.mPosition)) + resources.getString(R.string.receivefile_file);
            titleText = typeText;
        }
        else {
            typeText = resources.getString(categories.getTitleRes(this.mPosition));
            titleText = typeText;
        }
        this.mEmptyTextView.setText(String.format(resources.getString(R.string.receivefile_emtpy_tip), typeText, titleText));
    }

    public void showEmptyView() {
        this.mEmptyImageView.setVisibility(View.VISIBLE);
        this.mEmptyTextView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        this.mEmptyImageView.setVisibility(View.GONE);
        this.mEmptyTextView.setVisibility(View.GONE);
    }

    @Override
    public void onStartEdit() {
        this.mBackLayout.setVisibility(View.INVISIBLE);
        this.mTitleTextView.setVisibility(View.INVISIBLE);

        // With select mode on, onItemClick toggles items and onBackPressed cancels editing until
        // onCancelEdit turns it off.
        this.mAdapter.setIsSelectMode(true);

        this.showBottomView();

        // 延时显示编辑界面
        Handler handler = new Handler();
        handler.postDelayed(new ShowEditViewTask(this), 500);

        this.umengEvent("receivedetail_edit");
    }

    @Override
    public void onCancelEdit() {
        this.mBackLayout.setVisibility(View.VISIBLE);
        this.mTitleTextView.setVisibility(View.VISIBLE);

        // Resets the edit view first, then chooses the edit button and empty view from the
        // adapter's current contents. After a deletion that removed every file, the edit button is
        // hidden and the empty view is shown.
        this.mEditView.cancelEdit();
        if (this.mAdapter.isEmpty()) {
            this.mEditView.showEditButton(false);
            this.showEmptyView();
        }
        else {
            this.mEditView.showEditButton(true);
            this.hideEmptyView();
        }

        this.mBottomView.hide();

        // Restores the list's margins without the bottom space used while editing.
        this.mListView.setLayoutParams(this.mNormalLayoutParams);

        this.mAdapter.setIsSelectMode(false);

        this.umengEvent("receivedetail_cancel");
    }

    @Override
    public void onSelectAll() {
        this.mAdapter.selectAll();
        // The counter is re-read from the adapter after all items are selected.
        this.mEditView.setSelectedNum(this.mAdapter.getSelectNum());

        this.umengEvent("receivedetail_selectall");
    }

    @Override
    public void onDisSelectAll() {
        this.mAdapter.disSelectAll();

        this.umengEvent("receivedetail_disselectall");
    }

    /**
     * 展示底部
     */
    public void showBottomView() {
        // mHasAddButton makes the share and delete buttons be configured only on the first call.
        // Later calls just show the bar again.
        if (!this.mHasAddButton) {
            this.mHasAddButton = true;
            this.mBottomView.setBlueButton(1, R.string.comm_share);
            this.mBottomView.setRedButton(2, R.string.comm_delete);
        }
        this.mBottomView.show();
    }

    @Override
    public void onInboxChanged(String filePath, boolean added) {
        // Every path here reloads the whole list, whether it is an inbox change, either overload
        // or a preference change. The path and key are not used.
        this.refresh();
    }

    public void onCreate(String filePath) {
        this.refresh();
    }

    public void onDelete(String filePath) {
        this.refresh();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        this.refresh();
    }

    /**
     * Handles the share and delete buttons of the bottom bar for the currently selected files.
     */
    final class ReceivefileBottomListener implements BottomViewListener {
        // Outer activity, used by the delete dialog listeners
        final ReceiveFileDetailActivity activity = ReceiveFileDetailActivity.this;

        @Override
        public final void onBottomOneClick() {
            // Exactly one selected file is shared with its MIME type, and more than one goes
            // through shareFiles with a type code from mPosition. With none selected, nothing is
            // shared, but select mode is still left and the event is still reported.
            if (ReceiveFileDetailActivity.this.mAdapter.getSelectNum() == 1) {
                File file = ReceiveFileDetailActivity.this.mAdapter.getSelectItems().get(0);
                ShareHelper.shareFile(FileUtils.getMimeType(file), file);
            }
            else if (ReceiveFileDetailActivity.this.mAdapter.getSelectNum() > 1) {
                // The type code comes from the category index. Indices 1 to 4 pass through
                // unchanged, 5 becomes 6 and 6 becomes 5. Any other index, such as 0 or 7, keeps
                // 0, so three files selected in category 6 are shared with type 5.
                int type = 0;
                switch (ReceiveFileDetailActivity.this.mPosition) {
                    case 1:
                        type = 1;
                        break;
                    case 2:
                        type = 2;
                        break;
                    case 3:
                        type = 3;
                        break;
                    case 4:
                        type = 4;
                        break;
                    case 5:
                        type = 6;
                        break;
                    case 6:
                        type = 5;
                        break;
                }

                ShareHelper.shareFiles(type, ReceiveFileDetailActivity.this.mAdapter.getSelectItems());
            }

            // Leaves select mode after sharing, which also hides the bottom bar and restores the
            // normal margins.
            ReceiveFileDetailActivity.this.onCancelEdit();

            ReceiveFileDetailActivity.this.umengEvent("receivedetail_multishare");
        }

        @Override
        public final void onBottomTwoClick() {
            // With nothing selected, the delete button does nothing. Otherwise deletion waits for
            // the dialog, whose listeners receive this object so they can reach the activity.
            if (ReceiveFileDetailActivity.this.mAdapter.getSelectNum() > 0) {
                DialogHelper.showDialog(ReceiveFileDetailActivity.this,
                        R.string.receivefile_delete_dialog_message, R.string.comm_sure, new ReceivefileDeleteListener(this),
                        R.string.comm_cancel, new ReceivefileCancelListener(this));

                ReceiveFileDetailActivity.this.umengEvent("receivedetail_multidelete");
            }
        }
    }
}
