/*
 * Describes one converted or scanned file as a row of convert_history_table. The row can also be
 * passed between components as a Parcelable. pathToBean builds a row from a path by reading the
 * file's metadata from disk. pathToType derives the icon type from the file extension, both there
 * and as the constructor default.
 */
package com.melvovan.lightpdf.db.bean

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.File
import kotlinx.parcelize.Parcelize

@Entity(
    tableName = "convert_history_table"
)
/**
 * The type default is computed from path only when the caller omits it, so a passed type can
 * disagree with the extension.
 */
@Parcelize
data class ConvertHistoryBean(
    @PrimaryKey(autoGenerate = true)
    var id: Long,

    @ColumnInfo(name = "path")
    var path: String,

    @ColumnInfo(name = "show_name")
    var showName: String,

    @ColumnInfo(name = "last_update_time")
    var lastUpdateTime: Long,

    @ColumnInfo(name = "size")
    var size: Long,

    @ColumnInfo(name = "history_type")
    val type: FileIconType = pathToType(path),

    @ColumnInfo(name = "json_path")
    var jsonPath: String? = null,

    @ColumnInfo(name = "password")
    var password: String? = null,

    @ColumnInfo(name = "task_type")
    var taskType: Int = TASK_TYPE_CONVERT,
) : Parcelable {
    companion object {
        /**
         * Stored in task_type to tell conversion rows from scanner rows.
         */
        const val TASK_TYPE_CONVERT = 0
        const val TASK_TYPE_SCANNER = 1

        /**
         * An id of 0 lets autoGenerate assign the key on insert. For a missing file,
         * File.lastModified and length both return 0.
         */
        fun pathToBean(path: String, password: String?): ConvertHistoryBean {
            val file = File(path)
            return ConvertHistoryBean(
                id = 0,
                path = path,
                showName = file.name,
                lastUpdateTime = file.lastModified(),
                size = file.length(),
                type = pathToType(path),
                password = password
            )
        }

        // Maps the file extension (case-insensitive) to an icon type
        fun pathToType(path: String): FileIconType {
            // With no dot, the whole path becomes the suffix, so "notes" gives UNKNOWN.
            // "Report.PDF" lowercases to "pdf" and gives PDF.
            val suffix = path.substringAfterLast(".").lowercase()
            // "json" maps to OCR, and any unlisted extension such as "jpeg" falls to UNKNOWN.
            return when (suffix) {
                "doc", "docx" -> FileIconType.WORD
                "xls", "xlsx" -> FileIconType.EXCEL
                "ppt", "pptx" -> FileIconType.PPT
                "pdf" -> FileIconType.PDF
                "png" -> FileIconType.PNG
                "jpg" -> FileIconType.JPG
                "txt" -> FileIconType.TXT
                "zip" -> FileIconType.ZIP
                "cad" -> FileIconType.CAD
                "json" -> FileIconType.OCR
                else -> FileIconType.UNKNOWN
            }
        }
    }

    /**
     * Overrides the data-class toString with a fixed field list that omits taskType.
     */
    override fun toString(): String {
        return "ConvertHistoryBean(id=$id, path='$path', showName='$showName', lastUpdateTime=$lastUpdateTime, size=$size, type=$type, jsonPath=$jsonPath, password=$password)"
    }
}
