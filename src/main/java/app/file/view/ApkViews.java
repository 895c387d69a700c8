/*
 * Reads package details from an APK file on a thread-pool scheduler and writes its version label
 * and install state into two text views on the main thread. The two setters can also be called
 * directly with an already parsed DmApk, and both accept null views and null packages.
 */
package app.file.view;

import android.text.TextUtils;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.app.DmApk;

import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.R;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ApkViews {

    /**
     * 获取文件中APK的信息，并显示到给定的视图中
     *
     * @param file    文件对象
     * @param version 版本号视图
     * @param install 安装状态视图
     */
    public static void showApkInfo(final File file, final TextView version, final TextView install) {
        Observable.create(new ObservableOnSubscribe<DmApk>() {
            @Override
            public void subscribe(ObservableEmitter<DmApk> emitter) throws Exception {
                // In RxJava 2 a null onNext is turned into a NullPointerException, so a null
                // result reaches the error consumer and leaves the views unchanged.
                emitter.onNext(DmApk.fromFile(file));
                emitter.onComplete();
            }
        })
        .subscribeOn(ThreadPoolManager.INSTANCE.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<DmApk>() {
            @Override
            public void accept(DmApk apk) throws Exception {
                if (apk == null) {
                    return;
                }
                if (version != null) {
                    // Each view is updated only if supplied, so a caller can pass null for the one
                    // it does not show.
                    setVersionText(version, apk);
                }
                if (install != null) {
                    setInstallState(install, apk);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A file that cannot be parsed leaves both views as they were.
            }
        });
    }

    /**
     * 设置版本号
     *
     * @param version 版本号视图
     * @param apk     Apk 信息
     */
    public static void setVersionText(TextView version, DmApk apk) {
        if (version == null) {
            return;
        }
        try {
            if (apk == null || TextUtils.isEmpty(apk.mVersionName)) {
                version.setText("");
            } else if (apk.mVersionCode > 0) {
                // The "v" prefix is added only with a positive version code: name "2.1" with code
                // 30 shows "v2.1", and with code 0 just "2.1".
                version.setText("v" + apk.mVersionName);
            } else {
                version.setText(apk.mVersionName);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置安装状态
     *
     * @param install 安装状态视图
     * @param apk     Apk 信息
     */
    public static void setInstallState(TextView install, DmApk apk) {
        if (install == null) {
            return;
        }
        try {
            // Only state 0, shown as installed, and state 1, shown as older version, get a label;
            // every other state clears the view.
            if (apk == null || (apk.mApkState != 0 && apk.mApkState != 1)) {
                install.setText("");
            } else {
                install.setText(apk.mApkState == 0 ? R.string.comm_apk_installed : R.string.comm_apk_old_version);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
