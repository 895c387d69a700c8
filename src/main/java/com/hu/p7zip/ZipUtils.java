package com.hu.p7zip;

public class ZipUtils {
    static {
        try {
            // A load failure is only printed; executeCommand then throws UnsatisfiedLinkError when
            // called.
            System.loadLibrary("p7zip");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public native static int executeCommand(String command);
}
