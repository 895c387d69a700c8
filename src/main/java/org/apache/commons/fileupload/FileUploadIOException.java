package org.apache.commons.fileupload;

import java.io.IOException;

public class FileUploadIOException extends IOException {

    private static final long serialVersionUID = -7047616958165584154L;

    private FileUploadException a;

    /**
     * Returns field a when it is set, else the cause that Throwable keeps.
     */
    @Override
    public Throwable getCause() {
        return a != null ? a : super.getCause();
    }
}
