/*
 * Wraps a java-websocket client with a dedicated HandlerThread that runs connect, send and close
 * in order, plus a heartbeat and an inactivity timeout. initThread must run before connect,
 * because every network call is posted to the handler and is silently skipped while it is null.
 * Messages sent while the connection is not open are queued in cacheMessage and flushed after
 * onOpen, but heartbeat pings "p" are not queued. Each send schedules a ping heartbeat seconds
 * later, and each open or incoming message pushes a close timer back to three heartbeats.
 */
package com.melvovan.lightpdf.clouddoc.websocket

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.pelnemex.common.logger.Logger
import java.net.URI
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.extensions.permessage_deflate.PerMessageDeflateExtension
import org.java_websocket.handshake.ServerHandshake

class WxWebSocketClient {
    companion object {
        private const val TAG = "WxWebSocketClient"
    }

    interface WebSocketCallback {
        fun onOpen(status: String?)
        fun onMessage(message: String?)
        fun onError(ex: Exception?)
        fun onClose(code: Int, reason: String?)
    }

    private var handler: Handler? = null

    private var client: WebSocketClient? = null

    private var isConnectOpen = false

    /**
     * Interval in seconds: 10 gives a ping after 10 s without sending and a close after 30 s
     * without receiving.
     */
    private val heartbeat: Int = 10

    /**
     * The two handler message codes must differ so that each removeMessages call cancels only its
     * own timer.
     */
    private val heartbeatMessageId = 0x000f

    private val heartbreakMessageId = 0x00ff

    private val cacheMessage = mutableListOf<String>()

    /**
     * Removing the pending message first keeps only one close scheduled, so it fires heartbeat * 3
     * seconds after the most recent call.
     */
    private fun heartbreak() {
        Logger.d(TAG, "heartbreak")
        handler?.removeMessages(heartbreakMessageId)
        handler?.sendEmptyMessageDelayed(heartbreakMessageId, heartbeat * 3 * 1000L)
    }

    private fun sendAllCacheMessage() {
        // The queue is copied and cleared under the lock, so each cached message is taken only
        // once. Sending happens after the lock is released.
        val messages = synchronized(cacheMessage) {
            if (!isConnectOpen) {
                return
            }
            cacheMessage.toList().also { cacheMessage.clear() }
        }
        messages.forEach {
            sendMessage(it)
        }
    }

    private fun sendHeartbeat() {
        Logger.d(TAG, "sendHeartbeat")
        handler?.removeMessages(heartbeatMessageId)
        handler?.sendEmptyMessageDelayed(heartbeatMessageId, heartbeat * 1000L)
    }

    fun close() {
        // The queue and the flag are reset at once, but the socket close runs on the handler
        // thread, after any sends that were posted earlier.
        Logger.d(TAG, "close isConnectOpen:${isConnectOpen}")
        synchronized(cacheMessage) { cacheMessage.clear() }
        isConnectOpen = false
        handler?.post {
            try {
                client?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            client = null
        }
    }

    fun connect(url: String, callback: WebSocketCallback) {
        // A second connect is refused while a client exists. onClose and onError clear client so
        // that a later connect can go ahead.
        if (isConnectOpen || client != null) {
            Logger.d(
                TAG,
                "connect check isConnectOpen:${isConnectOpen} init:${client != null}"
            )
            return
        }
        Logger.d(TAG, "start connect")
        val uri = URI(url)
        val draft = Draft_6455(PerMessageDeflateExtension())
        client = object : WebSocketClient(uri, draft) {
            override fun onOpen(handshakedata: ServerHandshake?) {
                Log.d(TAG, "onOpen:${handshakedata}")
                // The flag must be set before the flush, or sendAllCacheMessage would return early
                // and sendMessage would queue the messages again.
                isConnectOpen = true
                callback.onOpen(handshakedata?.httpStatusMessage)
                sendHeartbeat()
                heartbreak()
                sendAllCacheMessage()
            }

            override fun onMessage(message: String?) {
                callback.onMessage(message)
                heartbreak()
            }

            override fun onClose(code: Int, reason: String?, remote: Boolean) {
                isConnectOpen = false
                client = null
                callback.onClose(code, reason)
            }

            override fun onError(ex: Exception?) {
                isConnectOpen = false
                client = null
                callback.onError(ex)
            }

        }
        handler?.post {
            try {
                client?.connect()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun initThread() {
        if (handler != null) {
            return
        }
        val thread = HandlerThread("WxWebSocketClient", 0)
        thread.start()
        val looper = thread.looper
        handler = Handler(looper) {
            Logger.d(TAG, "Handler message:$it")
            when (it.what) {
                // The inactivity timer has expired with no open or incoming message, so the
                // connection is closed.
                heartbreakMessageId -> {
                    close()
                }
                heartbeatMessageId -> {
                    sendMessage("p")
                }
            }
            true
        }
    }


    fun sendMessage(message: String) {
        Logger.d(TAG, "sendMessage msg:$message isConnectOpen:${isConnectOpen}")
        synchronized(cacheMessage) {
            if (!isConnectOpen) {
                // Pings are dropped rather than queued, so the queue holds only the caller's
                // messages.
                if (message != "p") {
                    cacheMessage.add(message)
                }
                return
            }
        }
        handler?.post {
            try {
                client?.send(message)
                // Each successful send moves the next ping back, so pings go out only after
                // heartbeat seconds with no outgoing traffic.
                sendHeartbeat()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
