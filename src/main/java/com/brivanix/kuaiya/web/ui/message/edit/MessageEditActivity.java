/*
 * Shows one stored message for viewing and editing, and lets the user send it, delete it, or keep
 * edits when leaving. parseIntent picks the message, initViewModel builds the MessageViewModel,
 * and initView fills the time and content from that message. Title-bar clicks lead to three paths:
 * the right button sends the edited text, the inner right button asks before deleting, and back
 * saves changed text through replaceMessage. Deletion runs removeMessage on the shared thread pool
 * and finishes the activity on the main thread.
 */
package com.brivanix.kuaiya.web.ui.message.edit;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.message.MessageViewModel;
import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardMessageStore;
import com.brivanix.kuaiya.web.ui.message.model.DmMessage;
import com.brivanix.kuaiya.web.ui.send.config.SendConfigHelper;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.web.ui.view.itemview.InputItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import lib.common.base.core.logic.drawable.DrawableLoader;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;

public class MessageEditActivity extends BaseActivity {
    private TitleView titleView;
    private TextView titleText;
    private InputItemView inputItem;
    private MessageViewModel messageViewModel;
    private DmMessage message;

    @Override
    public int getLayoutId() {
        return 2131427371;
    }

    @Override
    public void initData() {
        initViewModel();
    }

    @Override
    public void initView() {
        initTitleView();
        titleText = findViewById(R.id.title_text);
        inputItem = findViewById(R.id.input_item);
        // initView relies on parseIntent having already set message. getSerializableExtra returns
        // null when the extra is absent, and then the title and input keep their layout defaults.
        if (message != null) {
            titleText.setText(message.formatTime());
            inputItem.setInput(message.mContent);
        }
    }

    @Override
    public void parseIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            message = (DmMessage) intent.getSerializableExtra("intent_data_message");
        } else {
            // With no launching intent at all, an empty-content message stands in, so later code
            // still has an object to work on.
            message = new DmMessage(2, "", false);
        }
    }

    protected void initTitleView() {
        titleView = findViewById(R.id.title_view);
        // Both title icons are drawables tinted with the same color resource.
        titleView.setRightImageView(DrawableLoader.getTintedDrawable(2131165635, 2131034527));
        titleView.setRightInnerImageView(DrawableLoader.getTintedDrawable(2131165558, 2131034527));
        titleView.setOnTitleViewListener(new TitleViewListener() {

            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightInnerClick() {
                showDeleteDialog(message);
            }

            @Override
            public void onRightClick() {
                String content = inputItem.getInput();
                // Empty input does nothing, so a blank message is never sent.
                if (!TextUtils.isEmpty(content)) {
                    // A true result stops the send before the text is written into the message, so
                    // the edit is still seen as a change when the user presses back.
                    if (ClipboardMessageStore.openLinkIfDisconnected(MessageEditActivity.this)) {
                        return;
                    }
                    // The edited text goes into the message itself before sendMessage, so the sent
                    // message carries the new content.
                    message.mContent = content;
                    if (messageViewModel.sendMessage(message)) {
                        SendConfigHelper.afterSend(MessageEditActivity.this);
                        // Calls the superclass directly and skips this class's onBackPressed. That
                        // way the sent text is not also stored again through replaceMessage.
                        MessageEditActivity.super.onBackPressed();
                        EventTracker.onEvent("clipboaredit_send");
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        ScreenUtil.hideSoftInput(inputItem.getEditText());
        if (message != null) {
            String content = inputItem.getInput();
            // Example: the stored text is "abc" and the input is "abcd", so a copy is stored with
            // the current time. If the input is still "abc", nothing is written.
            if (!content.equals(message.mContent)) {
                // The copy keeps the original sender and send-success flag and changes only the
                // content and the timestamp.
                DmMessage newMessage = message.copy(message.mFrom, content, System.currentTimeMillis(), message.mSendSuccess);
                messageViewModel.replaceMessage(message, newMessage);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        message = null;
    }

    @Override
    protected void initViewModel() {
        final ViewModelInfo info = new ViewModelInfo();
        // A custom factory is needed because MessageViewModel takes a ViewModelInfo argument.
        // ViewModelProvider calls create only when its store has no MessageViewModel yet, and
        // otherwise returns the cached one.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new MessageViewModel(info); // 可以调用有参数的构造函数
            }
        });
        messageViewModel = viewModelProvider.get(MessageViewModel.class);
    }

    private void showDeleteDialog(final DmMessage message) {
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle(2131558522);
        // The second string is put into the first string's format placeholder to build the
        // confirmation text.
        builder.setMessage(String.format(getString(2131558682), getString(2131558577)));
        builder.setNegativeButton(2131558511, null);
        builder.setPositiveButton(2131558680, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog handler receives the message captured when the dialog opened, not the
                // field's value at click time.
                deleteMessage(message);
            }
        });
        builder.show();
    }

    private void deleteMessage(final DmMessage message) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // removeMessage runs on the pool executor, off the main thread. The emitted value
                // is always true and is only a signal that it finished.
                messageViewModel.removeMessage(message);
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) {
                // 回到主线程执行UI逻辑
                EventTracker.onEvent("clipboaredit_delete");
                // finish, not onBackPressed, so the edit comparison and replaceMessage do not run
                // for a message that was just removed.
                finish();
            }
        });
    }

}
