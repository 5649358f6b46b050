/*
 * Helpers that copy files and asset streams in 100 KB chunks and build paths for output, temporary
 * and image files under the conversionDir, tempDir and imageDir locations. Other helpers strip a
 * path down to its bare name and size a bitmap decode to the free heap. The copy functions create
 * sandBoxDir before writing and return false instead of throwing. The path builders create the
 * target folder but not the file itself. createPDFFile and createTempPDFFile are thin wrappers
 * over createFile and createTempFile.
 */
package com.melvovan.lightpdf.common.util

import android.graphics.BitmapFactory
import android.util.Log
import androidx.annotation.WorkerThread
import com.melvovan.lightpdf.GlobalApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 检测文件是否正常
 */
public fun checkFileWorks(path: String): Boolean {
    val file = File(path)
    // A file counts as not working if it is missing or exists with zero bytes.
    return file.exists() && file.length() > 0L
}

/**
 * 将 main->assets 中的文件复制到磁盘沙盒中
 */
@WorkerThread
fun copyAssetsFile(assetPath: String, dst: String): Boolean {
    try {
        // Without an application context there is no AssetManager, so the copy ends with false.
        val assetManager = GlobalApplication.getContext()?.assets ?: return false
        assetManager.open(assetPath).use { inputStream ->
            val file = File(sandBoxDir)
            if (!file.exists()) file.mkdirs()
            FileOutputStream(File(dst)).use { fs ->

                val byteCount = 1024 * 100
                // Each read may fill only part of the buffer, so only the count it returns is
                // written.
                val buffer = ByteArray(byteCount)
                var byteCount2: Int
                var run = true
                while (run) {
                    byteCount2 = inputStream.read(buffer)
                    if (byteCount2 != -1) {
                        fs.write(buffer, 0, byteCount2)
                    } else {
                        run = false
                    }
                }

                fs.flush()
            }
        }
        return true
    } catch (t: Exception) {
        t.printStackTrace()
    }
    return false
}

/**
 * 将 srcDir 目录中的文件全部复制到 dst 目录下
 */
@WorkerThread
fun copyDirToDir(srcDir: File, dst: File): Boolean {
    if (!srcDir.exists()) return false

    if (!dst.exists()) {
        dst.mkdirs()
    }

    // listFiles gives null for a directory it cannot list, and then nothing is copied. Only direct
    // children are visited, and each goes to copyFile under the same name.
    srcDir.listFiles()?.forEach {
        val dstFile = File(dst, it.name)
        copyFile(it.absolutePath, dstFile.absolutePath)
    }
    // The result only shows whether srcDir existed, not whether each copyFile call succeeded.
    return true
}

/**
 * 从一个文件复制到另一个文件
 */
@WorkerThread
fun copyFile(src: String, dst: String): Boolean {
    try {
        val source = File(src)
        val inputStream: InputStream = FileInputStream(source)
        inputStream.use {

            val file = File(sandBoxDir)
            if (!file.exists()) file.mkdirs()
            FileOutputStream(File(dst)).use { fs ->

                val byteCount = 1024 * 100
                val buffer = ByteArray(byteCount)
                var byteCount2: Int
                var run = true
                while (run) {
                    byteCount2 = inputStream.read(buffer)
                    if (byteCount2 != -1) {
                        fs.write(buffer, 0, byteCount2)
                    } else {
                        run = false
                    }
                }

                fs.flush()
            }
        }
        return true
    } catch (t: Exception) {
        t.printStackTrace()
    }
    return false
}

/**
 * Timestamp pattern for default names, created on first use and shared by every createFile call.
 */
private val dateFormat by lazy { SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()) }

/**
 * 获取输出文件的路径
 */
fun createFile(fileName: String? = null, suffix: String = ".pdf"): File? {
    try {
        val targetDir = File(conversionDir)
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }

        val timeStamp = dateFormat.format(Date())
        // A name passed by the caller is used as is, and the suffix is not added. A null or empty
        // name gives Scanner_ plus the yyyyMMdd_HHmmss timestamp plus the suffix.
        val realName = if (!fileName.isNullOrEmpty()) {
            fileName
        } else {
            //默认文件名
            "Scanner_$timeStamp$suffix"
        }
        return File(targetDir.absolutePath + File.separator + realName)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * 创建图片文件
 * folderName 文件夹所属类型
 */
fun createImageFile(transparent: Boolean = false, folderName: String = "camera"): File? {
    try {
        val folder =
            File(imageDir + File.separator + folderName)
        if (!folder.exists()) {
            folder.mkdirs()
        }

        // Names come from the millisecond clock, so two calls in the same millisecond for one
        // folder give the same path.
        var imageFileName = "IMG_" + System.currentTimeMillis()
        imageFileName += if (transparent) {
            "_CROP.png"
        } else {
            ".png"
        }
        return File(folder.absolutePath + File.separator + imageFileName)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null

}

/**
 * 获取输出pdf文件的路径
 */
fun createPDFFile(fileName: String? = null): File? {
    return createFile(fileName, ".pdf")
}

/**
 * 获取临时输出文件的路径
 */
fun createTempFile(suffix: String): File? {
    // The name is Temp_ plus the current milliseconds plus the suffix, and createTempFileByName
    // places it in tempDir.
    return createTempFileByName("Temp_" + System.currentTimeMillis() + suffix)
}

/**
 * 获取具体临时输出文件的路径
 */
fun createTempFileByName(name: String): File? {
    try {
        val targetDir = File(tempDir)
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }

        return File(targetDir.absolutePath + File.separator + name)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * 获取临时输出pdf文件的路径
 */
fun createTempPDFFile(): File? {
    return createTempFile(".pdf")
}

/**
 * 根据文件路径获取文件名
 */
fun getFileNameWithoutSuffix(path: String): String {
    // Any path that isValidUrl accepts is returned whole, without trimming.
    if (isValidUrl(path)) {
        return path
    }

    val start = path.lastIndexOf("/") + 1
    var end = path.lastIndexOf(".")
    // If there is no dot after the last slash, as in /a.b/file, end falls before start, so the
    // name runs to the end and gives file. For /docs/report.v2.pdf the result is report.v2.
    if (end < start) {
        end = path.length
    }
    return path.substring(start, end)
}

/**
 * OOM优化
 */
fun getBitmapOption(path: String): BitmapFactory.Options {
    //内存变量
    var usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
    // This is the heap still open to the process: the maximum minus what is in use now.
    var memory = Runtime.getRuntime().maxMemory() - usedMemory
    val options = BitmapFactory.Options()

    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
    options.inJustDecodeBounds = true
    options.inSampleSize = 1
    BitmapFactory.decodeFile(path, options)
    val outWidth = options.outWidth
    val outHeight = options.outHeight
    // The size is estimated at 4 bytes per pixel, and the sample size doubles until that estimate
    // divided by it fits. For 4000x3000 with 20,000,000 bytes free: 48,000,000 at 1, 24,000,000 at
    // 2, 12,000,000 at 4, so 4 is chosen.
    while (outWidth * outHeight * 4.0f / options.inSampleSize > memory) {
        options.inSampleSize *= 2
    }
    Log.d(
        "FileUtil",
        "getBitmapSampleSize usedMemory:$usedMemory memory:$memory option:$options "
    )
    return options
}
