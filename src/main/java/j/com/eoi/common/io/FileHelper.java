package j.com.eoi.common.io;

import java.io.File;

public class FileHelper {

    /**
     * True only where a regular file stands at path; folders and missing paths give false.
     */
    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }
}
