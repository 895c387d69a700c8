/*
 * Shows one clipboard entry for editing. The entry is either passed in by this app as a serialized
 * message or built from text another app shares through a send intent. The back control decides
 * what to persist: shared text is saved if it is non-empty, while an existing entry is deleted and
 * saved again only when its text changed. The result code tells the caller whether anything
 * changed. A "more" button opens a bottom panel with copy, search, share and delete actions, and
 * the button's label doubles as the panel's open or closed state.
 */
package com.brivanix.kuaiya.web.activity.clipboard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.base.BaseFragmentActivity;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.web.ui.message.model.DmMessage;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomView;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomViewListener;
import com.brivanix.kuaiya.web.view.dialog.DialogHelper;

import java.util.ArrayList;

public class ClipBoardEditActivity extends BaseFragmentActivity {

    /**
     * Extra key for the serialized DmMessage; it is read only when the launching intent has no
     * action.
     */
    public static final String INTENT_DATA_BOARD = "data_board";

    private View mBackLayout;
    private TextView mTimeTextView;
    private EditText mContentEditText;
    Button mMoreButton;
    BottomView mBottomView;
    DmMessage mClipBoard;
    /**
     * Label of the more button while the panel is closed; comparing the button text with it tells
     * whether the panel is open.
     */
    String more;
    /**
     * Set the first time the panel opens, so its buttons are not added again on later openings.
     */
    private boolean mHasAddButton;
    /**
     * True whenever the intent carried an action. The back control then saves the text without
     * comparing it to an original.
     */
    private boolean mFromOtherApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipboard_edit);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        mBackLayout = findViewById(R.id.layout_back);
        mBackLayout.setOnClickListener(this);
        mMoreButton = (Button) findViewById(R.id.button_more);
        mMoreButton.setOnClickListener(this);
        mTimeTextView = (TextView) findViewById(R.id.textview_time);
        mContentEditText = (EditText) findViewById(R.id.edittext_content);
        mBottomView = (BottomView) findViewById(R.id.clipboardbottomview);
        mBottomView.setOnBottomViewListener(new ClipBoardEditBottomListener());
    }

    @Override
    protected void initData() {
        more = getString(R.string.clipboard_edit_more);
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // An empty action means the entry came as an extra. Any other action sets
            // mFromOtherApp, even one that is neither send kind; in that case mClipBoard stays
            // null and the views are left empty.
            if (TextUtils.isEmpty(action)) {
                mClipBoard = (DmMessage) intent.getSerializableExtra(INTENT_DATA_BOARD);
            } else {
                mFromOtherApp = true;
                if (action.equals(Intent.ACTION_SEND)) {
                    String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (TextUtils.isEmpty(text)) {
                        text = "";
                    }
                    initClipBoard(text);
                } else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                    String[] textArray = intent.getStringArrayExtra(Intent.EXTRA_TEXT);
                    if (textArray != null && textArray.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (String s : textArray) {
                            sb.append(s);
                            sb.append("\n\n");
                        }
                        initClipBoard(sb.toString());
                    } else {
                        ArrayList<String> textAryList = intent.getStringArrayListExtra(Intent.EXTRA_TEXT);
                        if (textAryList != null && textAryList.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (String s : textAryList) {
                                sb.append(s);
                                sb.append("\n\n");
                            }
                            initClipBoard(sb.toString());
                        } else {
                            initClipBoard("");
                        }
                    }
                }
            }
            // Views are filled only when an entry exists. setSelection puts the cursor after the
            // last character.
            if (mClipBoard != null) {
                mTimeTextView.setText(mClipBoard.formatTime());
                mContentEditText.setText(mClipBoard.mContent);
                mContentEditText.setSelection(mClipBoard.mContent.length());
            }
        }
    }

    /**
     * Creates a new entry stamped with the current time and stores 2 in mFrom.
     */
    private void initClipBoard(String text) {
        mClipBoard = new DmMessage();
        mClipBoard.mTime = System.currentTimeMillis();
        mClipBoard.mFrom = 2;
        mClipBoard.mContent = text;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // With no entry, nothing is saved and no result is set before finishing.
            case R.id.layout_back:
                if (mClipBoard != null) {
                    String content = mContentEditText.getText().toString();
                    // Shared text is saved as a new entry, with no result code set.
                    if (mFromOtherApp) {
                        saveClipBoard(content);
                    } else if (!content.equals(mClipBoard.mContent)) {
                        ClipBoardRepository.INSTANCE.delete(mClipBoard);
                        saveClipBoard(content);
                        setResult(RESULT_OK);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                }
                umengEvent("clipboarddetial_back");
                finish();
                break;
            case R.id.button_more:
                String cancel = getString(R.string.comm_cancel);
                // The more label means the panel is closed and the cancel label means it is open;
                // any other text makes this case do nothing.
                if (mMoreButton.getText().equals(more)) {
                    mMoreButton.setText(cancel);
                    mBottomView.show();
                    if (!mHasAddButton) {
                        mHasAddButton = true;
                        mBottomView.setWhiteButton(1, R.string.comm_copy);
                        mBottomView.setWhiteButton(2, R.string.clipboard_search);
                        mBottomView.setWhiteButton(3, R.string.comm_share);
                        mBottomView.setRedButton(4, R.string.comm_delete);
                    }
                    umengEvent("clipboarddetial_more");
                } else if (mMoreButton.getText().equals(cancel)) {
                    mMoreButton.setText(more);
                    mBottomView.hide();
                    umengEvent("clipboarddetial_cancel");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty text is never stored. Otherwise the entry takes the new text and the current time
     * before it is saved.
     */
    private void saveClipBoard(String content) {
        if (!TextUtils.isEmpty(content)) {
            mClipBoard.mContent = content;
            mClipBoard.mTime = System.currentTimeMillis();
            ClipBoardRepository.INSTANCE.save(mClipBoard);
        }
    }

    @Override
    public void onBackPressed() {
        if (mMoreButton.getText().equals(more)) {
            onClick(mBackLayout);
        } else {
            onClick(mMoreButton);
        }
    }

    final class ClipBoardEditBottomListener implements BottomViewListener {

        @Override
        public final void onBottomOneClick() {
            // Copies the edit box's current text, so unsaved edits are included. Closing the panel
            // and resetting the label keeps the button text in step with the panel state.
            String content = mContentEditText.getText().toString();
            ClipBoardRepository.INSTANCE.copy(content);
            ToastHelper.show(R.string.copy_success);
            mBottomView.hide();
            mMoreButton.setText(more);
            umengEvent("clipboarddetial_copy");
        }

        @Override
        public final void onBottomTwoClick() {
            // Like copy, this acts on the unsaved text in the edit box.
            String content = mContentEditText.getText().toString();
            ClipBoardRepository.INSTANCE.search(content);
            mBottomView.hide();
            mMoreButton.setText(more);
            umengEvent("clipboarddetial_search");
        }

        @Override
        public final void onBottomThreeClick() {
            // Shares the text currently in the edit box rather than the stored entry's content.
            String content = mContentEditText.getText().toString();
            ClipBoardRepository.INSTANCE.share(content);
            mBottomView.hide();
            mMoreButton.setText(more);
            umengEvent("clipboarddetial_share");
        }

        @Override
        public final void onBottomFourClick() {
            // Deletion waits for the user to confirm. Confirming deletes the stored entry, returns
            // RESULT_OK and finishes, so the back-control save never runs. Cancelling only logs an
            // event and leaves the panel open.
            DialogHelper.showDialog(ClipBoardEditActivity.this, R.string.clipboard_delete_dialog_tip,
                    R.string.comm_sure, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ClipBoardRepository.INSTANCE.delete(mClipBoard);
                            mBottomView.hide();
                            mMoreButton.setText(more);
                            setResult(RESULT_OK);
                            umengEvent("clipboarddetial_deletedialogdelete");
                            finish();
                        }
                    }, R.string.comm_cancel, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            umengEvent("clipboarddetial_deletedialogcancel");
                        }
                    });
            // Logged when the dialog is shown, before the user answers it.
            umengEvent("clipboarddetial_delete");
        }
    }
}
