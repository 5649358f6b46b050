/*
 * Room accessors for chat_history_table. Rows are read by id order or by keyword, and written with
 * REPLACE on key conflicts.
 */
package com.melvovan.lightpdf.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.melvovan.lightpdf.db.bean.ChatHistoryBean

@Dao
interface ChatHistoryDao {
    @Query("SELECT id FROM chat_history_table ORDER BY id DESC LIMIT 1")
    fun getMaxId(): Long

    /**
     * Several rows may share a keyword. Ordering by id descending returns only the newest one, or
     * null when none match.
     */
    @Query("SELECT * FROM chat_history_table WHERE keyword = :key ORDER BY id DESC LIMIT 1")
    fun getChatHistoryBean(key: String): ChatHistoryBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(chatHistoryBean: ChatHistoryBean): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(chatHistoryBean: ChatHistoryBean)
}
