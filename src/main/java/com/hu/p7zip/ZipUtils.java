package com.hu.p7zip;

public class ZipUtils {
    // The native p7zip library is not shipped; P7zipCommand runs the same 7z command lines in Java.
    public static int executeCommand(String command) {
        return P7zipCommand.execute(command);
    }
}
