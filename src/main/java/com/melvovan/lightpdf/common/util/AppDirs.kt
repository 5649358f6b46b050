package com.melvovan.lightpdf.common.util

import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean
import java.io.File
import java.util.Locale

/**
 * 应用沙盒根目录（应用私有 files 目录），导入的文件复制到这里。
 * App sandbox root: the app's private files directory.
 */
val sandBoxDir: String
    get() = GlobalApplication.getContext()!!.filesDir.absolutePath

/** 转换、扫描结果目录 / where conversion and scan results are written */
val conversionDir: String
    get() = sandBoxDir + File.separator + "conversion"

/** 拍照、裁剪图片目录 / camera and cropped images */
val imageDir: String
    get() = sandBoxDir + File.separator + "image"

/** 临时文件目录（缓存目录下）/ temporary files, under the cache directory */
val tempDir: String
    get() = getCacheDirPath("temp")

/** 结果目录下名为 [name] 的子目录路径（不创建）/ path of sub-directory [name] of [conversionDir], not created */
fun getDirPath(name: String): String {
    return conversionDir + File.separator + name
}

/** 缓存目录下的 [dir] 子目录，不存在时创建 / sub-directory [dir] of the cache directory, created if missing */
fun getCacheDirPath(dir: String): String {
    val file = File(GlobalApplication.getContext()!!.cacheDir, dir)
    file.mkdirs()
    return file.absolutePath
}

/** 系统语言的名称（当前语言下），与 [getSelectLanguageList] 的 name 对应 */
val nowSystemLanguage: String
    get() = Locale.getDefault().getDisplayLanguage(Locale.getDefault())

/** OCR 识别支持的语言代码（接口参数 file_language）/ language codes the OCR task accepts */
private val OCR_LANGUAGES = listOf("zh", "en", "ja", "ko", "fr", "de", "es", "pt", "it", "ru")

/**
 * OCR 可选语言：name 为当前系统语言下的名称，shortName 为代码大写，englishName 为英文名称。
 * The OCR languages; names come from [Locale], in the system language and in English.
 */
fun getSelectLanguageList(): List<LanguageSelectBean> {
    val current = Locale.getDefault()
    return OCR_LANGUAGES.map {
        val locale = Locale(it)
        LanguageSelectBean(
            locale.getDisplayLanguage(current),
            it,
            it.uppercase(),
            locale.getDisplayLanguage(Locale.ENGLISH)
        )
    }
}
