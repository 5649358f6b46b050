/*
 * Runs one platform speech recognition session at a time for ChatDocActivity. startSpeak replaces
 * any earlier recognizer, attaches a listener and starts free-form listening, and stopSpeak ends
 * capture. The listener forwards volume levels and the first recognized string to the activity,
 * and raises isErrorState on no-match or timeout. After an error or a result, the listener
 * destroys its own recognizer through release, which clears the shared field only if it still
 * holds that instance.
 */
package com.melvovan.lightpdf.chat.speak

import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import com.melvovan.lightpdf.chat.ChatDocActivity

/**
 * 按住说话：用系统语音识别（SpeechRecognizer）把语音转成文字，松手后把结果交给对话界面。
 * Hold-to-talk voice input on the platform's SpeechRecognizer; the text goes back to the chat screen.
 */
object SpeakManager {
    private const val TAG = "SpeakManager"
    private var recognizer: SpeechRecognizer? = null

    fun startSpeak(activity: ChatDocActivity) {
        // Destroys any earlier session first, so at most one recognizer is live; the field itself
        // is overwritten further down.
        recognizer?.destroy()
        if (!SpeechRecognizer.isRecognitionAvailable(activity)) {
            activity.isErrorState.value = true
            return
        }
        val speech = SpeechRecognizer.createSpeechRecognizer(activity)
        speech.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {}
            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rmsdB: Float) {
                // Passes rmsdB through unchanged for the activity's volume display.
                activity.onSpeakVolume(rmsdB)
            }

            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEndOfSpeech() {}
            override fun onError(error: Int) {
                Log.d(TAG, "onError:$error")
                // 没听清（无匹配 / 无声音）时提示大声一点
                if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                    activity.isErrorState.value = true
                }
                // Releases the captured speech, not the field, so a late callback from an older
                // session cannot null out a newer recognizer.
                release(speech)
            }

            override fun onResults(results: Bundle?) {
                // Takes the best candidate; a null bundle or an empty list yields null, which
                // reaches the activity as an empty string.
                val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
                activity.onSpeakResult(text.orEmpty())
                release(speech)
            }

            override fun onPartialResults(partialResults: Bundle?) {}
            override fun onEvent(eventType: Int, params: Bundle?) {}
        })
        speech.startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        })
        recognizer = speech
    }

    /**
     * 松手或取消：停止收音，已说的话仍会回调 onResults。
     */
    fun stopSpeak() {
        // Does nothing when no session is stored; when one is, its results still arrive through
        // onResults.
        recognizer?.stopListening()
    }

    private fun release(speech: SpeechRecognizer) {
        speech.destroy()
        // Identity check: if startSpeak has already stored a newer recognizer, the field is left
        // pointing at it.
        if (recognizer === speech) recognizer = null
    }
}
