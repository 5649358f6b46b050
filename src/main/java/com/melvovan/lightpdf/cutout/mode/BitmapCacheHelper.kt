package com.melvovan.lightpdf.cutout.mode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import com.melvovan.lightpdf.common.util.createTempFileByName
import java.io.FileOutputStream
import java.util.UUID

/**
 * 编辑步骤的位图缓存：位图写入临时目录的文件（路径即缓存键），最近用过的留在内存中。
 * Bitmap cache for edit steps: each bitmap is written to a temp file whose path is its key, and the
 * recently used ones stay in memory.
 */
class BitmapCacheHelper private constructor() {

    private val memory = object : LruCache<String, Bitmap>(MEMORY_BYTES) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    /** 写入缓存，返回缓存路径；无法建文件时返回 null / returns the cache path, or null */
    fun cacheBitmap(bitmap: Bitmap, isJpg: Boolean = false): String? {
        val file = createTempFileByName("cache_" + UUID.randomUUID() + if (isJpg) ".jpg" else ".png")
            ?: return null
        FileOutputStream(file).use {
            bitmap.compress(if (isJpg) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG, 100, it)
        }
        memory.put(file.absolutePath, bitmap)
        return file.absolutePath
    }

    /** 按缓存路径取位图：先内存，后文件 / by cache path: memory first, then the file */
    fun getCachedBitmap(path: String?): Bitmap? {
        if (path.isNullOrEmpty()) {
            return null
        }
        return memory.get(path) ?: BitmapFactory.decodeFile(path)?.also { memory.put(path, it) }
    }

    /** 清空内存中的位图（文件保留）/ drops the in-memory bitmaps; the files stay */
    fun clearMemory() {
        memory.evictAll()
    }

    companion object {
        /** 内存缓存上限：可用内存的 1/8 / an eighth of the heap */
        private val MEMORY_BYTES = (Runtime.getRuntime().maxMemory() / 8).toInt()

        private val instance by lazy { BitmapCacheHelper() }

        fun get(): BitmapCacheHelper = instance
    }
}
