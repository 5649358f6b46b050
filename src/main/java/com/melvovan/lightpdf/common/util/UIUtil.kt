/*
 * Maps file types and file suffixes to display labels, icon types and drawable ids. It also holds
 * small screen helpers: navigation bar height, status bar icon colour, a permission tips dialog,
 * and scaling of sizes from a 375-wide design. Suffix lookups match exact strings without a
 * leading dot, so case matters. The two suffix mappers differ: caj and ofd get their own drawables
 * in getResIdBySuffix but fall to FileIconType.PDF in getFileIconBySuffix.
 */
package com.melvovan.lightpdf.common.util

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.db.bean.FileIconType
import kotlin.math.roundToInt

/**
 * 根据文件icon缩略图类型获取对应标识符
 */
fun getFlagByIconType(type: FileIconType): String {
    // Types without a branch, such as PDF and ZIP, become UNKNOWN.
    val titleStr = when (type) {
        FileIconType.WORD -> {
            "WORD"
        }
        FileIconType.EXCEL -> {
            "EXCEL"
        }
        FileIconType.PPT -> {
            "PPT"
        }
        FileIconType.JPG -> {
            "JPG"
        }
        FileIconType.PNG -> {
            "PNG"
        }
        FileIconType.TXT -> {
            "TXT"
        }
        FileIconType.OCR -> {
            "OCR"
        }
        FileIconType.CAD -> {
            "CAD"
        }
        else -> {
            "UNKNOWN"
        }
    }
    return titleStr
}
//根据文件icon缩略图类型获取对应资源id
fun getResIdByIconType(type: FileIconType): Int {
   return when (type) {
        FileIconType.CAD -> {
            R.drawable.lightpdf__convert_cad

        }
        FileIconType.EXCEL -> {
            R.drawable.lightpdf__convert_excel
        }
        FileIconType.PPT -> {
            R.drawable.lightpdf__convert_ppt

        }
        FileIconType.JPG -> {
            R.drawable.lightpdf__convert_jpg
        }
        // ZIP shares the PNG drawable. PDF and other unlisted types get the default cloud document
        // image.
        FileIconType.PNG,FileIconType.ZIP-> {
            R.drawable.lightpdf__convert_png

        }
        FileIconType.TXT -> {
            R.drawable.lightpdf__convert_txt
        }
        FileIconType.WORD -> {
            R.drawable.lightpdf__convert_word

        }
        FileIconType.OCR -> {
            R.drawable.lightpdf__convert_ocr
        }
        else -> {
            R.drawable.lightpdf__cloud_document_image_default
        }
    }
}

fun getFileIconBySuffix(suffix: String): FileIconType {
    // Any suffix not listed, including pdf and an empty string, is treated as PDF.
    return when (suffix) {
        "zip" -> {
            FileIconType.ZIP //png图标和zip一样
        }

        "doc","docx" -> {
            FileIconType.WORD

        }

        "xls","xlsx" -> {
            FileIconType.EXCEL
        }


        "ppt","pptx" -> {
            FileIconType.PPT
        }


        "jpg", "heic", "jpeg", "webp" -> {
            FileIconType.JPG
        }

        "txt" -> {
            FileIconType.TXT
        }

        "png" -> {
            FileIconType.PNG
        }

        "dwg","dxf" -> {
            FileIconType.CAD
        }
        else ->{
            FileIconType.PDF
        }
    }
}

fun getResIdBySuffix(suffix:String):Int{
    return when (suffix) {
        "doc","docx" -> {
            R.drawable.lightpdf__convert_word

        }

        "xls","xlsx" -> {
            R.drawable.lightpdf__convert_excel
        }

        "caj"->{
            R.drawable.lightpdf__convert_caj
        }

        "ofd"->{
            R.drawable.lightpdf__convert_ofd
        }

        "ppt","pptx" -> {
            R.drawable.lightpdf__convert_ppt
        }


        "jpg", "heic", "jpeg", "webp" -> {
            R.drawable.lightpdf__convert_jpg
        }

        "txt" -> {
            R.drawable.lightpdf__convert_txt
        }

        "png", "zip" -> {
            R.drawable.lightpdf__convert_png
        }

        "dwg","dxf" -> {
            R.drawable.lightpdf__convert_cad
        }

        else -> {
            R.drawable.lightpdf__cloud_document_image_default
        }

    }
}


//获取底部导航栏高度
fun getNavigationBarHeight(activity: Activity): Int {
    // Returns 0 when no bar is detected, even if the system dimension exists.
    if (!checkHasNavigationBar(activity)) {
        return 0
    }
    val resources = activity.resources
    // getIdentifier returns 0 when the system dimension is not defined, which also leads to 0.
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    if (resourceId > 0) {
        return resources.getDimensionPixelSize(resourceId)
    }
    return 0
}

//检测底部导航栏是否显示
private fun checkHasNavigationBar(activity: Activity): Boolean {
    val windowManager = activity.windowManager
    val d = windowManager.defaultDisplay
    val realDisplayMetrics = DisplayMetrics()
    d.getRealMetrics(realDisplayMetrics)
    val realHeight = realDisplayMetrics.heightPixels
    val displayMetrics = DisplayMetrics()
    d.getMetrics(displayMetrics)
    val displayHeight = displayMetrics.heightPixels
    // The real height minus the usable height is compared with the status bar height. With 2400
    // real, 2232 usable and an 80 px status bar, 168 > 80, so a navigation bar is assumed.
    return if (realHeight - displayHeight > StatusBarUtil.getStatusBarHeight(activity)) {
        true
    } else {
        false
    }
}
fun createSDCardTipDialog(context: Context):PermissionTipsDialogFragment{
    val title =context.getString(R.string.ds__album_permission_title)
    val message =context.getString(R.string.ds__album_permission_detail)
    return PermissionTipsDialogFragment.getInstance(title, message)
}


fun setStatusBarFontColor(activity: Activity,isDark:Boolean){
    if(isDark){
        // The light-status-bar flag gives dark icons. Both branches replace the whole
        // systemUiVisibility value, so any flags set earlier are cleared.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }else{
        activity.window.decorView.systemUiVisibility = 0
    }

}

fun sizeTransform(size: Int): Int {
    // Scales a size from a 375-wide design to the screen width: 16 on a 1080-wide screen gives
    // 46.08, rounded to 46.
    return (size * AppConfig.screen().getScreenWidth() * 1.0f / 375).roundToInt()
}
