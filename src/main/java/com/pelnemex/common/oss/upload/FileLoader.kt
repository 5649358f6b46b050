/*
 * Loads a file's bytes from a Uri or a path; the nullable return lets an implementation report no
 * data.
 */
package com.pelnemex.common.oss.upload

import android.net.Uri

interface FileLoader {
    fun loadFile(fileUri: Uri): ByteArray?

    fun loadFile(filePath: String): ByteArray?
}
