package lib.android.kit.core.feature.share;

import java.io.File;
import java.util.ArrayList;

/**
 * What to share with other apps: the files, their kind, and whether several files may be zipped
 * into one archive in their folder first.
 */
public class ShareInfo {
    public ArrayList<File> files = new ArrayList<File>();
    /** Kind of the files: 1 image, 2 audio, 3 video, 4 app; other values share them as files. */
    public int type;
    /** Several files may be packed into one zip before they are shared. */
    public boolean canZip;
    /** Folder of the shared files, where a zip of them is written. */
    public String parentPath;
}
