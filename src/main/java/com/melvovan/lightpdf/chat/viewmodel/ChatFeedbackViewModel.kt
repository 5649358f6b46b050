/*
 * Collects a user's feedback on one chat answer and sends it. The screen fills chatTagList with
 * labels chosen from getDefaultTagDataList. submitFeedback then turns the message id, those tags
 * and any free text into a JSON body. It hands that body to ChatFeedbackApi together with
 * sendLiveData and sendState, which receive the result.
 */
package com.melvovan.lightpdf.chat.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.api.ChatFeedbackApi
import com.zhy.http.okhttp.model.State
import org.json.JSONArray
import org.json.JSONObject

class ChatFeedbackViewModel(private val app: Application) : BaseViewModel(app) {
    private val tag = "ChatViewModel"

    /**
     * Read only when submitFeedback runs, so the chosen tags must be in this list before that
     * call.
     */
    val chatTagList :MutableList<String> = ArrayList()

    val sendLiveData = MutableLiveData<Boolean>()
    val sendState = MutableLiveData<State>()

    /**
     * Keys are added only when they have content. For example, "m1" with no tags and empty text
     * gives {"messageId":"m1"}.
     */
    private fun createContent(messageId:String,otherText:String):String{
        val jsonObj = JSONObject()
        jsonObj.put("messageId",messageId)
        if(chatTagList.isNotEmpty()){
            val jsonArray = JSONArray()
            for(i in chatTagList){
                jsonArray.put(i)
            }
            jsonObj.put("tags",jsonArray)
        }
       if(otherText.isNotEmpty() && otherText.length > 0){
           jsonObj.put("reason",otherText)
       }
        return jsonObj.toString()
    }

    // feedback ui change listener
    val buttonChecker = MutableLiveData<Boolean>()

    fun checkButtonEnable(){
        // postValue lets this be called from any thread. The value is always true, so observers
        // treat it only as a prompt to re-check the button.
        buttonChecker.postValue(true)
    }

    fun getDefaultTagDataList():List<String>{
        val defaultTagList = ArrayList<String>()
        defaultTagList.add(app.getString(R.string.lightpdf__chat_feedback_format_error))
        defaultTagList.add(app.getString(R.string.lightpdf__chat_feedback_logic_error))
        defaultTagList.add(app.getString(R.string.lightpdf__chat_feedback_document_error))
        defaultTagList.add(app.getString(R.string.lightpdf__chat_feedback_anwser_error))
        defaultTagList.add(app.getString(R.string.lightpdf__chat_feedback_no_help))
        defaultTagList.add(app.getString(R.string.lightpdf__chat_feedback_invalid_error))
        return defaultTagList
    }
    fun submitFeedback(messageId:String,otherText:String){
        val feedbackApi = ChatFeedbackApi()
        feedbackApi.sendFeedback(sendLiveData,sendState,createContent(messageId,otherText))
    }
}
