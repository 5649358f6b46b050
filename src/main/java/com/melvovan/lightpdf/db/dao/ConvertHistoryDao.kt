/*
 * Room accessors for conversion history rows. Every list query sorts by last_update_time
 * descending, so the most recently updated task comes first. The type parameter filters on
 * task_type and defaults to 0. The name search wraps the key as '%key%' in a LIKE, so it matches
 * anywhere in show_name, and any % or _ inside the key acts as a wildcard.
 */
package com.melvovan.lightpdf.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean

@Dao
interface ConvertHistoryDao {
    /**
     * REPLACE overwrites a stored row that has the same key, and the returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertHistory(convertHistoryBean: ConvertHistoryBean): Long

    @Delete
    fun delete(convertHistoryBean: ConvertHistoryBean)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateHistory(convertHistoryBean: ConvertHistoryBean)

    /**
     * 根据名字模糊搜索
     */
    @Query("SELECT * FROM convert_history_table WHERE task_type == :type AND show_name LIKE '%' || :key || '%' ORDER BY last_update_time DESC")
    fun searchHistoryByKey(key: String, type: Int = 0): List<ConvertHistoryBean>

    /**
     * 获取所有历史
     */
    @Query("SELECT * FROM convert_history_table ORDER BY last_update_time DESC")
    fun getAllHistory(): List<ConvertHistoryBean>

    /**
     * 根据类型筛选历史
     */
    @Query("SELECT * FROM convert_history_table WHERE task_type == :type ORDER BY last_update_time DESC")
    fun getHistoryByType(type: Int = 0): List<ConvertHistoryBean>

    /**
     * 根据path获取历史
     */
    @Query("SELECT * FROM convert_history_table WHERE path == :path LIMIT 1")
    fun findHistoryByPath(path: String): ConvertHistoryBean

    /**
     * 根据id获取历史
     */
    @Query("SELECT * FROM convert_history_table WHERE id == :id LIMIT 1")
    fun findHistoryById(id: Long): ConvertHistoryBean
}
