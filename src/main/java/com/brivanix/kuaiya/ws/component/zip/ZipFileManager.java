package com.brivanix.kuaiya.ws.component.zip;

import android.app.Activity;

import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import lib.android.kit.core.feature.zip.ZipInfo;

/**
 * Unpacks archives (zip, jar, tar, 7z ...) into a new folder, and packs files and folders into a
 * zip. The work runs on the app's thread pool; the listener is told on the main thread while the
 * activity is still open.
 */
public class ZipFileManager {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    /**
     * Unpacks the archive into a new folder, named after it, in destFolderPath.
     */
    public void zipFile(final Activity activity, final File file, final String destFolderPath,
                        final ZipListener listener) {
        ThreadPoolManager.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                File target = uniqueFile(new File(destFolderPath), nameWithoutExtension(file.getName()), "");
                int code;
                try {
                    unpack(file, target);
                    code = RESULT_OK;
                } catch (Exception e) {
                    e.printStackTrace();
                    code = RESULT_FAILED;
                }
                deliver(activity, listener, code, target.getAbsolutePath());
            }
        });
    }

    /**
     * Packs info.files into info.destFolderPath/info.zipName.zip (a free name is chosen when that
     * file exists).
     */
    public void zipInfo(final Activity activity, final ZipInfo info, final ZipListener listener) {
        ThreadPoolManager.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                File target = uniqueFile(new File(info.destFolderPath), info.zipName, ".zip");
                int code;
                try {
                    pack(info.files, target);
                    code = RESULT_OK;
                } catch (Exception e) {
                    e.printStackTrace();
                    target.delete();
                    code = RESULT_FAILED;
                }
                deliver(activity, listener, code, target.getAbsolutePath());
            }
        });
    }

    private static void deliver(final Activity activity, final ZipListener listener, final int code,
                                final String path) {
        if (listener == null || activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    listener.onResult(code, path);
                }
            }
        });
    }

    private static void unpack(File archive, File targetDir) throws Exception {
        if (!targetDir.mkdirs() && !targetDir.isDirectory()) {
            throw new IOException("cannot create " + targetDir);
        }
        if (archive.getName().toLowerCase(Locale.ENGLISH).endsWith(".7z")) {
            SevenZFile sevenZFile = new SevenZFile(archive);
            try {
                SevenZArchiveEntry entry;
                byte[] buffer = new byte[8192];
                while ((entry = sevenZFile.getNextEntry()) != null) {
                    File out = entryFile(targetDir, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                    try {
                        int n;
                        while ((n = sevenZFile.read(buffer)) > 0) {
                            os.write(buffer, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                }
            } finally {
                sevenZFile.close();
            }
            return;
        }
        InputStream in = new BufferedInputStream(new FileInputStream(archive));
        try {
            ArchiveInputStream ais = new ArchiveStreamFactory().createArchiveInputStream(in);
            ArchiveEntry entry;
            while ((entry = ais.getNextEntry()) != null) {
                if (!ais.canReadEntryData(entry)) {
                    continue;
                }
                File out = entryFile(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    IOUtils.copy(ais, os);
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * The file an entry unpacks to; an entry whose path leads out of the folder is refused.
     */
    private static File entryFile(File targetDir, String name) throws IOException {
        File out = new File(targetDir, name);
        String dirPath = targetDir.getCanonicalPath() + File.separator;
        if (!out.getCanonicalPath().startsWith(dirPath)) {
            throw new IOException("entry outside the target folder: " + name);
        }
        return out;
    }

    private static void pack(List<File> files, File zip) throws IOException {
        File parent = zip.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        ZipArchiveOutputStream zos = new ZipArchiveOutputStream(zip);
        try {
            zos.setEncoding("UTF-8");
            for (File file : files) {
                add(zos, file, file.getName());
            }
        } finally {
            zos.close();
        }
    }

    private static void add(ZipArchiveOutputStream zos, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            zos.putArchiveEntry(new ZipArchiveEntry(file, entryName + "/"));
            zos.closeArchiveEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(zos, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        zos.putArchiveEntry(new ZipArchiveEntry(file, entryName));
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            IOUtils.copy(in, zos);
        } finally {
            in.close();
        }
        zos.closeArchiveEntry();
    }

    private static String nameWithoutExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * dir/name+suffix, or dir/name(1)+suffix, name(2)+suffix ... when that exists.
     */
    private static File uniqueFile(File dir, String name, String suffix) {
        File file = new File(dir, name + suffix);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "(" + i + ")" + suffix);
        }
        return file;
    }
}
