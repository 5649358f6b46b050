/*
 * Turns content, document and file Uris into filesystem paths by reading the "_data" column
 * through content providers, checks whether PDFs open in Pdfium with a given password, and formats
 * dates, byte sizes and non-colliding file names for display. getPath tries getRealPathFromUri
 * first, then falls back on rules chosen by the provider authority, which mostly end in
 * getDataColumn queries. A single PdfiumCore is created lazily by the first password check and
 * kept in the object for later calls. The date helpers compare against the current time using
 * Calendar fields and DateUtils.
 */
package com.melvovan.lightpdf.common.util

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.format.DateUtils
import android.util.Log

import com.pelnemex.common.LanguageUtil
import com.pelnemex.common.logger.Logger
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfPasswordException
import com.shockwave.pdfium.PdfiumCore
import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.R

import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.math.log10
import kotlin.math.pow

object DocumentUtil {

    private const val TAG = "DocumentUtil"

    /**
     * Stays null until checkPasswordSuc first needs it, then is reused by every later check.
     */
    private var core: PdfiumCore? = null

    /**
     * Asks for the "_data" column only and returns the first row's value. It returns null when the
     * cursor is null, has no rows, or any exception occurs; the exception is logged, and the
     * cursor is closed in finally in every case.
     */
    private fun getDataColumn(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = "_data"
        try {
            val projection = arrayOf(column)
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null
            )
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    return cursor.getString(0)
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "Exception", e)
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Queries all columns and reads "_data" from the first row. If the provider has no such
     * column, getColumnIndexOrThrow throws to the caller, but the cursor is still closed. No rows
     * gives null.
     */
    private fun getFilePathForNonMediaUri(context: Context, uri: Uri): String? {
        var path: String? = null
        val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
        cursor?.apply {
            try {
                if (moveToFirst()) {
                    val columnIndex = getColumnIndexOrThrow("_data")
                    path = getString(columnIndex)
                }
            } finally {
                close()
            }
        }
        return path
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * Only names ending in ".pdf", in any letter case, are tested; any other path gives false.
     * checkPasswordSuc also returns false for a missing or unreadable file, so such a PDF path
     * reports true here as well.
     */
    fun checkPDFFileHasPassword(path: String): Boolean {
        val allowCheck = if (path.lowercase(Locale.ROOT).endsWith(".pdf")) {
            true
        } else {
            false
        }

        if (allowCheck) {
            return !checkPasswordSuc(path)
        }

        return false
    }

    /**
     * Returns true only when the file exists, is readable and Pdfium opens it with the given
     * password; the opened document is then closed straight away. A PdfPasswordException, any
     * other Exception or any Error all give false. The empty default password tests whether the
     * file opens without one.
     */
    fun checkPasswordSuc(filePath: String, password: String = ""): Boolean {
        return try {
            val file: File = File(filePath)
            if (file.exists() && file.canRead()) {
                if (core == null) {
                    core = PdfiumCore(GlobalApplication.context)
                }
                val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                val pdfDocument: PdfDocument? = try {
                    core?.newDocument(pfd, password) //待检查的文档
                } catch (t: Throwable) {
                    // If opening fails, the descriptor is closed here before rethrowing, so the
                    // outer catch blocks choose the result.
                    pfd.close()
                    throw t
                }
                core?.closeDocument(pdfDocument)
                return true
            }
            false
        } catch (e: PdfPasswordException) {
            e.printStackTrace()
            false
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(TAG, "isLockedPDF")
            false
        } catch (error: Error) {
            error.printStackTrace()
            false
        }
    }

    /**
     * chineseFormat defaults to true when LanguageUtil.getQueryLanguage() returns "cn". Yesterday
     * is checked before today, and both give a localized word plus HH:mm. Other times in the
     * current year use MM月dd日 or MMM dd, and earlier or later years use yyyy年MM月dd日 or MMM
     * dd,yyyy.
     */
    fun getCloudDateFormat(
        context: Context,
        time: Long,
        chineseFormat: Boolean = if (LanguageUtil.getQueryLanguage() == "cn"
        ) {
            true
        } else {
            false
        }
    ): String {

        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        if (isYesterday(time)) {
            return "${context.getString(R.string.lightpdf__yesterday)} ${timeFormat.format(time)}"
        }

        if (DateUtils.isToday(time)) {
            return "${context.getString(R.string.lightpdf__today)} ${timeFormat.format(time)}"
        }

        var dateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        val dateFormatEn = SimpleDateFormat("MMM dd,yyyy", Locale.getDefault())
        val dateMonthDay = SimpleDateFormat("MM月dd日", Locale.getDefault())
        val defMonthDay = SimpleDateFormat("MMM dd", Locale.getDefault())
        if (isSameYear(time)) {
            // 同年
            dateFormat = if (chineseFormat) {
                dateMonthDay
            } else {
                defMonthDay
            }
        } else {
            if (!chineseFormat) {
                dateFormat = dateFormatEn
            }
        }

        return dateFormat.format(time)
    }

    /**
     * The order is getRealPathFromUri, then document-provider rules, then plain content or file
     * scheme. Any exception is printed and the path found so far is returned, which is null when
     * getRealPathFromUri itself threw.
     */
    fun getPath(context: Context, uri: Uri): String? {
        Logger.d(TAG, "getPath, uri=$uri")
        var path: String? = null
        try {
            val realPath = getRealPathFromUri(context, uri)
            if (!realPath.isNullOrEmpty()) {
                return realPath
            }

            // DocumentProvider 
            if (DocumentsContract.isDocumentUri(context, uri)) {
                Log.d(TAG, "isKitKat, isDocumentUri")
                if (isExternalStorageDocument(uri)) {
                    // A document id such as "primary:Download/a.pdf" becomes the external storage
                    // directory plus "/Download/a.pdf". Any other volume type leaves path null.
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]
                    if ("primary".equals(type, ignoreCase = true)) {
                        path = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    } else {
                        Log.d(TAG, "type=$type")
                    }
                    Log.d(TAG, "isKitKat, isExternalStorageDocument, type=$type")

                } else if (isDownloadsDocument(uri)) {

                    val id = DocumentsContract.getDocumentId(uri)
                    // Ids with the "raw:" prefix already carry the path, so the four prefix
                    // characters are removed.
                    if (id.startsWith("raw:")) {
                        return id.substring(4)
                    }
                    try {
                        // A purely numeric id is looked up as _id in the external Files
                        // collection. Otherwise the part after ':' is used. A missing second part
                        // throws, is caught below, and the method returns null. Both branches
                        // return the query result directly, even when it is null.
                        if (id.toIntOrNull() != null) {
                            val selectionArgs = arrayOf(
                                id
                            )
                            return getDataColumn(
                                context, MediaStore.Files.getContentUri("external"), "_id=?", selectionArgs
                            )
                        }
                        val split: List<String> = id.split(":")
                        val selectionArgs = arrayOf(
                            split[1]
                        )
                        return getDataColumn(
                            context, MediaStore.Files.getContentUri("external"), "_id=?", selectionArgs
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (isMediaDocument(uri)) {
                    // Media document ids have the form "type:id". The type picks the collection,
                    // and unknown types fall back to the external Files collection.
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]
                    var contentUri: Uri? = null
                    if ("image" == type) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else if ("video" == type) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else if ("audio" == type) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    } else {
                        Log.d(TAG, "type=$type")
                        contentUri = MediaStore.Files.getContentUri("external")
                    }

                    val selectionArgs = arrayOf(
                        split[1]
                    )
                    path = getDataColumn(context, contentUri, "_id=?", selectionArgs)
                    Log.d(TAG, "isKitKat, isMediaDocument type=$type")
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                path = getDataColumn(context, uri, null, null)
                Log.d(TAG, "getPath, getDataColumn")
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                path = uri.path
                Log.d(TAG, "getPath, uri.getPath()")
            } else {
                Log.d(TAG, "uri=$uri")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return path
    }

    /**
     * A Uri with no scheme or the file scheme returns its path as it stands. A content Uri is
     * queried for MediaStore's DATA column, then through getFilePathForNonMediaUri if that gives
     * nothing. Other schemes return null. Exceptions are not caught here.
     */
    fun getRealPathFromUri(context: Context, uri: Uri): String? {
        var path: String? = null
        val scheme = uri.scheme
        if (scheme == null) {
            path = uri.path
        } else if (ContentResolver.SCHEME_FILE == scheme) {
            path = uri.path
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = context.contentResolver.query(uri, proj, null, null, null)
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        path = cursor.getString(columnIndex)
                    }
                } finally {
                    cursor.close()
                }
            }
            if (path.isNullOrEmpty()) {
                path = getFilePathForNonMediaUri(context, uri)
            }
        }
        return path
    }

    /**
     * Compares calendar fields rather than elapsed milliseconds. For example, 23:59 yesterday
     * against 00:01 today gives dayDiff 1 and so true, though only two minutes apart. Times later
     * in the current year make dayDiff negative, and any time in a later year makes yearDiff
     * negative, so both give false.
     */
    fun isDateDifferenceMoreThanOneDay(time: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val now = Calendar.getInstance()
        val yearDiff = now.get(Calendar.YEAR) - calendar.get(Calendar.YEAR)
        val dayDiff = now.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR)
        return yearDiff >= 1 || (yearDiff == 0 && dayDiff >= 1)
    }

    /**
     * A plain substring match on the path; a null path gives false.
     */
    fun isPathInBox(path: String?, packageName: String): Boolean {
        return path?.contains("/Android/data/$packageName") == true
    }

    /**
     * Compares only the calendar year in the default time zone.
     */
    fun isSameYear(time: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val year: Int = Calendar.getInstance().get(Calendar.YEAR)
        val year2: Int = calendar.get(Calendar.YEAR)
        return if (year == year2) {
            // 同年
            true
        } else {
            false
        }
    }

    /**
     * Moves the time forward by 24 hours and asks whether it then falls today. For example, 10:00
     * yesterday becomes 10:00 today, which gives true.
     */
    fun isYesterday(time: Long): Boolean {
        val day = 24 * 60 * 60 * 1000L
        return DateUtils.isToday(time + day)
    }

    /**
     * Suffixes are matched ignoring case. The first match is logged and returns true, and an empty
     * array gives false.
     */
    fun pathEndWith(filePath: String, suffixes: Array<String>): Boolean {

        for (end in suffixes) {
            if (filePath.endsWith(end, true)) {
                Log.d("ConversionApi", "pathEndWith filePath:${filePath} end:${end}")
                return true
            }
        }
        return false
    }

    fun readableFileSize(size: Long): String {
        if (size <= 0) return "0B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // digitGroups is the whole part of the base-1024 logarithm. For 1536 bytes,
        // log10(1536)/log10(1024) ≈ 1.06 gives 1, so the unit is KB.
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        // "#,###" shows no decimals and rounds half to even. For example, 1536/1024 = 1.5 gives
        // "2KB", while 1023 gives "1,023B".
        return (DecimalFormat("#,###").format(size / 1024.0.pow(digitGroups.toDouble())) + units[digitGroups])
    }

    /**
     * Returns the name unchanged when the directory is missing or the name is null. Otherwise it
     * inserts "(n)" before the extension until the name is unused. For example, if "a.pdf" and
     * "a(1).pdf" both exist, the result is "a(2).pdf".
     */
    fun getFinalFileName(fileDir: String, fileName: String?): String? {
        var localFileName = fileName
        val fileDirFile = File(fileDir)
        val dir: File? = if (fileDirFile.exists()) {
            fileDirFile
        } else {
            return localFileName
        }

        if (localFileName == null) {
            return localFileName
        }

        var outFile = File(dir, localFileName)
        var count = 1

        // 检查文件是否存在，如果存在则递增后缀名直到找到一个未使用的路径  
        val extensionIndex = localFileName.lastIndexOf(".")
        // A dot at index 0 does not count as an extension, so ".hidden" becomes ".hidden(1)".
        val baseName = if (extensionIndex > 0) {
            localFileName.substring(0, extensionIndex)
        } else {
            localFileName
        }
        val extension = if (extensionIndex > 0) {
            localFileName.substring(extensionIndex)
        } else {
            ""
        }

        // The original name is checked first, and numbering starts at 1 only once it exists.
        while (outFile.exists()) {
            localFileName = "${baseName}(${count})${extension}"
            outFile = File(dir, localFileName)
            count++
        }
        return localFileName
    }
}
