package com.brivanix.kuaiya.ws.base.documentfile;

import android.content.ContentResolver;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

import java.io.File;
import java.util.List;

/**
 * Files whose changes (delete, rename) must go through the storage access framework when they
 * lie on a removable volume the user has granted.
 */
public final class DocumentFiles {

    private DocumentFiles() {
    }

    /**
     * The file at the path. On a removable volume whose tree the app holds a write grant for, the
     * returned File deletes and renames through that grant; anywhere else it is a plain File.
     */
    public static File getFile(String path) {
        if (DocumentVolume.enabled) {
            DocumentVolume volume = DocumentVolume.fromPath(path);
            if (volume != null && hasWriteGrant(volume.getTreeUri())) {
                return new DocumentFile(path, volume);
            }
        }
        return new File(path);
    }

    private static boolean hasWriteGrant(Uri treeUri) {
        try {
            List<UriPermission> permissions = AppContextHolder.getContext().getContentResolver()
                    .getPersistedUriPermissions();
            for (UriPermission permission : permissions) {
                if (permission.isWritePermission() && treeUri.equals(permission.getUri())) {
                    return true;
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    private static final class DocumentFile extends File {
        private final DocumentVolume volume;

        DocumentFile(String path, DocumentVolume volume) {
            super(path);
            this.volume = volume;
        }

        private ContentResolver resolver() {
            return AppContextHolder.getContext().getContentResolver();
        }

        @Override
        public boolean delete() {
            // A direct delete works on some devices; the grant is used when it does not.
            if (super.delete()) {
                return true;
            }
            try {
                return DocumentsContract.deleteDocument(resolver(), volume.getDocumentUri(getAbsolutePath()));
            } catch (Exception | Error e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Through the grant only a rename within the same folder is possible; a move elsewhere
         * is left to File.
         */
        @Override
        public boolean renameTo(File dest) {
            if (super.renameTo(dest)) {
                return true;
            }
            String parent = getParent();
            if (parent == null || !parent.equals(dest.getParent())) {
                return false;
            }
            try {
                return DocumentsContract.renameDocument(resolver(),
                        volume.getDocumentUri(getAbsolutePath()), dest.getName()) != null;
            } catch (Exception | Error e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
