/*
 * Shows the stored messages from MessageStore as a list, with a send box at the bottom, a search
 * filter, a per-item menu and a multi-select edit mode for sending, copying, sharing and deleting.
 * parseIntent captures shared text from a SEND or SEND_MULTIPLE intent, and initBottomLayout later
 * places that text in the send box, so parseIntent's result must exist before the bottom layout is
 * built. Store change events call refresh, which rebuilds the list from getDataList and finishes
 * in refreshEnd, where the scroll position is set. Messages are sent from three places: the send
 * button, SendMessagesTask for a multi-selection, and sendSingleMessage for the item menu and
 * retry. The static mNeedScrollToBottom flag is shared by every instance and is cleared by the
 * refresh that uses it.
 */
package com.brivanix.kuaiya.web.ui.activity.message;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.fragment.menu.MenuAbsListViewFragment;
import com.brivanix.kuaiya.web.ui.activity.message.manager.MessageStore;
import com.brivanix.kuaiya.web.ui.activity.message.manager.MessageListeners;
import com.brivanix.kuaiya.web.ui.activity.message.edit.MessageEditActivity;
import com.brivanix.kuaiya.web.ui.activity.message.model.DmMessage;
import com.brivanix.kuaiya.web.ui.activity.send.effect.SendEffectHelper;
import com.brivanix.kuaiya.ws.base.task.WeakFragmentTask;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardHelper;
import com.brivanix.kuaiya.ws.base.fragment.FragmentStateUtil;
import com.brivanix.kuaiya.ws.base.share.EmailSender;
import com.brivanix.kuaiya.ws.base.resource.ColorUtil;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.browser.BrowserOpener;
import com.brivanix.kuaiya.ws.component.common.Analytics;
import com.brivanix.kuaiya.ws.component.common.SearchEngines;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 消息Fragment
 */
public class MessageFragment extends MenuAbsListViewFragment<DmMessage> {
    /**
     * Passed to startActivityForResult when an item opens the editor, and matched in
     * onActivityResult to refresh the list after an edit that returns RESULT_OK.
     */
    private static final int REQUEST_CODE_EDIT = 100;

    private EditText mSendEditText;
    private ImageView mSendImageView;

    /**
     * Stays true until the first refreshEnd, which jumps straight to the last item without
     * animation.
     */
    private boolean mIsFirstLoading = true;
    /**
     * Static, so it can be set through setNeedScrollToBottom even when no instance exists. The
     * next refreshEnd after the first load reads it, smooth-scrolls to the bottom and resets it to
     * false.
     */
    private static boolean mNeedScrollToBottom = false;

    /**
     * Holds shared text taken from the launching intent, which initBottomLayout copies into the
     * send box.
     */
    private String mShareContent;
    /**
     * Becomes true for any intent with a non-empty action, and makes initBottomLayout put the
     * cursor at the end of the prefilled text.
     */
    private boolean mFromOtherApp;

    /**
     * 是否需要滚动到底部
     */
    public static void setNeedScrollToBottom(boolean needScrollToBottom) {
        mNeedScrollToBottom = needScrollToBottom;
    }

    @Override
    public void parseIntent() {
        // Reset to "" first, so the send box receives an empty string rather than null when the
        // intent carries no action or no text.
        mShareContent = "";
        try {
            Intent intent = getActivity().getIntent();
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Any non-empty action is counted here, including actions other than the two SEND
            // actions below; for those, mShareContent stays "".
            Analytics.onEvent("clipboaredit_fromothreapp");
            mFromOtherApp = true;
            if (action.equals(Intent.ACTION_SEND)) {
                parseSendIntent(intent);

            } else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                parseSendMultipleIntent(intent);

            }

        } catch (Exception | Error e) {
            // Failures are only logged, and mShareContent keeps whatever value it already had, at
            // least "".
            e.printStackTrace();
        }

    }

    private void parseSendIntent(Intent intent) {
        try {
            String str = intent.getStringExtra(Intent.EXTRA_TEXT);
            // A null or empty extra becomes "".
            mShareContent = TextUtils.isEmpty(str) ? "" : str;

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void parseSendMultipleIntent(Intent intent) {
        try {
            // The String[] form is tried first and the ArrayList form second. Each item is
            // followed by two newlines, including the last one, so ["a","b"] becomes "a\n\nb\n\n".
            String[] textArray = intent.getStringArrayExtra(Intent.EXTRA_TEXT);
            if (textArray != null && textArray.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (String s : textArray) {
                    sb.append(s);
                    sb.append("\n\n");
                }
                mShareContent = sb.toString();
                return;
            }

            ArrayList<String> textList = intent.getStringArrayListExtra(Intent.EXTRA_TEXT);
            if (textList != null && textList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String s : textList) {
                    sb.append(s);
                    sb.append("\n\n");
                }
                mShareContent = sb.toString();
                return;
            }

            // Reached only when neither form holds any items.
            mShareContent = "";

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();
        // Each store change triggers a full refresh, so the list is rebuilt through getDataList.
        getEventListenerProxy().register(MessageListeners.create(), new MessageListeners.MessageListener() {
            @Override
            public void onMessageChanged() {
                refresh();
            }
        });
    }

    /**
     * 初始化头部View
     */
    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setTitle(R.string.message_title);
        mTitleView.setLeftButtonText(R.string.comm_back);
        mTitleView.showLeftIcon(false);
    }

    /**
     * 编辑模式不需要设置ListView padding
     */
    @Override
    protected boolean needSetAbsListViewPaddingWhenEdit() {
        return false;
    }

    /**
     * 是否使用DMEditView
     */
    @Override
    protected boolean useEditView() {
        return true;
    }

    /**
     * 进入编辑模式
     */
    @Override
    public void onStartEdit() {
        super.onStartEdit();
        // Edit mode uses a dark divider; onCancelEdit and initAbsListView set the white one.
        mListView.setDivider(ColorUtil.getDrawable(R.drawable.divider_black200_1dp));
    }

    /**
     * 取消编辑模式
     */
    @Override
    public void onCancelEdit() {
        super.onCancelEdit();
        mListView.setDivider(ColorUtil.getDrawable(R.drawable.divider_white_1dp));
    }

    /**
     * 当列表为空时是否显示TipLayout
     */
    @Override
    protected boolean showTipLayoutWhenEmpty() {
        return true;
    }

    /**
     * 是否使用DMSearchView
     */
    @Override
    protected boolean useSearchView() {
        return true;
    }

    /**
     * 开始搜索
     */
    @Override
    public void onStartInput() {
        // While searching, the edit button and the bottom send layout are hidden and the bottom
        // padding is removed, so the list fills the freed space.
        mEditView.animOutEditButton();
        showBottomLayout(false);
        mListView.setPadding(0, 0, 0, 0);
        Analytics.onEvent("clipboard_left_search");
    }

    /**
     * 取消搜索
     */
    @Override
    public void onCancelSearch() {
        mEditView.animInEditButton();
        // The keyboard is hidden at once, but the bottom layout and the normal bottom padding are
        // restored only after a 200 ms delay on mRefreshHandler.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showBottomLayout(true);
                mListView.setPadding(0, 0, 0, getAbsListViewPaddingBottomInNormal());
            }
        }, 200);
    }

    /**
     * 初始化ListView
     */
    @Override
    protected void initAbsListView() {
        super.initAbsListView();
        mListView.setDivider(ColorUtil.getDrawable(R.drawable.divider_white_1dp));
    }

    /**
     * 列表项点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 是否使用DMActionView
     */
    @Override
    protected boolean useActionView() {
        return true;
    }

    /**
     * 初始化ActionView
     */
    @Override
    protected void initActionView() {
        super.initActionView();
        mActionView.addItemView(1, 0);
        mActionView.addItemView(2, 5);
        mActionView.addItemView(3, 2);
        mActionView.addItemView(4, 6);
    }

    /**
     * 发送剪切板
     */
    @Override
    protected void actionSend() {
        // When sending is blocked, the method returns before any progress dialog is shown or any
        // task starts.
        if (MessageStore.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }
        try {
            // The send runs on the shared background executor; a failure to start the task is only
            // logged.
            new SendMessagesTask(this).executeOnExecutor(BackgroundExecutor.getInstance().getExecutor());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Static nested class, so it reaches the fragment only through getFragment and casts the
     * result back to MessageFragment in each callback.
     */
    private static class SendMessagesTask
            extends WeakFragmentTask<Void, Void, Void> {

        private SendMessagesTask(MessageFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute() {
            MessageFragment fragment = (MessageFragment) getFragment();
            // The progress dialog is skipped when the fragment's state is already lost.
            if (!FragmentStateUtil.isStateLost(fragment)) {
                fragment.showProgressDialog(R.string.comm_sending, true);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            MessageFragment fragment = (MessageFragment) getFragment();
            BaseMultiSelectAdapter<DmMessage> adapter = fragment.mAdapter;
            if (adapter != null) {
                JSONArray contentArray = new JSONArray();
                // All selected contents go to the store in a single addMessages call, and its one
                // boolean result is stamped on every selected message. With several selections, a
                // copy of the selection list is iterated.
                if (adapter.getSelectNum() == 1) {
                    contentArray.put((adapter.getSelectItems().get(0)).content);
                } else {
                    List<DmMessage> cloneList = new ArrayList<DmMessage>(adapter.getSelectItems());
                    for (DmMessage dmMessage : cloneList) {
                        contentArray.put(dmMessage.content);
                    }
                }
                boolean isSent = MessageStore.getInstance().addMessages(contentArray);
                // Each selected message is replaced in the store by a copy stamped with from = 2,
                // the current time and the shared send result. This is the same stamping that
                // sendSingleMessage uses.
                List<DmMessage> cloneList = new ArrayList<DmMessage>(adapter.getSelectItems());
                for (DmMessage dmMessage : cloneList) {
                    DmMessage updateMessage = DmMessage.copy(dmMessage);
                    updateMessage.from = 2;
                    updateMessage.time = System.currentTimeMillis();
                    updateMessage.sendSuccess = isSent;
                    MessageStore.getInstance().updateMessage(dmMessage, updateMessage);
                }
                if (isSent) {
                    Analytics.onEvent("clipboard_multisend");
                }
            }
            return null;
        }

        @Override
        protected void onTaskFinished(Void empty) {
            MessageFragment fragment = (MessageFragment) getFragment();
            // Leaves edit mode, closes the dialog and plays the send effect whether or not the
            // send succeeded.
            fragment.mEditView.doCancelEdit();
            fragment.hideProgressDialog();
            SendEffectHelper.playEffect(fragment.getActivity());
        }
    }

    /**
     * 获取全部已选择的条目的内容
     */
    private String getSelectMessageContent() {
        // Joins the selected contents with a blank line between them and none at the end, so "a"
        // and "b" become "a\n\nb". With no selection the result is "".
        StringBuilder sb = new StringBuilder();
        int selectCount = mAdapter.getSelectNum();
        for (int i = 0; i < selectCount; i++) {
            sb.append(mAdapter.getSelectItems().get(i).content);
            if (i != selectCount - 1) {
                sb.append("\n\n");
            }
        }
        return sb.toString();
    }

    /**
     * 复制已选择的条目内容
     */
    @Override
    protected void actionCopy() {
        ClipboardHelper.copyToClipboard(getSelectMessageContent(), R.string.comm_copy_to_clipboard);
        mEditView.doCancelEdit();
        Analytics.onEvent("clipboard_multicopy");
    }

    /**
     * 分享已选择的条目内容
     */
    @Override
    protected void actionShare() {
        if (mAdapter.getSelectNum() > 0) {
            // For one selection, sharing the content directly gives the same text that
            // getSelectMessageContent would return.
            if (mAdapter.getSelectNum() == 1) {
                EmailSender.shareText(mAdapter.getSelectItems().get(0).content);
            } else {
                EmailSender.shareText(getSelectMessageContent());
            }
            mEditView.doCancelEdit();
            Analytics.onEvent("clipboard_multishare");
        }
    }

    /**
     * 删除已选择的条目
     */
    @Override
    protected void actionDelete() {
        // Does nothing when no item is selected. Otherwise deletion happens only when the dialog
        // is confirmed.
        if (mAdapter.getSelectNum() > 0) {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
            builder.setTitle(R.string.comm_delete);
            // The confirmation text is a format string filled with the message_edit_content label.
            builder.setMessage(String.format(getString(R.string.comm_sure_to_delete_select_items), getString(R.string.message_edit_content)));
            builder.setNegativeButton(R.string.comm_cancel, null);
            builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog is shown and hidden inside the same click handler, with
                    // the adapter delete running in between.
                    showProgressDialog(R.string.comm_deleting, true);
                    mAdapter.deleteSelectItems();
                    mEditView.doCancelEdit();
                    Analytics.onEvent("clipboard_multidelete");
                    hideProgressDialog();
                }
            });
            builder.setCancelable(true);
            builder.show();
        }
    }

    /**
     * 是否使用空View
     */
    @Override
    protected boolean useEmptyView() {
        return true;
    }

    /**
     * 初始化空View
     */
    @Override
    protected void initEmptyView() {
        mEmptyView.setImage(IconUtils.getIcon(R.drawable.vc_send_message, R.color.emptyview_icon_color), getEmptyIconWidth(), getEmptyIconHeight());
        mEmptyView.setTitle(R.string.message_empty_title);
    }

    @Override
    protected boolean useBottomLayout() {
        return true;
    }

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        showBottomLayout(true);
        // Inflates the send box into the bottom layout and fills it with the text captured by
        // parseIntent.
        FrameLayout sendLayout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.message_layout_send, null, false);
        mBottomLayout.addView(sendLayout);
        mSendEditText = (EditText) sendLayout.findViewById(R.id.edittext_send);
        mSendEditText.setText(mShareContent);
        if (mFromOtherApp) {
            mSendEditText.setSelection(mShareContent.length());
        }
        mSendImageView = (ImageView) sendLayout.findViewById(R.id.imageview_send);
        mSendImageView.setImageDrawable(IconUtils.getIcon(R.drawable.vc_message_send, R.color.white));
        mSendImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mSendEditText.getText().toString();
                // Empty input is ignored, so the scroll flag, animation and store calls do not
                // happen.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // Makes the next non-first refreshEnd smooth-scroll to the newest message.
                mNeedScrollToBottom = true;
                // Slides the input right by its own width over 250 ms, then clears the text and
                // resets the offset when the animation ends.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mSendEditText, "translationX", 0f, mSendEditText.getWidth());
                objectAnimator.setDuration(250);
                objectAnimator.start();
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mSendEditText.setText("");
                        mSendEditText.setTranslationX(0);
                    }
                });
                JSONArray contentArray = new JSONArray();
                contentArray.put(content);
                // The addMessages result becomes the new message's sendSuccess. The message is
                // added to the store whether or not the send succeeded, but the effect and
                // analytics fire only on success.
                boolean sendSuccess = MessageStore.getInstance().addMessages(contentArray);
                DmMessage dmMessage = new DmMessage(2, content, sendSuccess);
                MessageStore.getInstance().addMessage(dmMessage);
                if (sendSuccess) {
                    SendEffectHelper.playEffect(getActivity());
                    Analytics.onEvent("clipboard_click_send");
                }
            }
        });
    }

    @Override
    protected BaseMultiSelectAdapter<DmMessage> createAdapter() {
        MessageAdapter adapter = new MessageAdapter(getActivity());
        adapter.setOnMessageAdapterListener(new MessageAdapter.OnMessageAdapterListener() {

            @Override
            public void onItemClick(int position) {
                // In edit mode a tap toggles the item's selection and updates the selected count
                // and the action view. Otherwise the message opens in MessageEditActivity under
                // the "data_board" extra.
                DmMessage dmMessage = mAdapter.getItem(position);
                if (isOnEditMode()) {
                    mAdapter.switchItem(position);
                    refreshEditViewNum();
                    refreshActionView();
                } else {
                    Intent intent = new Intent(getActivity(), MessageEditActivity.class);
                    intent.putExtra("data_board", dmMessage);
                    startActivityForResult(intent, REQUEST_CODE_EDIT, 12);
                    Analytics.onEvent("clipboard_view");
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // Long presses are ignored in edit mode, so the menu dialog never opens over a
                // selection.
                if (!isOnEditMode()) {
                    showMenuDialog(position);
                }
            }

            @Override
            public void onRetryClick(int position) {
                // A retry uses the same path as a menu send; only the analytics event differs.
                sendSingleMessage(position, true);
            }
        });
        return adapter;
    }

    private void sendSingleMessage(int position, boolean isRetry) {
        // Blocked sends return before the store is touched.
        if (MessageStore.isSendBlocked((BaseActivity) getActivity())) {
            return;
        }
        DmMessage dmMessage = getMenuMessage(position);
        // Sends one message, then replaces it in the store with a copy stamped with from = 2, the
        // current time and the result. The send effect plays even when the send fails.
        boolean isSent = MessageStore.getInstance().sendMessage(dmMessage);
        DmMessage updateMessage = DmMessage.copy(dmMessage);
        updateMessage.from = 2;
        updateMessage.time = System.currentTimeMillis();
        updateMessage.sendSuccess = isSent;
        MessageStore.getInstance().updateMessage(dmMessage, updateMessage);
        if (isSent) {
            Analytics.onEvent(isRetry ? "clipboard_re_send" : "clipboard_send");
        }
        SendEffectHelper.playEffect(getActivity());
    }

    @Override
    protected ArrayList<String> getMenuDialogActionList(int position) {
        // Builds the same five entries for every position; the position argument is not used.
        ArrayList<String> actionList = new ArrayList<String>();
        actionList.add("send");
        actionList.add("copy");
        actionList.add("share");
        actionList.add("search");
        actionList.add("delete");
        return actionList;
    }

    private DmMessage getMenuMessage(final int position) {
        return mAdapter.getItem(position);
    }

    @Override
    protected void menuCopy(final int position) {
        DmMessage dmMessage = getMenuMessage(position);
        ClipboardHelper.copyToClipboard(dmMessage.content, R.string.comm_copy_to_clipboard);
        Analytics.onEvent("clipboard_copy");
    }

    @Override
    protected void menuSearch(final int position) {
        DmMessage dmMessage = getMenuMessage(position);
        // The raw message content is passed together with the default search engine.
        BrowserOpener.openUrl(dmMessage.content, SearchEngines.getDefault());
        Analytics.onEvent("clipboard_search");
    }

    @Override
    protected void menuShare(final int position) {
        DmMessage dmMessage = getMenuMessage(position);
        EmailSender.shareText(dmMessage.content);
        Analytics.onEvent("clipboard_share");
    }

    @Override
    protected void menuSend(final int position) {
        sendSingleMessage(position, false);
    }

    @Override
    protected void menuDelete(int position) {
        // The message is looked up before the dialog opens, so a confirmation deletes that object
        // even if positions change while the dialog is shown.
        final DmMessage dmMessage = getMenuMessage(position);
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessage(R.string.message_sure_delete_message);
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.string.comm_deleting, true);
                MessageStore.getInstance().deleteMessage(dmMessage);
                Analytics.onEvent("clipboard_delete");
                hideProgressDialog();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the editor request triggers a refresh.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    /**
     * 获取ListView的数据源
     */
    @Override
    protected ArrayList<DmMessage> getDataList() {
        // In search mode, each message whose content contains the search key is kept, in store
        // order, comparing both in lower case under the default locale. A key of "Ab" matches
        // "xaby", and an empty key matches every message.
        if (isOnSearchMode()) {
            String searchKey = mSearchView.getSearchKey();
            ArrayList<DmMessage> allMessages = MessageStore.getInstance().getMessages();
            ArrayList<DmMessage> resultMessages = new ArrayList<DmMessage>();
            for (DmMessage dmMessage : allMessages) {
                if (dmMessage.content.toLowerCase(Locale.getDefault()).contains(searchKey.toLowerCase(Locale.getDefault()))) {
                    resultMessages.add(dmMessage);
                }
            }
            return resultMessages;
        }
        return MessageStore.getInstance().getMessages();
    }

    @Override
    protected void refreshEnd(boolean isLoadData) {
        try {
            // The first load posts setSelection to the list view's queue and jumps to the end
            // without animation. Later refreshes scroll only when mNeedScrollToBottom is set, and
            // clear it first.
            if (mIsFirstLoading) {
                mIsFirstLoading = false;
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mListView.setSelection(mAdapter.getCount());
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (mNeedScrollToBottom) {
                mNeedScrollToBottom = false;
                mListView.smoothScrollToPosition(mAdapter.getCount());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns off the store's listening when the fragment is destroyed.
        MessageStore.getInstance().setListening(false);
    }
}
