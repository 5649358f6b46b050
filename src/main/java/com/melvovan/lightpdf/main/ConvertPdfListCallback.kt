/*
 * Forwards the chosen file paths to the activity's PDF conversion, passing true.
 */
package com.melvovan.lightpdf.main

class ConvertPdfListCallback(private val activity: MainHostComposeActivity) : (List<String>) -> Unit {
    override fun invoke(pathList: List<String>) {
        activity.convertToPDF(pathList, true)
    }
}
