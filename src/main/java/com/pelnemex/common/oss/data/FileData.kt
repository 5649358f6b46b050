/*
 * In-memory file for upload: optional name and extension plus raw bytes, compared by byte content.
 */
package com.pelnemex.common.oss.data

data class FileData(
    val fileName:String?,
    val fileExtension:String?,
    val fileBytes:ByteArray,
) {
    // Compares the byte content rather than the array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FileData

        if (fileName != other.fileName) return false
        if (fileExtension != other.fileExtension) return false
        if (!fileBytes.contentEquals(other.fileBytes)) return false

        return true
    }

    /**
     * Mixes the same three fields as equals with multiplier 31, using 0 for null strings and
     * contentHashCode for bytes, so equal instances hash equally.
     */
    override fun hashCode(): Int {
        var result = fileName?.hashCode() ?: 0
        result = 31 * result + (fileExtension?.hashCode() ?: 0)
        result = 31 * result + fileBytes.contentHashCode()
        return result
    }
}
