/*
 * Function object that forwards a bottom-bar click to the callback's done().
 */
package com.melvovan.lightpdf.scanner.activity

class CameraResultBottomBarDone(private val callback: CameraResultActivity.BottomBarCallBack) :() -> Unit {
    override fun invoke() {
        callback.done()
    }
}
