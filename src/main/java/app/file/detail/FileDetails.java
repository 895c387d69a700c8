/*
 * Builds a text block of a file's name, parent folder, modification time and size, and shows it in
 * a message dialog with a single confirm button. The text is built on a thread-pool scheduler
 * because reading the size touches the disk. The dialog is created only after observeOn has moved
 * the result to the main thread.
 */
package app.file.detail;

import android.app.Activity;
import android.text.format.Formatter;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;

import com.brivanix.kuaiya.ws.base.time.TimeUtil;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.R;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class FileDetails {

    /**
     * 显示文件详情
     */
    public static void showFileDetail(final Activity activity, final File file) {
        // -1 tells buildDetailText to read the size from the file itself.
        showFileDetailWithSize(activity, file, -1);
    }

    /**
     * 显示文件详情
     */
    public static void showFileDetailWithSize(final Activity activity, final File file, final long size) {
        // Any exception or Error while building the text is printed and swallowed before onNext,
        // so nothing is emitted and no dialog appears. A file with no parent folder ends here
        // because getParentFile() returns null.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    emitter.onNext(buildDetailText(file, size));
                    emitter.onComplete();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        })
        .subscribeOn(ThreadPoolManager.INSTANCE.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
            @Override
            public void accept(String text) {
                MessageDialog.Builder builder = new MessageDialog.Builder(activity);
                builder.setTitle(R.string.comm_detail);
                builder.setMessage(text);
                builder.setMiddleButton(R.string.comm_sure, DialogButtonStyle.PRESS_BLUE, null);
                builder.showDialog();
            }
        });
    }

    /**
     * 生成文件详情文本，size 为 -1 时读取文件实际大小
     */
    public static String buildDetailText(File file, long size) {
        // A null file yields an empty string, which showFileDetailWithSize still emits, so the
        // dialog opens with an empty message.
        if (file == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(ResourceUtil.getString(R.string.detail_dialog_name)).append(file.getName()).append("\n\n");
        sb.append(ResourceUtil.getString(R.string.detail_dialog_path)).append(file.getParentFile().getAbsolutePath()).append("\n\n");
        sb.append(ResourceUtil.getString(R.string.detail_dialog_date)).append(TimeUtil.format(file.lastModified(), "yyyy-MM-dd HH:mm")).append("\n\n");
        sb.append(ResourceUtil.getString(R.string.detail_dialog_size));
        // Only -1 triggers a read from disk; 0 or any other value is shown exactly as passed.
        if (size == -1) {
            size = FileUtils.getFileSize(file);
        }
        sb.append(Formatter.formatFileSize(ActivityTracker.getContext(), size));
        return sb.toString();
    }
}
