package lib.android.kit.core.feature.zip;

import java.io.File;
import java.util.List;

/**
 * What to pack into a zip: the files, the folder the zip goes to and the zip's name without
 * ".zip".
 */
public class ZipInfo {
    public List<File> files;
    public String destFolderPath;
    public String zipName;
}
