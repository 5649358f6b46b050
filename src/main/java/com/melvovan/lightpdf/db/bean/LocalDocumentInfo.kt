/*
 * Room row for a locally opened document, keyed by uuid. Parcelize makes it Parcelable, so a whole
 * row can be passed in an Intent or Bundle.
 */
package com.melvovan.lightpdf.db.bean

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

@Entity(tableName = "local_document_table")
@Parcelize
data class LocalDocumentInfo(
    @PrimaryKey
    @ColumnInfo(name = "uuid")
    val uuid: String,

    @ColumnInfo(name = "file_path")
    var realFilePath: String,

    @ColumnInfo(name = "updated_at")
    var updated_at: Long,

    @ColumnInfo(name = "need_password", index = false)
    val need_password: Int,

    @ColumnInfo(name = "password")
    var password: String?,

    @ColumnInfo(name = "collect", index = false)
    var collect: Int,
) : Parcelable
