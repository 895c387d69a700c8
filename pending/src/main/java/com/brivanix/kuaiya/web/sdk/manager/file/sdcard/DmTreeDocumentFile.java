/*
 * Wraps a path under a granted storage tree so that creating, deleting, renaming and the write
 * check go through the Storage Access Framework by document URI, while existence, type and listing
 * use the inherited File methods on the same path. buildDocumentUri turns the part of the path
 * below the TreeRoot's basePath into a document ID on its volume. Parents and children are new
 * instances sharing the same root, so they route through the same tree. SecurityException from the
 * document calls becomes a false result.
 */
package com.brivanix.kuaiya.web.sdk.manager.file.sdcard;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import com.brivanix.kuaiya.web.sdk.ContextHolder;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

public class DmTreeDocumentFile extends File {

    private static final long serialVersionUID = 1L;

    private TreeRoot root;
    /**
     * Computed once in the constructor from the path; delete, canWrite and renameTo address this
     * URI.
     */
    private Uri documentUri;
    private String rootPath;

    public DmTreeDocumentFile(String path, TreeRoot r) {
        super(path);
        rootPath = path;
        root = r;
        documentUri = buildDocumentUri(root, rootPath);
    }

    @Override
    public String getParent() {
        // Example: "/a/b" gives "/a", "/a" gives the separator "/", and "/" gives null because it
        // has no parent.
        int index = rootPath.lastIndexOf(separatorChar);
        if (index < 1) {
            return (this.rootPath.length() > 1) ? separator : null;
        }
        return this.rootPath.substring(0, index);
    }

    @Override
    public File getParentFile() {
        String parent = getParent();
        if (parent == null)
            return null;
        return new DmTreeDocumentFile(parent, root);
    }

    @Override
    public boolean mkdirs() {

        boolean created = false;
        // An existing entry counts as success only if it is a directory, so an existing plain file
        // yields false.
        if (exists()) {
            return isDirectory();
        }
        try {
            created = createDirectoryChain(rootPath);
        } catch (SecurityException e) {
            return false;
        }
        return created;
    }

    @Override
    public boolean mkdir() {
        // Like mkdirs, this creates every missing ancestor, not only the last folder.
        boolean created = false;
        if (exists()) {
            return isDirectory();
        }
        try {
            created = createDirectoryChain(rootPath);
        } catch (SecurityException e) {
            return false;
        }
        return created;
    }

    @Override
    public boolean createNewFile() throws IOException {
        boolean created = false;
        // Unlike mkdir, an existing entry of either kind gives false, as File.createNewFile does.
        if (exists()) {
            return false;
        }
        try {
            created = createDocumentFile();
        } catch (SecurityException e) {
            return false;
        }
        return created;
    }

    @Override
    public boolean delete() {
        boolean deleted = false;
        try {
            deleted = DocumentHelper.delete(ContextHolder.getInstance().getContext(), documentUri);
        } catch (SecurityException e) {
            return false;
        }
        return deleted;
    }

    @Override
    public boolean canWrite() {
        try {
            return DocumentHelper.canWrite(ContextHolder.getInstance().getContext(), documentUri);
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean renameTo(File dest) {
        try {
            // Only a rename within the current folder is supported here; a move reports failure.
            String destParent = dest.getParent();
            if (destParent != null && !destParent.equals(getParent())) {
                return false;
            }
            // Only the last name element of dest is passed on; success means DocumentEditor.rename
            // returned a non-null result.
            return DocumentEditor.rename(ContextHolder.getInstance().getContext(), documentUri, dest.getName()) != null;
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public File[] listFiles() {
        // Child names come from the file system through File.list; each is wrapped with the same
        // root so operations on children also use document URIs.
        String[] filepaths = super.list();
        if (filepaths == null)
            return null;
        int npaths = filepaths.length;
        File[] files = new File[npaths];
        for (int i = 0; i < npaths; i++) {
            files[i] = new DmTreeDocumentFile(rootPath + separator + filepaths[i],
                    root);
        }
        return files;
    }

    @Override
    public File[] listFiles(FilenameFilter filter) {
        // A null filter keeps every name.
        String[] files = list();
        if (files == null)
            return null;
        ArrayList<File> v = new ArrayList<>();

        for (String file : files) {
            if ((filter == null) || filter.accept(this, file)) {
                v.add(new DmTreeDocumentFile(rootPath + separator + file,
                        root));
            }
        }
        return (v.toArray(new File[v.size()]));
    }

    @Override
    public File[] listFiles(FileFilter filter) {
        String filepaths[] = list();
        if (filepaths == null)
            return null;
        ArrayList<File> files = new ArrayList<File>();
        for (String filepath : filepaths) {
            File file = new DmTreeDocumentFile(rootPath + separator + filepath, root);
            if ((filter == null) || filter.accept(file)) {
                files.add(file);
            }
        }
        return files.toArray(new File[files.size()]);
    }

    // Creates every missing folder between the tree root and the given path
    private boolean createDirectoryChain(String path) {

        String parentPath = root.basePath;

        // With basePath "/r" and path "/r/a/b" the relative part is "a/b" and the loop visits "a"
        // then "b", creating each missing one under the URI of the folder built so far; the first
        // failed creation stops the loop and folders already made stay.
        String relativePath = path.length() > root.basePath.length() ? path.substring(root.basePath.length() + 1) : "";
        String[] folders = relativePath.split("\\/");

        for (int i = 0; i < folders.length; i++) {

            if (!new File(parentPath, folders[i]).exists()) {
                Uri parentUri = buildDocumentUri(root, parentPath);
                if (DocumentEditor.createDirectory(ContextHolder.getInstance().getContext(), parentUri, folders[i]) == null) {
                    return false;
                }
            }

            parentPath += File.separator + folders[i];
        }
        return true;
    }

    private boolean createDocumentFile() {
        boolean created = false;
        String parentPath = getParent();
        // The parent must be at least as long as basePath, so nothing is created above the tree
        // root; the document is made under the parent's URI with "binary" as its type and
        // getName() as its name.
        if (parentPath != null && parentPath.length() >= root.basePath.length()) {
            Uri parentUri = buildDocumentUri(root, parentPath);
            if (DocumentEditor.createFile(ContextHolder.getInstance().getContext(), parentUri, "binary", getName()) != null) {
                created = true;
            }
        }
        return created;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Uri getDocumentUri(TreeRoot root, File file) {
        Uri documentUri = null;
        String path = null;
        try {
            // The canonical path resolves links and relative parts before the URI is built; on
            // IOException the absolute path is used instead.
            path = file.getCanonicalPath();
        } catch (IOException e) {
        }
        if (path == null) {
            path = file.getAbsolutePath();
        }
        if (root != null && path != null) {
            documentUri = buildDocumentUri(root, path);
        }
        return documentUri;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Uri buildDocumentUri(TreeRoot root, String rootPath) {
        Uri uri = null;
        if(root!=null && rootPath !=null) {
            String rootUri = root.basePath;
            // rootPath is expected to start with basePath, since only basePath's length plus one
            // separator is cut off: with basePath "/r" and volumeId "V", "/r/a/b" gives document
            // ID "V:a/b" and "/r" itself gives "V:", the tree root.
            String path = rootPath.length() > rootUri.length() ? rootPath.substring(rootUri.length() + 1) : "";
            // The tree URI names the volume root ("%3A" is a percent-encoded colon), and the
            // document ID picks the entry below it.
            uri = DocumentsContract.buildDocumentUriUsingTree(Uri.parse("content://com.android.externalstorage.documents/tree/" + root.volumeId + "%3A"), root.volumeId + ":" + path);
        }
        return uri;
    }
}
