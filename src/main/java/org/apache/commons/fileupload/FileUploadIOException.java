package org.apache.commons.fileupload;

import java.io.IOException;

public class FileUploadIOException extends IOException {

    private static final long serialVersionUID = -7047616958165584154L;

    private FileUploadException cause;

    /**
     * Returns field cause when it is set, else the cause that Throwable keeps.
     */
    @Override
    public Throwable getCause() {
        return cause != null ? cause : super.getCause();
    }
}
