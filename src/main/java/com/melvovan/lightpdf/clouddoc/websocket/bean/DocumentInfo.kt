/*
 * Parcelable record of a shared cloud document. equals and hashCode use only document_id and
 * resource_id, so two copies that differ in filename, permission, password or timestamps still
 * compare equal.
 */
package com.melvovan.lightpdf.clouddoc.websocket.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DocumentInfo(
    var filename: String,
    val size: Long,
    val cover_url: String,
    val file_url: String,
    var permission: Int,
    val user_id: Int,
    var updated_at: Long,
    val document_id: String,
    val resource_id: String,
    val shared_at: Int,
    val need_password: Int,
    var password: String?,
    var collect: Int,
    var device_id: String? = null
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DocumentInfo
        if (document_id != other.document_id) return false
        if (resource_id != other.resource_id) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes the same two fields that equals compares, using the multiplier 31, so objects
        // that are equal always have equal hashes.
        var result = document_id.hashCode()
        result = 31 * result + resource_id.hashCode()
        return result
    }
}
