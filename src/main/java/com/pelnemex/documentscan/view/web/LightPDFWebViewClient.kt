/*
 * Watches a WebView's page loads, logging navigation, resource and error events. Page start, page
 * finish and legacy load errors are forwarded to an optional OnPageLoadListener. A resource URL
 * under the editor output path also posts true on the WordPreviewLoadOver event bus channel. Every
 * override calls or returns the base WebViewClient behaviour, so loading, interception and URL
 * handling stay at platform defaults.
 */
package com.pelnemex.documentscan.view.web

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.logger.Logger

/**
 * With the default null listener, page and error events are only logged.
 */
class LightPDFWebViewClient(
    private val callback: OnPageLoadListener? = null
) : WebViewClient() {

    private val TAG = "WXWebViewClient"

    override fun onLoadResource(view: WebView?, url: String) {
        Log.d(TAG, "onLoadResource url:$url")
        // This is a plain substring match on every resource, so a page loading several matching
        // resources posts true once for each.
        if (url.contains("/tasks/output/editor/")) {
            LiveEventBus.get().with(
                "WordPreviewLoadOver"
            ).postValue(true)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        Log.d(TAG, "onPageFinished")
        callback?.onPageLoadFinished()
    }

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        callback?.onPageLoadStart()
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // Only API 24 and above log the error details; super has already run on every level.
        if(Build.VERSION.SDK_INT > 23){
            Logger.d(TAG,"---------onReceivedError------>code:" + error?.errorCode + "description:" + error?.description)
        }
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        //网络访问失败的处理
        super.onReceivedHttpError(view, request, errorResponse)
        Logger.d(TAG, "---------onReceivedHttpError------>requestUrl:" + request?.url + "errorResponse:" + errorResponse?.reasonPhrase)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        //https网站证书错误
        super.onReceivedSslError(view, handler, error)
        // The base call made just before this cancels the load through the handler by default, so
        // the page does not proceed past the certificate error.
        Logger.d(TAG, "---------onReceivedSslError------>" + error?.url)
    }

    /**
     * Only this older overload reaches the listener; the base three-argument onReceivedError,
     * called at the top of that override, forwards main-frame errors here.
     */
    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)

        Logger.d(TAG, "errorCode-->${errorCode}\ndescription-->${description}\nfailingUrl-->${failingUrl}")
        callback?.onReceivedError(errorCode, description, failingUrl)
    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        return super.shouldInterceptRequest(view, url)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        return super.shouldInterceptRequest(view, request)
    }


    /**
     * Returning the base value, false, leaves WebView to load every URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        Log.d(TAG, "shouldOverrideUrlLoading url:$url")
        return super.shouldOverrideUrlLoading(view, url)
    }

    interface OnPageLoadListener {
        fun onPageLoadStart();

        fun onPageLoadFinished();

        fun onReceivedError(errorCode: Int, description: String, failingUrl: String);
    }
}
