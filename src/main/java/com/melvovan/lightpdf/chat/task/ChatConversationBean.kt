/*
 * Holds one chat message parsed by Gson from the JSON keys in each SerializedName, with the answer
 * text, its cited sources and an associated question nested as inner data classes. The helper
 * methods turn raw integer fields into decisions: status into a ChatApi.MessageTag, messageType
 * into a first-answer flag, and hiddenType into whether question and answer are shown.
 */
package com.melvovan.lightpdf.chat.task

import com.google.gson.annotations.SerializedName
import com.melvovan.lightpdf.common.api.ChatApi

data class ChatConversationBean(
    @SerializedName("created_at")
    val createdTime: Long,//创建时间
    @SerializedName("message_id")
    val messageId: String,//消息id
    @SerializedName("answer")
    val answer: AnswerData,
    @SerializedName("associated_item")
    val associatedItem: AssociatedItem,
    @SerializedName("prompt")
    val prompt: String,
    @SerializedName("error")
    val error: String,
    @SerializedName("status")
    val status: Int,
    @SerializedName("illegal_words")
    val illegalWords: String?,
    @SerializedName("hidden_type")
    @Deprecated("废弃了")
    val hiddenType: Int = 0,
    @SerializedName("message_type")
    val messageType: Int,
) {

    /**
     * 将状态转化成tag
     */
    fun getTag(): ChatApi.MessageTag? {
        // Scans every MessageTag in declaration order and returns the first whose status equals
        // this status; when none matches it returns null, so callers must handle an unknown
        // status.
        ChatApi.MessageTag.values().forEach {
            if (it.status == this.status) {
                return it
            }
        }
        return null
    }

    /**
     * 是否是初始化第一次的回答
     */
    fun isFirstAnswer(): Boolean {
        return messageType == 1
    }

    /**
     * 是否展示回答内容
     */
    fun isShowAnswer(): Boolean {
        // hiddenType 1 hides both question and answer and 3 hides only the answer, so the default
        // 0 shows both.
        return hiddenType != 3 && hiddenType != 1
    }

    /**
     * 是否展示问题
     */
    fun isShowQuestion(): Boolean {
        return hiddenType != 2 && hiddenType != 1
    }


    data class AnswerData(
        @SerializedName("sources")
        val sources: List<SourceData>?,
        @SerializedName("text")
        val text: String?,
    )

    /**
     *  回答来源信息
     */
    data class SourceData(
        @SerializedName("hash")
        val hash: String?,
        @SerializedName("type")
        val type: Int,
        @SerializedName("page")
        val page: Int,
        @SerializedName("text")
        val text: String,
        @SerializedName("uri")
        val uri: String,

        @SerializedName("citation_index")
        val citationIndex: Int,
        ) {
        /**
         * The printed form leaves out hash, type and citationIndex.
         */
        override fun toString(): String {
            return "SourceData(page=$page, text='$text', uri='$uri')"
        }
    }

    data class AssociatedItem(
        @SerializedName("associated_question")
        val question: String?,
        @SerializedName("message_id")
        val messageId: String?,
    )
}
