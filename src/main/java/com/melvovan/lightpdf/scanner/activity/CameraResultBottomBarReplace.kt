/*
 * Function object that forwards a bottom-bar click to the callback's replace().
 */
package com.melvovan.lightpdf.scanner.activity

class CameraResultBottomBarReplace(private val callback: CameraResultActivity.BottomBarCallBack) :() -> Unit {
    override fun invoke() {
        callback.replace()
    }
}
