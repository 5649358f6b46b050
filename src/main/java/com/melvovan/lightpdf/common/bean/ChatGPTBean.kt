/*
 * Gson maps a chat completion JSON reply into these beans: the top-level bean holds the choices
 * list and usage totals, with nested beans for each.
 */
package com.melvovan.lightpdf.common.bean

import com.google.gson.annotations.SerializedName

data class ChatGPTBean(
    @SerializedName("id") val id: String,
    @SerializedName("object") val obj: String,
    @SerializedName("created") val created: Long,
    @SerializedName("model") val model: String,
    @SerializedName("choices") val choices: List<ChatGPTChoiceBean>,
    @SerializedName("usage") val usage: ChatGPTUsageBean
) {
    override fun toString(): String {
        return "ChatGPTBean(id='$id', obj='$obj', created=$created, model='$model', choices=$choices, usage=$usage)"
    }

    /**
     * The message object is read as a string-to-string map, not a typed bean.
     */
    data class ChatGPTChoiceBean(
        val index: Int,
        val message: Map<String, String>,
        @SerializedName("finish_reason") val finishReason: String
    ) {
        override fun toString(): String {
            return "ChatGPTChoiceBean(index=$index, message=$message, finishReason='$finishReason')"
        }
    }

    /**
     * These fields have no SerializedName, so their snake_case names must match the JSON keys
     * exactly.
     */
    data class ChatGPTUsageBean(
        val prompt_tokens: Int,
        val completion_tokens: Int,
        val total_tokens: Int
    )
}
