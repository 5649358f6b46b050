/*
 * Acts as the WebView's browser-UI callback handler, mostly logging events and otherwise deferring
 * to the base WebChromeClient. Progress, title, console and file-chooser events go to the debug
 * log. Console messages, JavaScript alert, confirm and prompt, geolocation prompts and the file
 * chooser then run or return the base implementation, so platform defaults decide the result.
 * Permission requests, custom views and the openFileChooser variants have empty bodies and take no
 * action.
 */
package com.pelnemex.documentscan.view.web

import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.annotation.RequiresApi

class LightPDFWebChromeClient : WebChromeClient() {

    private val TAG = "WXWebChromeClient"

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onPermissionRequest(request: PermissionRequest) {
        // 权限请求不做处理
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        Log.d(TAG, "onProgressChanged newProgress:$newProgress")
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        Log.d(TAG, "onReceivedTitle title:$title")
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
    }

    override fun onHideCustomView() {
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
        return super.onJsAlert(view, url, message, result)
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
        return super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult): Boolean {
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // Safe calls mean a null message logs the text null for level and message instead of
        // throwing.
        Log.d(TAG, "onConsoleMessage level:${consoleMessage?.messageLevel()?.name} message:${consoleMessage?.message()}")
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        Log.d(TAG, "onShowFileChooser")
        // Returns the base result, false, so WebView treats the chooser as not handled and
        // filePathCallback is not used here.
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

    /**
     * The value callback is never invoked here; the two overloads below, declared without
     * override, are empty as well.
     */
    override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {

    }

    fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {}

    fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {}

}
