/*
 * Room entity for chat_history_table, one row per chat record, and Parcelable so it can travel in
 * Intents and Bundles.
 */
package com.melvovan.lightpdf.db.bean

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/**
 * Its columns are those created in MIGRATION_3_4 plus conversation_id from MIGRATION_4_5.
 */
@Entity(
    tableName = "chat_history_table",
)
@Parcelize
data class ChatHistoryBean(
    @PrimaryKey(autoGenerate = true)
    var id: Long,
    @ColumnInfo(name = "keyword")
    var keyword: String,
    @ColumnInfo(name = "real_task_id")
    var realTaskId: String,
    @ColumnInfo(name = "file_hash")
    var fileHash: String,
    @ColumnInfo(name = "conversation_id")
    var conversationId: String,
) : Parcelable
