/*
 * Lists the actions a chat popup entry can report when tapped.
 */
package com.melvovan.lightpdf.chat.view

enum class ChatPopupFunction {
    COPY, SHARE, LIKE, DISLIKE, DELETE, CREATE_AGAIN, SELECT, FEEDBACK, REEDIT, QUESTION_AGAIN
}
