package com.pelnemex.support.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.net.toFile
import java.io.File
import java.util.UUID

/**
 * @Desc 获取文件的相关工具
 */
object FileUriUtil {

    /**
     * 过滤特殊字符
     * @param str 源字符
     * @return 新的字符
     */
    @JvmStatic
    fun filterSpecialChar(str: String): String {
        return buildString {
            for (c in str) {
                // Keeps only printable ASCII from space to tilde; tabs, newlines, other control
                // characters and all non-ASCII text are dropped, so "a\tb中c" becomes "abc", and
                // empty input gives "".
                if (c in ' '..'~') {
                    append(c)
                }
            }
        }
    }

    /**
     * Generates a random file name with a UUID and appropriate extension.
     *
     * @param context The context to access the content resolver.
     * @param uri The URI of the file.
     * @return A string containing the randomly generated file name with the correct extension.
     */
    @JvmStatic
    private fun generateRandomFileName(context: Context, uri: Uri): String {
        val uuid = UUID.randomUUID().toString() // Generate a random UUID
        // The result is either "<uuid>.png" or a bare UUID when no extension can be found.
        val extension = getFileExtension(context, uri).orEmpty() // Get the file extension (already starts with '.')
        return "$uuid$extension" // Construct the final file name
    }

    /**
     * Retrieves the file extension from a given URI.
     *
     * @param context The context to access the content resolver.
     * @param uri The URI of the file for which the extension is required.
     * @return A string containing the extension of the file including the leading period (e.g., ".jpg"), or an empty string if no extension is found.
     */
    @JvmStatic
    fun getFileExtension(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        // Content URIs are resolved through the provider's MIME type, all others through the path
        // suffix; an unknown or null type yields no extension.
        val extension = when (uri.scheme) {
            "content" -> {
                val mimeType = context.contentResolver.getType(uri)
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            }
            else -> {
                val path = uri.path
                var extension = if (path != null) {
                    // The path is wrapped as a file URI so it can be parsed as a URL, e.g.
                    // "/sdcard/a.png" gives "png".
                    MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(path)).toString())
                } else {
                    ""
                }
                if (extension == null) {
                    extension = ""
                }
                extension
            }
        }

        // The dot is added only here, so callers can append the result directly; a missing
        // extension gives "", never ".".
        return if (!extension.isNullOrEmpty()) ".${extension}" else ""
    }


    /**
     * Retrieves the display name of a file from its Uri, utilizing different methods based on the scheme of the Uri.
     * For content scheme URIs, it queries the display name using a content resolver.
     * For file scheme URIs, it extracts the file name directly from the file path.
     * If neither method is successful, it generates a random file name using the provided context and URI.
     *
     * @param context The context used to access content resolver.
     * @param fileUri The Uri of the file.
     * @return The display name of the file or a randomly generated file name if the display name is not available.
     * @throws NullPointerException if the provided fileUri is null.
     */
    @JvmStatic
    fun getFileName(context: Context, fileUri: Uri): String {
        when (fileUri.scheme) {
            "content" -> {
                // Falls back to a random name when the query fails or the provider has no display
                // name.
                queryDisplayName(context, fileUri)?.let {
                    return it
                } ?: return generateRandomFileName(
                    context,
                    fileUri
                )
            }
            "file" -> {
                // toFile() accepts only the file scheme, which this branch guarantees; the name is
                // the last path segment.
                return fileUri.toFile().name
            }
        }
        // If scheme is neither content nor file, generate a random file name
        return generateRandomFileName(context, fileUri)
    }


    /**
     * Queries the display name of a file from its content URI using the ContentResolver.
     *
     * @param context The context used to access the ContentResolver.
     * @param uri The URI of the file whose display name is to be queried.
     * @return The display name of the file as a String, or null if it cannot be determined.
     */
    @JvmStatic
    private fun queryDisplayName(context: Context, uri: Uri): String? {
        return try {
            // A null projection asks for all columns; use() closes the cursor even on the early
            // return below.
            context.contentResolver.query(uri, null, null, null, null, null)?.use { cursor ->
                cursor.moveToFirst()
                val columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                // getColumnIndex returns -1 when the column is absent, which this check rejects.
                if (columnIndex >= 0 && columnIndex < cursor.columnCount) {
                    return cursor.getString(columnIndex)
                }
            }
            null
        } catch (e: Exception) {
            // Any provider error, such as a missing permission, maps to null so the caller can
            // fall back.
            null
        }
    }

}
