/*
 * Maps each kind of chat message to the ordered set of actions its popup offers. Each enum
 * constant lists ChatPopupFunction values in its constructor. dataList turns them, in that same
 * order, into ChatPopupData entries, taking each icon from iconOf. The order given per constant is
 * therefore the order in which the entries appear in dataList.
 */
package com.melvovan.lightpdf.chat.view

import com.melvovan.lightpdf.R

/**
 * 消息长按 / 更多弹窗的类型：每种类型对应一组可用操作（图标，无文字）。
 * Which actions the message popup offers for each kind of message.
 */
enum class ChatPopupType(vararg functions: ChatPopupFunction) {
    /** 用户的问题，或已打过标签的回答 */
    QUESTION_MODEL(ChatPopupFunction.COPY, ChatPopupFunction.DELETE),
    /** 多文档的问候语 */
    MULTI_FIRST_MODEL(ChatPopupFunction.COPY, ChatPopupFunction.QUESTION_AGAIN),
    /** 首次（初始化）回答 */
    FIRST_ANSWER_MODEL(ChatPopupFunction.COPY, ChatPopupFunction.QUESTION_AGAIN),
    /** 最后一条回答，未打标签 */
    LAST_ANSWER_MODEL(
        ChatPopupFunction.COPY, ChatPopupFunction.LIKE, ChatPopupFunction.DISLIKE, ChatPopupFunction.CREATE_AGAIN,
        ChatPopupFunction.SHARE, ChatPopupFunction.SELECT, ChatPopupFunction.FEEDBACK, ChatPopupFunction.DELETE
    ),
    /** 最后一条回答，已打标签 */
    LAST_ANSWER_WITHOUT_LIKE_MODEL(
        ChatPopupFunction.COPY, ChatPopupFunction.CREATE_AGAIN, ChatPopupFunction.SHARE,
        ChatPopupFunction.SELECT, ChatPopupFunction.FEEDBACK, ChatPopupFunction.DELETE
    ),
    /** 其他回答 */
    ANSWER_MODEL(
        ChatPopupFunction.COPY, ChatPopupFunction.LIKE, ChatPopupFunction.DISLIKE, ChatPopupFunction.QUESTION_AGAIN,
        ChatPopupFunction.SHARE, ChatPopupFunction.SELECT, ChatPopupFunction.FEEDBACK, ChatPopupFunction.DELETE
    );

    /**
     * Built once per constant when the enum initializes, with null as the third argument of every
     * entry; a function listed twice would yield two entries.
     */
    val dataList: List<ChatPopupData> = functions.map { ChatPopupData(it, iconOf(it), null) }
}

/**
 * An exhaustive when with no else branch, so adding a ChatPopupFunction value stops compilation
 * until an icon is mapped here.
 */
private fun iconOf(func: ChatPopupFunction): Int = when (func) {
    ChatPopupFunction.COPY -> R.drawable.lightpdf__chat_popup_copy
    ChatPopupFunction.SHARE -> R.drawable.lightpdf__chat_popup_share
    ChatPopupFunction.LIKE -> R.drawable.lightpdf__chat_popup_like
    ChatPopupFunction.DISLIKE -> R.drawable.lightpdf__chat_popup_dislike
    ChatPopupFunction.DELETE -> R.drawable.lightpdf__chat_popup_delete
    ChatPopupFunction.CREATE_AGAIN -> R.drawable.lightpdf__chat_popup_create_again
    ChatPopupFunction.SELECT -> R.drawable.lightpdf__chat_popup_select
    ChatPopupFunction.FEEDBACK -> R.drawable.lightpdf__chat_popup_feedback
    ChatPopupFunction.REEDIT -> R.drawable.lightpdf__chat_popup_edit
    ChatPopupFunction.QUESTION_AGAIN -> R.drawable.lightpdf__chat_popup_question_again
}
