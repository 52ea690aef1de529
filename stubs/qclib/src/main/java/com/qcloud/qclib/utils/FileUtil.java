// Stand-in for com.qcloud.qclib.utils.FileUtil: file removal.
package com.qcloud.qclib.utils;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
