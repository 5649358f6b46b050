/*
 * Splits file names at their last dot, and takes the last path segment of a path string, without
 * touching the file system.
 */
package com.pelnemex.common.storage;

import java.io.File;

public class FileUtil {

    /**
     * 去掉扩展名，如 "a.txt" 为 "a"
     */
    public static String getNameFromFilename(String filename) {
        int dot = filename.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives "a.tar", and ".bashrc" gives "" because the
        // dot is at index 0.
        return dot < 0 ? filename : filename.substring(0, dot);
    }

    /**
     * 扩展名（不含点），如 "a.txt" 为 "txt"；没有扩展名时为 ""
     */
    public static String getExtFromFilename(String filename) {
        int dot = filename.lastIndexOf('.');
        // "a.tar.gz" yields "gz", and a trailing dot as in "a." yields "".
        return dot < 0 ? "" : filename.substring(dot + 1);
    }

    /**
     * 路径中的文件名，如 "/x/a.txt" 为 "a.txt"
     */
    public static String getNameFromFilepath(String filepath) {
        return new File(filepath).getName();
    }
}
