package app.file.view;

import android.text.TextUtils;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.app.DmApk;

import app.kit.core.lib.base.thread.BackgroundExecutor;
import app.kit.core.lib.file.Strings;

import java.io.File;

import k.a.d;
import k.a.e;
import k.a.j.c;

public class ApkViews {

    /**
     * 获取文件中APK的信息，并显示到给定的视图中
     *
     * @param file    文件对象
     * @param version 版本号视图
     * @param install 安装状态视图
     */
    public static void showApkInfo(final File file, final TextView version, final TextView install) {
        // The apk is parsed in this callback and the views are filled in the callback below.
        k.a.c.a(new e<DmApk>() {
            @Override
            public void a(d<DmApk> emitter) throws Exception {
                emitter.a(DmApk.fromFile(file));
                emitter.a();
            }
        })
        .b(k.a.m.a.a(BackgroundExecutor.getInstance().getScheduler()))
        .a(k.a.i.b.a.a())
        .b(new c<DmApk>() {
            @Override
            public void a(DmApk apk) throws Exception {
                // A null apk leaves both views unchanged, whereas setVersionText and
                // setInstallState would clear them.
                if (apk == null) {
                    return;
                }
                if (version != null) {
                    setVersionText(version, apk);
                }
                if (install != null) {
                    setInstallState(install, apk);
                }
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
            // A missing or empty version name clears the view.
            if (apk == null || TextUtils.isEmpty(apk.mVersionName)) {
                version.setText("");
            } else if (apk.mVersionCode > 0) {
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
            // Only states 0 and 1 get a label. Every other state clears the text, including 4,
            // which FileCategories counts as installed.
            if (apk == null || (apk.mApkState != 0 && apk.mApkState != 1)) {
                install.setText("");
            } else {
                install.setText(apk.mApkState == 0 ? Strings.comm_apk_installed : Strings.comm_apk_old_version);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
