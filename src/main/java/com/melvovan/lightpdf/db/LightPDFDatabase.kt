/*
 * Declares the Room database with three entity tables at schema version 6 and exposes one lazily
 * built shared instance. Older databases on disk are upgraded through five migrations, each
 * covering one version step. Room then checks the resulting tables against the entity annotations,
 * so the column names, types and nullness in these SQL statements must match the beans. Callers
 * reach the tables only through the three DAO accessors on the instance.
 */
package com.melvovan.lightpdf.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.db.bean.ChatHistoryBean
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import com.melvovan.lightpdf.db.dao.ChatHistoryDao
import com.melvovan.lightpdf.db.dao.ConvertHistoryDao
import com.melvovan.lightpdf.db.dao.LocalDocumentDao

@Database(
    entities = [ConvertHistoryBean::class, LocalDocumentInfo::class, ChatHistoryBean::class],
    version = 6,
    exportSchema = true
)
abstract class LightPDFDatabase : RoomDatabase() {
    companion object {
        /**
         * Lazy runs this block once and caches its result, so if the application context is still
         * null on first access, null is kept for every later call as well.
         */
        val instance: LightPDFDatabase? by lazy {
            val context = GlobalApplication.context ?: return@lazy null
            // Room chains the registered migrations, so a database at version 3 runs 3→4, then
            // 4→5, then 5→6. allowMainThreadQueries lets DAO calls run on the UI thread.
            Room.databaseBuilder(context, LightPDFDatabase::class.java, "Android LightPDF")
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .allowMainThreadQueries()
                .build()
        }

        /**
         * Creates local_document_table keyed by uuid; password is the only nullable column.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE local_document_table(" +
                            "uuid TEXT NOT NULL DEFAULT ''," +
                            "updated_at INT NOT NULL DEFAULT 0," +
                            "file_path TEXT NOT NULL DEFAULT ''," +
                            "need_password INT NOT NULL DEFAULT 0," +
                            "password TEXT," +
                            "collect INT NOT NULL DEFAULT 0, " +
                            "PRIMARY KEY(uuid))"
                )
            }
        }

        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing conversion rows receive a null password.
                database.execSQL("ALTER TABLE convert_history_table ADD password TEXT Default NULL")
            }
        }

        private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The id key starts at 0 by default, and ChatHistoryBean later generates ids on
                // insert.
                database.execSQL(
                    "CREATE TABLE chat_history_table(" +
                            "id INTEGER NOT NULL DEFAULT 0," +
                            "keyword TEXT NOT NULL DEFAULT ''," +
                            "file_hash TEXT NOT NULL DEFAULT ''," +
                            "real_task_id TEXT NOT NULL DEFAULT ''," +
                            " PRIMARY KEY(id))"
                )
            }
        }

        private val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing chat rows get an empty conversation id so the NOT NULL constraint
                // holds.
                database.execSQL("ALTER TABLE chat_history_table ADD conversation_id TEXT NOT NULL DEFAULT ''")
            }
        }


        private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows default to 0, which equals ConvertHistoryBean.TASK_TYPE_CONVERT.
                database.execSQL("ALTER TABLE convert_history_table ADD task_type INT NOT NULL DEFAULT 0")
            }
        }
    }


    /**
     * Room generates the implementations of these DAO accessors.
     */
    abstract fun convertHistoryDao(): ConvertHistoryDao
    abstract fun localDocumentDao(): LocalDocumentDao
    abstract fun chatHistoryDao(): ChatHistoryDao
}
