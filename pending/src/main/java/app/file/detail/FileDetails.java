package app.file.detail;

import android.app.Activity;
import android.text.format.Formatter;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;

import app.kit.core.lib.base.date.DateUtil;
import app.file.util.FileUtils;
import app.kit.core.lib.base.res.ResourceUtil;
import app.kit.core.lib.base.thread.BackgroundExecutor;
import app.kit.core.lib.file.Strings;

import java.io.File;

import k.a.d;
import k.a.e;
import k.a.j.c;

/**
 * Every helper here takes a null-or-File argument and shows its result in a modal message dialog
 * built from the given activity.
 */
public class FileDetails {

    /**
     * 显示文件详情
     */
    public static void showFileDetail(final Activity activity, final File file) {
        // -1 tells buildDetailText to read the size from disk instead of using a caller-known
        // value.
        showFileDetailWithSize(activity, file, -1);
    }

    /**
     * 显示文件详情
     */
    public static void showFileDetailWithSize(final Activity activity, final File file, final long size) {
        // The text is built inside this callback. If buildDetailText throws, both emitter calls
        // are skipped and the exception is only printed, so no dialog text is produced.
        k.a.c.a(new e<String>() {
            @Override
            public void a(d<String> emitter) {
                try {
                    emitter.a(buildDetailText(file, size));
                    emitter.a();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        })
        .b(k.a.m.a.a(BackgroundExecutor.getInstance().getScheduler()))
        .a(k.a.i.b.a.a())
        .b(new c<String>() {
            @Override
            public void a(String text) {
                // The dialog is built on the activity passed by the caller, not on
                // ActivityTracker's context.
                MessageDialog.MessageBuilder builder = new MessageDialog.MessageBuilder(activity);
                builder.setTitle(Strings.comm_detail);
                builder.setMessage2(text);
                builder.setPositiveButton(Strings.comm_sure, DialogButtonStyle.PRESS_BLUE, null);
                builder.showDialog();
            }
        });
    }

    /**
     * 生成文件详情文本，size 为 -1 时读取文件实际大小
     */
    public static String buildDetailText(File file, long size) {
        // A null file gives empty text rather than an exception.
        if (file == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(ResourceUtil.getString(Strings.detail_dialog_name)).append(file.getName()).append("\n\n");
        // The file must have a parent path, because getParentFile() is null for a bare name such
        // as new File("a.txt").
        sb.append(ResourceUtil.getString(Strings.detail_dialog_path)).append(file.getParentFile().getAbsolutePath()).append("\n\n");
        sb.append(ResourceUtil.getString(Strings.detail_dialog_date)).append(DateUtil.format(file.lastModified(), "yyyy-MM-dd HH:mm")).append("\n\n");
        sb.append(ResourceUtil.getString(Strings.detail_dialog_size));
        // Only exactly -1 triggers the disk lookup. Any other value, including 0, is shown as
        // given.
        if (size == -1) {
            size = FileUtils.getFileSize(file);
        }
        // formatFileSize picks the unit and locale formatting, so raw bytes never reach the user.
        sb.append(Formatter.formatFileSize(ActivityTracker.getContext(), size));
        return sb.toString();
    }
}
