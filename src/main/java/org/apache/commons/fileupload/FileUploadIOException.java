package org.apache.commons.fileupload;

import java.io.IOException;

public class FileUploadIOException extends IOException {

    private static final long serialVersionUID = -7047616958165584154L;

    private FileUploadException a;

    /**
     * Returns field a in place of the cause that Throwable keeps.
     */
    @Override
    public Throwable getCause() {
        return a;
    }
}
