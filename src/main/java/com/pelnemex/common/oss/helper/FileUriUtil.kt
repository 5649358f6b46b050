/*
 * Turns a content or file Uri into a file name, or into an extension with a leading dot.
 * getFileName uses the provider's display name for content URIs and the file's name for file URIs.
 * When neither applies, it falls back to a random UUID joined with getFileExtension's result.
 */
package com.pelnemex.common.oss.helper

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.net.toFile
import java.io.File
import java.util.UUID

object FileUriUtil {
    @JvmStatic
    private fun generateRandomFileName(context: Context, fileUri: Uri?): String {
        // getFileExtension already returns the leading "."
        return UUID.randomUUID().toString() + getFileExtension(context, fileUri)
    }

    @JvmStatic
    fun getFileExtension(context: Context, fileUri: Uri?): String {
        fileUri ?: return ""
        // For content URIs the extension comes from the MIME type the resolver reports, so
        // "image/png" maps to "png" and then ".png".
        val extension: String? = if (fileUri.scheme == ContentResolver.SCHEME_CONTENT) {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(fileUri))
        } else {
            // Other schemes rebuild a file URL from the path so getFileExtensionFromUrl can read
            // the suffix, and a null path gives "".
            fileUri.path?.let {
                MimeTypeMap.getFileExtensionFromUrl(
                    Uri.fromFile(
                        File(it)
                    ).toString()
                )
            } ?: ""
        }

        return if (extension?.isNotEmpty() == true) {
            ".$extension"
        } else {
            ""
        }
    }

    @JvmStatic
    fun getFileName(context: Context, fileUri: Uri): String {
        fileUri.scheme?.let {
            when (it) {
                ContentResolver.SCHEME_CONTENT -> {
                    return queryDisplayName(context, fileUri) ?: generateRandomFileName(context, fileUri)
                }
                ContentResolver.SCHEME_FILE -> {
                    val file = fileUri.toFile()
                    return file.name
                }
            }
        }
        return generateRandomFileName(context, fileUri)
    }

    @JvmStatic
    private fun queryDisplayName(context: Context, fileUri: Uri): String? {
        var displayName: String? = null
        try {
            val cursor: Cursor? = context.contentResolver.query(fileUri, null, null, null, null, null)
            cursor?.use { c -> c.apply {
                moveToFirst()
                val nameIndex: Int = getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // getColumnIndex gives -1 when the column is absent, and this range check then
                // leaves displayName null.
                if (nameIndex in 0 until columnCount) {
                    displayName = getString(nameIndex)
                }
            }
            }
        } catch (e: Exception) {
            //do nothing
        }
        // Null here, from a missing cursor, a missing column or any caught exception, makes
        // getFileName use a random name.
        return displayName
    }

}
