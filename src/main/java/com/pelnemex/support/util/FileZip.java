/*
 * Builds zip archives from local file paths and content Uris. The public entry points all lead to
 * zipFiles(Context, String[], Uri[], String), which creates the output file, wraps it in a
 * buffered ZipOutputStream, writes the path entries first and the Uri entries second, and closes
 * the stream in finally. zipFile walks directories recursively. Each leaf file goes through
 * zipNextEntry, which opens an entry with addNextEntry and copies the data in BUFFER-sized chunks.
 * Most failures are logged rather than thrown. If an exception reaches the top-level method, the
 * partly written archive is deleted.
 */
package com.pelnemex.support.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件的工具类
 *
 */
public class FileZip {

    private static final String TAG = "FileZip";

    /**
     * Chunk size in bytes, used both for the BufferedInputStream and for the copy buffer in
     * zipNextEntry.
     */
    private static final int BUFFER = 2048;

    /**
     * 向压缩流添加一个条目
     *
     * @param zos      ZipOutputStream 压缩流
     * @param filePath String 条目名称
     * @return 是否添加成功
     */
    private static boolean addNextEntry(ZipOutputStream zos, String filePath) {
        // Returns false instead of throwing, so zipNextEntry skips the copy when the entry cannot
        // be opened. For example, a second entry with the same name makes putNextEntry throw a
        // ZipException, which is an IOException. The previous entry is finished by this
        // putNextEntry call or by the final close, so nothing calls closeEntry.
        try {
            zos.putNextEntry(new ZipEntry(filePath));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "ZipException addNextEntry" + e.getMessage());
            return false;
        }
    }

    /**
     * 处理文件夹及文件
     *
     * @param file     File 目标file
     * @param parent   String 父路径
     * @param zos      ZipOutputStream 流
     * @throws IOException IOException异常
     */
    private static void zipFile(File file, String parent, ZipOutputStream zos) throws IOException {
        // Entry names are parent plus "/" plus the child name. Zipping a folder "logs" that holds
        // "a.txt" gives the entry "logs/a.txt". The root name comes from zipFiles(String[],
        // ZipOutputStream).
        if (file.isDirectory()) {
            // 当前为文件夹
            File[] files = file.listFiles();
            // An empty or unlistable folder gets an explicit entry ending in "/" so that it
            // survives in the archive. A non-empty folder gets no entry of its own, only entries
            // for its contents.
            if (files == null || files.length == 0) {
                addNextEntry(zos, parent + "/");
            }
            if (files != null) {
                for (File file1 : files) {
                    // 递归文件
                    zipFile(file1, parent + "/" + file1.getName(), zos);
                }
            }
        } else {
            // This stream is closed in zipNextEntry's finally block.
            FileInputStream fis = new FileInputStream(file);
            zipNextEntry(fis, parent, zos);
        }

    }

    /**
     * Paths-only shortcut. The Uri stage then gets a null Context, so it just logs and returns.
     */
    public static void zipFiles(String[] files, String zipFilePath) {
        zipFiles(null, files, null, zipFilePath);
    }

    /**
     * 压缩指定文件
     *
     * @param is        InputStream 需要压缩的数据流
     * @param parent    String 条目名称
     * @param zipOutput ZipOutputStream 压缩流
     * @throws IOException IOException
     */
    private static void zipNextEntry(InputStream is, String parent, ZipOutputStream zipOutput) throws IOException {
        byte[] buffer = new byte[BUFFER];
        // Both the wrapper and the source stream are closed in finally, even when the entry could
        // not be added, so the caller hands ownership of the stream to this method.
        BufferedInputStream origin = new BufferedInputStream(is, BUFFER);
        try {
            // When the entry cannot be opened, no bytes are written and the stream is only closed.
            if (addNextEntry(zipOutput, parent)) {
                int count;
                while ((count = origin.read(buffer, 0, BUFFER)) != -1) {
                    zipOutput.write(buffer, 0, count);
                }
            }
        } finally {
            origin.close();
            is.close();
        }
    }

    /**
     * Uri-only shortcut. The path stage sees a null array, so it only logs.
     */
    public static void zipFiles(Context cont, Uri[] uris, String zipFilePath) {
        zipFiles(cont, null, uris, zipFilePath);
    }

    /**
     * @param cont        上下文对象 如果需要支持Uri 必须添加该对象
     * @param files       需要压缩的文件
     * @param uris        需要压缩的文件
     * @param zipFilePath 压缩输出路径
     */
    public static void zipFiles(Context cont, String[] files, Uri[] uris, String zipFilePath) {
        if (TextUtils.isEmpty(zipFilePath)) {
            Log.e(TAG, "zipFile is null!");
            return;
        }
        // One non-empty source is enough. For example, null paths plus one Uri still goes ahead.
        if ((files == null || files.length == 0) && (uris == null || uris.length == 0)) {
            Log.e(TAG, "zipFiles filePaths or fileUris is null.");
            return;
        }
        ZipOutputStream zos = null;
        try {
            File zipFile = new File(zipFilePath);
            //noinspection ResultOfMethodCallIgnored
            zipFile.createNewFile();
            // FileOutputStream truncates an existing file, so an old archive at the same path is
            // overwritten.
            OutputStream os = new FileOutputStream(zipFilePath);
            BufferedOutputStream bos = new BufferedOutputStream(os);
            zos = new ZipOutputStream(bos);

            // Both stages share one stream. Each stage catches its own exceptions, so a failure
            // stops the remaining items of that stage but not the other stage.
            zipFiles(files, zos);
            zipFiles(cont, uris, zos);
        } catch (Exception e) {
            // Only exceptions thrown outside the two stages land here, such as a failure to open
            // the output file. In that case the file on disk is removed.
            e.printStackTrace();
            Log.e(TAG, "ZipException zipFiles" + e.getMessage());
            File zipFile = new File(zipFilePath);
            if (zipFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                zipFile.delete();
            }

        } finally {
            // Closing writes the zip central directory and closes the buffered and file streams
            // beneath it. Without this call the archive cannot be read.
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The Context is needed for the ContentResolver. Each non-null Uri becomes a top-level entry
     * named by FileUriUtil.getFileName, and null Uris are skipped.
     */
    public static void zipFiles(Context cont, Uri[] uris, ZipOutputStream zos) {
        if (cont == null) {
            Log.e(TAG, "zipFiles context is null");
            return;
        }
        if (zos == null) {
            Log.e(TAG, "zipFiles outputStream is null");
            return;
        }
        if (uris != null && uris.length > 0) {
            try {
                // The try wraps the whole loop, so the first Uri that throws aborts all the Uris
                // after it.
                for (Uri uri : uris) {
                    if (uri != null) {
                        String fileName = FileUriUtil.getFileName(cont, uri);
                        //支持Uri 压缩
                        zipNextEntry(cont.getContentResolver().openInputStream(uri), fileName, zos);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "ZipException zipFiles IOException" + e.getMessage());
            }
        } else {
            Log.e(TAG, "fileUris is null");
        }
    }

    /**
     * Each existing, readable path is zipped under its last name component, and missing or
     * unreadable paths are skipped without a log. Two inputs with the same name clash: the second
     * entry fails in addNextEntry and its data is not written.
     */
    public static void zipFiles(String[] files, ZipOutputStream zos) {
        if (zos == null) {
            Log.e(TAG, "zipFiles outputStream is null.");
            return;
        }
        if (files == null || files.length == 0) {
            Log.e(TAG, "zipFiles filePaths is null.");
            return;
        }
        try {
            for (String path : files) {
                File fileSrc = new File(path);
                if (fileSrc.exists() && fileSrc.canRead()) {
                    zipFile(fileSrc, fileSrc.getName(), zos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "ZipException zipFiles IOException" + e.getMessage());
        }
    }
}
