/*
 * Room accessors for local_document_table. Rows are matched by uuid, and the full list comes back
 * with the newest updated_at first.
 */
package com.melvovan.lightpdf.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo

@Dao
interface LocalDocumentDao {

    /**
     * Accepts any number of rows, and a row whose uuid already exists replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLocalDoc(vararg localDocumentInfo: LocalDocumentInfo)

    @Delete
    fun delete(localDocumentInfo: LocalDocumentInfo)

    @Update
    fun updateLocalDoc(localDocumentInfo: LocalDocumentInfo)

    /**
     * 获取所有本地文档
     */
    @Query("SELECT * FROM local_document_table ORDER BY updated_at DESC")
    fun getAllLocalDoc(): List<LocalDocumentInfo>

}
