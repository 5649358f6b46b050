/*
 * Binds the AI answer rows of a document chat list. For each item it picks what to show from VIP
 * tips, error type and ChatState. It renders markdown answers with citation badges, tappable
 * titles, follow-up questions and source page links, and routes taps, long presses and popup
 * actions to ChatViewModel. onBindViewHolder is the single entry point: it calls the private
 * set*Text helpers, which build a SpannableString whose ClickableSpans call back into the view
 * model. State shared across rows is the numberMap badge cache and adapterItems, which is used to
 * find the last AI row and positions. Because holders are recycled, each bind resets visibility,
 * padding and layout params before the state branch changes them.
 */
package com.melvovan.lightpdf.chat.binder

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.pelnemex.common.dp2px
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.bumptech.glide.Glide
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.ChatViewModel
import com.melvovan.lightpdf.chat.task.ChatConversationBean
import com.melvovan.lightpdf.chat.view.ChatPopupData
import com.melvovan.lightpdf.chat.view.ChatPopupFunction
import com.melvovan.lightpdf.chat.view.ChatPopupType
import com.melvovan.lightpdf.chat.view.showChatPopupWindow
import com.melvovan.lightpdf.common.api.ChatApi
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.movemethod.CustomMovementMethod
import com.melvovan.lightpdf.common.util.copyToClipboard
import com.melvovan.lightpdf.common.util.withoutCornerLabel
import com.melvovan.lightpdf.databinding.LightpdfChatDocAiItemBinding
import com.melvovan.lightpdf.user.vip.VipActivity

import io.noties.markwon.Markwon

import kotlin.math.abs

/**
 * Holds the view model that every listener and span built here calls into; apart from it, the
 * binder keeps only the badge paint and the badge cache.
 */
class ChatDocAIViewBinder(private val viewModel: ChatViewModel) :
    ViewBindingBinder<ChatDocAIViewBinder.ChatDocAIItem, LightpdfChatDocAiItemBinding>() {
    private val tag = "ChatDocAIViewBinder"

    /**
     * Paint for the digits drawn on citation badges, created on first use. Centre alignment makes
     * the x passed to drawText the middle of the glyphs, which is why createNumberBitmap passes
     * half the bitmap width.
     */
    private val textPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#206CFF")
            isDither = true
            textSize = dp2px(8).toFloat()
            strokeWidth =
                TypedValue
                    .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        1f,
                        Resources.getSystem().displayMetrics,
                    ).plus(0.5f)
            textAlign = Paint.Align.CENTER
        }
    }

    /**
     * Badge cache keyed by the exact text inside the brackets, so "1" and "01" get separate
     * bitmaps. It is shared by every row this binder binds, and nothing in this class removes
     * entries, so a repeated citation number reuses one Bitmap.
     */
    private val numberMap: MutableMap<String, Bitmap> = mutableMapOf()

    /**
     * Returns a 16dp square badge for the given text, reusing a cached one when present. RGB_565
     * has no alpha, so the background is painted first. The rounded rect is inset by 1dp on every
     * side with a 3px corner radius, which leaves a 1dp frame of the background colour around it.
     */
    private fun createNumberBitmap(numberText: String): Bitmap {
        //取从集合中缓存的bitmap
        var bitmap = numberMap[numberText]
        if (bitmap != null) {
            return bitmap
        }
        var width = dp2px(16)
        var height = dp2px(16)

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(
            Color.parseColor("#F3F5F8")
        ) //设置bitmap背景色 若不设置，则bitmap默认为黑色背景。如果图片背景是透明的建议设置为透明（Color.TRANSPARENT）
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#D2E6FF")
        val stroke = dp2px(1).toFloat()
        canvas.drawRoundRect(
            RectF(stroke, stroke, (bitmap.width) - stroke, (bitmap.height) - stroke),
            3f, 3f, paint
        )
        Log.d(tag, "numberText:$numberText")
        // Centres the text vertically. Ascent is negative and descent positive, so half their
        // summed magnitude moves the baseline below the centre line. Example: height 48px, ascent
        // -9, descent 3 gives 24 + 6/2 = 27.
        val textBaseline: Float = bitmap.height * 1.0f / 2 + abs((textPaint.ascent() + textPaint.descent())) / 2

        canvas.drawText(numberText, bitmap.width * 1.0f / 2, textBaseline, textPaint)
        // Cached after drawing, so later calls with the same text return this same instance.
        numberMap[numberText] = bitmap
        return bitmap
    }

    /**
     * Full tip text shown in the answer view for each error type; NONE and any other value yield
     * an empty string. The two link cases format the highlight string into the message, so the
     * highlight is sure to appear inside it.
     */
    private fun getErrorTipsText(context: Context, tips: ChatErrorTips): String {
        return when (tips) {
            ChatErrorTips.FILE_ANALYSIS_AGAIN -> {
                context.getString(R.string.lightpdf__chat_doc_retry_and_analysis)
            }
            ChatErrorTips.LINK_ANALYSIS_AGAIN -> {
                context.getString(R.string.lightpdf__link_analyzing_error, context.getString(R.string.lightpdf__link_analyzing_error_retry))
            }
            ChatErrorTips.FILE_ANALYSIS_FAILED -> {
                context.getString(R.string.lightpdf__chat_doc_analysis_failed)
            }
            ChatErrorTips.ANSWER_TIME_OUT -> {
                context.getString(R.string.lightpdf__chat_doc_answer_timeout)
            }
            ChatErrorTips.LINK_ANALYSIS_FAILED -> {
                context.getString(R.string.lightpdf__link_analyzing_error, context.getString(R.string.lightpdf__link_invalid))
            }
            else -> ""
        }
    }

    /**
     * Part of the tip to colour. setTextHighLight finds it with indexOf inside the string from
     * getErrorTipsText, so each case here must stay paired with the same case there.
     */
    private fun getErrorTipsHighLightText(context: Context, tips: ChatErrorTips): String {
        return when (tips) {
            ChatErrorTips.FILE_ANALYSIS_AGAIN -> {
                context.getString(R.string.lightpdf__chat_doc_try_analysis)
            }
            ChatErrorTips.LINK_ANALYSIS_AGAIN -> {
                context.getString(R.string.lightpdf__link_analyzing_error_retry)
            }
            ChatErrorTips.FILE_ANALYSIS_FAILED -> {
                context.getString(R.string.lightpdf__chat_doc_analysis_failed_retry)
            }
            ChatErrorTips.ANSWER_TIME_OUT -> {
                context.getString(R.string.lightpdf__chat_doc_answer_timeout_retry)
            }
            ChatErrorTips.LINK_ANALYSIS_FAILED -> {
                context.getString(R.string.lightpdf__link_invalid)
            }
            else -> ""
        }
    }

    /**
     * True when the item has the same uuid as the last ChatDocAIItem in adapterItems; user rows
     * are ignored. It scans the whole list on each call, and with no AI items it returns false.
     */
    private fun isLastAIItem(item: ChatDocAIItem): Boolean {
        val aiList = adapterItems.filterIsInstance<ChatDocAIItem>()
        val lastItem = aiList.lastOrNull()
        return (lastItem?.uuid == item.uuid)
    }

    /**
     * Turns follow-up text into tappable lines; a tap sends that span's raw text as a new
     * question. Scanning starts at the first blank line, or at 0 if there is none, and each span
     * runs up to the next newline.
     */
    private fun setQuestionText(markwon: Markwon, textView: TextView, text: String, root: View) {
        val markdown = markwon.toMarkdown(text.trimIndent())
        val ss = SpannableString(markdown)
        val textStr = ss.toString()
        // Example with "Q\n\nA\nB": start is 1. The newline found at 1 equals start, so the search
        // restarts at 3 and finds 4, giving span 1..4 ("\n\nA"). Start 5 then finds no newline,
        // giving span 5..6 ("B"), and start 7 ends the loop.
        var startIndex = textStr.indexOf("\n\n").takeIf { it != -1 } ?: 0
        while (startIndex in 0..<textStr.length) {
            var nextIndex = textStr.indexOf("\n", startIndex).takeIf { it != -1 } ?: textStr.length
            // When start sits on a newline, the first search returns start itself, so the search
            // runs again two characters later to step over a blank-line pair.
            while (nextIndex == startIndex) {
                nextIndex = textStr.indexOf("\n", startIndex + 2).takeIf { it != -1 } ?: textStr.length
            }
            if (nextIndex <= startIndex) {
                break
            }
            val start = startIndex
            val end = nextIndex
            Log.d(tag, "setQuestionText start:$start end:$end")
            ss.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The text comes from the rendered markdown string captured when the span
                        // was built, not from the TextView at tap time.
                        val sendText = textStr.substring(start, end)
                        viewModel.sendQuestion(widget.context, sendText)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                },
                startIndex,
                nextIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
            )
            startIndex = nextIndex + 1
        }
        // In selection mode there is no movement method, so the spans ignore taps and the view's
        // click goes on to root.performClick.
        textView.movementMethod = if (viewModel.isSelectedModel) null else CustomMovementMethod(root)
        textView.text = ss
    }

    /**
     * Builds " p1、 p2、 ...  " from the sources in order and gives each page its own span, which
     * opens that source on tap. Duplicate page numbers still get separate spans because each match
     * must start after the previous span.
     */
    private fun setSourceTextHighLight(textView: TextView, item: ChatDocAIItem, root: View) {
        val text = item.sources.joinToString("、") { " ${it.page}" } + "  "
        val ss = SpannableString(text)
        var lastPos = -1
        item.sources.forEach {
            var pos = text.indexOf(" " + it.page, 0)
            // If the first match lies at or before the previous span, search again from just after
            // that span's start. For pages 3, 12, 3 the text is " 3、 12、 3  ". The second " 3"
            // first matches at 0, which is before 3, so it is searched again and found at 7.
            while (pos <= lastPos) {
                pos = text.indexOf(" " + it.page, lastPos + 1)
            }
            lastPos = pos
            // A span covers the space, the page number and the following separator. For pages 3,
            // 12, 3 the text has length 11 and the last span is 7..10, which ends on the second
            // trailing space; the clamp below caps any end at the last index.
            var nextPos = pos + (" " + it.page + "、").length
            //某页的最后如果到逗号
            if (nextPos > text.length - 1) {
                nextPos = text.length - 1
            }
            Log.d("ChatDocAIItem", "pos:$pos nextPos:$nextPos textLength:${text.length} text:$text--end nowPage:${it.page} nowPageLength:${(" " + it.page + "、").length}")
            ss.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    viewModel.startPreview(it)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, pos, nextPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        textView.movementMethod = CustomMovementMethod(root)
        textView.text = ss
    }

    /**
     * Renders the markdown answer and attaches spans in one of two modes. For rows with isFirst
     * and isHello, each 《…》 pair becomes a link numbered in order of appearance (0, 1, 2…), and
     * MyClickSpan uses that number as an index into the view model's file lists. Otherwise, each
     * short [..] citation becomes a badge image that previews the source whose citationIndex
     * matches the bracket text.
     */
    private fun setTextHaveBGNum(
        markwon: Markwon,
        textView: TextView,
        text: String,
        item: ChatDocAIItem,
        root: View
    ) {
        val markdown = markwon.toMarkdown(text.trimIndent())
        val ss = SpannableString(markdown)
        val textStr = ss.toString()
        Log.d(tag, "setTextHaveBGNum item.isFirst:${item.isFirst} item.type:${item.type}")
        var firstStartIndex = 0
        if (item.isFirst && item.isHello) {
            var curIndex = 0
            // tempText always equals textStr from firstStartIndex on, so the contains checks
            // decide whether indexOf from firstStartIndex can still find another pair.
            var tempText = textStr
            while (tempText.contains("《") && tempText.contains("》")) {
                Log.d(tag, "tempText = $tempText length:${tempText.length}")
                val start = textStr.indexOf("《", firstStartIndex)//找到第一个该符号位置
                var end = textStr.indexOf("》", start)//再找到该符号之后的位置
                // A 《 with no later 》 ends the scan.
                if (end < 0) break
                if (end > textStr.length - 1) {
                    end = textStr.length - 1
                }
                Log.d(tag, "startIndex = $start, endIndex = $end firstIndex:$firstStartIndex nowIndex:$curIndex")
                val boldSpan = MyClickSpan(viewModel, curIndex)
                // The span runs through the closing mark because the end + 1 bound is exclusive.
                // Example: "see 《A》 and 《B》" links 《A》 with index 0 and 《B》 with index 1.
                ss.setSpan(boldSpan, start, end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                firstStartIndex = end + 1
                curIndex++
                if (firstStartIndex > textStr.length - 1) break
                tempText = textStr.substring(firstStartIndex)
            }
        } else {
            var tempText = textStr
            while (tempText.contains("[") && tempText.contains("]")) {
                Log.d(tag, "tempText = $tempText length:${tempText.length}")
                val startIndex = textStr.indexOf("[", firstStartIndex)//找到第一个该符号位置
                var endIndex = textStr.indexOf("]", startIndex)//再找到该符号之后的位置
                if (endIndex < 0) break
                if (endIndex > textStr.length - 1) {
                    endIndex = textStr.length - 1
                }
                // Only brackets holding at most two characters become badges: "[7]" gives a
                // difference of 2 and "[12]" gives 3, so both are kept, while "[100]" gives 4 and
                // stays plain text. In either case the scan continues after the "]".
                if (endIndex - startIndex <= 3) {
                    Log.d(tag, "startIndex = $startIndex, endIndex = $endIndex firstIndex:$firstStartIndex")
                    val curStr = textStr.substring(startIndex + 1, endIndex)
                    // The badge shows the inner text exactly as written, so any content of up to
                    // two characters is drawn, digits or not.
                    val bitmap = createNumberBitmap(curStr)
                    val span = ImageSpan(textView.context, bitmap, ImageSpan.ALIGN_BASELINE)
                    val numClick = object : ClickableSpan() {
                        override fun onClick(v: View) {
                            Log.d(tag, "start preview ClickableSpan")
                            val resultIndex = textStr.substring(startIndex + 1, endIndex)
                            Log.d(tag, "start preview resultIndex:$resultIndex item.sources:${item.sources.size}")
                            // The lookup compares the bracket text with citationIndex converted to
                            // a string; with no match, the tap does nothing.
                            val sourceData = item.sources.firstOrNull { it.citationIndex.toString() == resultIndex }
                            sourceData ?: return
                            Log.d(tag, "start preview sourceData:$sourceData")
                            viewModel.startPreview(sourceData)
                        }
                    }
                    // The image and click spans share one range, brackets included, so the badge
                    // replaces the whole "[n]" and the same area is tappable.
                    ss.setSpan(span, startIndex, endIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    ss.setSpan(numClick, startIndex, endIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                // Stops when "]" is the last character, since nothing follows it.
                if (endIndex + 1 > textStr.length - 1) break
                tempText = textStr.substring(endIndex + 1)
                firstStartIndex = endIndex + 1
            }
        }
        textView.movementMethod = CustomMovementMethod(root)
        textView.text = ss
    }

    /**
     * Shows the error tip and colours it from the start of the highlight part to the end of the
     * text. Only an index above 0 is accepted, so a highlight at the very start, a missing one, or
     * an empty one (indexOf returns 0) leaves the text uncoloured.
     */
    private fun setTextHighLight(textView: TextView, item: ChatDocAIItem) {
        val context = textView.context
        val text = getErrorTipsText(context, item.errorType)
        val highLightText = getErrorTipsHighLightText(context, item.errorType)
        val errorIndex = text.indexOf(highLightText)
        val ss = SpannableString(text)
        if (errorIndex > 0) {
            ss.setSpan(
                ForegroundColorSpan(
                    Color.parseColor("#0270FE"),
                ),
                errorIndex, text.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
            )
        }
        textView.text = ss
    }

    /**
     * Row-wide settings come first: checkbox, tag, layout params, menu, padding, listeners and the
     * popup. VIP tips and errors then return early, and the ChatState branch fills in the content.
     * Everything is set on each bind because the holder may still carry a previous item's state.
     */
    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfChatDocAiItemBinding>,
        aiItem: ChatDocAIItem,
    ) {
        Log.d(tag, "onBindViewHolder aiItem:$aiItem")
        val binding = holder.viewBinding
        // A new Markwon instance is built on every bind and passed to each rendering helper.
        val markwon = Markwon.create(binding.root.context)

        binding.ivCheckBox.isVisible = viewModel.isSelectedModel
        // Rows with isFirst and isHello can't be selected, so in selection mode their checkbox is
        // hidden but keeps its layout space.
        if (viewModel.isSelectedModel && (aiItem.isFirst && aiItem.isHello)) {
            binding.ivCheckBox.isInvisible = true
        }

        binding.ivTag.isVisible = aiItem.tag != ChatApi.MessageTag.NO_TAG

        // Width 0 with the end constrained to the parent is restored on every bind.
        // RESPONSE_WAITING narrows the bubble to 50dp and unsets the end constraint, and a
        // recycled view would otherwise keep that.
        val constraintLayoutParams =
            binding.llContent.layoutParams as ConstraintLayout.LayoutParams
        constraintLayoutParams.marginEnd = dp2px(if (viewModel.isSelectedModel) 8 else 22)
        constraintLayoutParams.width = 0
        constraintLayoutParams.endToEnd = ConstraintSet.PARENT_ID

        val tagIcon = when (aiItem.tag) {
            ChatApi.MessageTag.LIKE_IT -> R.drawable.lightpdf__chat_like_icon
            ChatApi.MessageTag.DISLIKE_IT -> R.drawable.lightpdf__chat_dislike_icon
            else -> android.R.color.transparent
        }
        binding.ivTag.setImageResource(tagIcon)
        // Tapping the tag icon clears the tag by passing NO_TAG plus the current tag; untagged
        // rows ignore the tap.
        binding.ivTag.setOnClickListener {
            if (aiItem.tag == ChatApi.MessageTag.NO_TAG) return@setOnClickListener
            viewModel.changeMessageTag(aiItem.messageId ?: "", ChatApi.MessageTag.NO_TAG, aiItem.tag)
        }

        // contains relies on ChatDocAIItem.equals, so selection is matched by uuid alone.
        binding.ivCheckBox.isSelected = viewModel.selectedList.value.orEmpty().contains(aiItem)

        val isLastAI = isLastAIItem(aiItem)
        // The menu shows only under the newest answered AI row, outside selection mode and not in
        // the top row; the VIP and error branches hide it again.
        val needMenu =
            !viewModel.isSelectedModel && isLastAI && aiItem.state == ChatState.ANSWERED && holder.adapterPosition != 0
        binding.vDivider.isVisible = needMenu
        binding.llMenu.isVisible = needMenu

        // Example: with three rows, row 0 gets a 16dp top and 10dp bottom padding, and row 2 gets
        // a 50dp bottom. A single row matches the first case, so it never gets the 50dp bottom.
        if (holder.adapterPosition == 0) {
            binding.root.setPadding(
                binding.root.paddingLeft, dp2px(16),
                binding.root.paddingRight, dp2px(10)
            )
        } else if (holder.adapterPosition == adapterItems.size - 1) {
            binding.root.setPadding(
                binding.root.paddingLeft, 0,
                binding.root.paddingRight, dp2px(50)
            )
        } else {
            binding.root.setPadding(
                binding.root.paddingLeft, 0,
                binding.root.paddingRight, dp2px(10)
            )
        }

        //点击选择
        binding.root.setOnClickListener {
            // In selection mode a tap toggles the item in the shared list, which is changed in
            // place when present and then re-posted so observers update. Outside selection mode, a
            // tap runs the action tied to the item's error type, and NONE does nothing.
            if (viewModel.isSelectedModel) {
                if (aiItem.isFirst && aiItem.isHello) {
                    return@setOnClickListener
                }
                val selectedList = viewModel.selectedList.value ?: mutableListOf()
                if (selectedList.contains(aiItem)) {
                    selectedList.remove(aiItem)
                } else {
                    selectedList.add(aiItem)
                }
                viewModel.selectedList.postValue(selectedList)
                return@setOnClickListener
            }
            when (aiItem.errorType) {
                ChatErrorTips.FILE_ANALYSIS_AGAIN,ChatErrorTips.LINK_ANALYSIS_AGAIN -> {
                    viewModel.retry()
                }
                ChatErrorTips.FILE_ANALYSIS_FAILED -> {
                    viewModel.reChoiceEvent.postValue(true)
                }
                ChatErrorTips.ANSWER_TIME_OUT -> {
                    // On a timeout, lastQuestion is sent again, together with this row and the
                    // user row that has the same messageId, or null if there is none.
                    val userItem =
                        viewModel.dataList.value?.filterIsInstance<ChatDocUserViewBinder.ChatDocUserItem>()
                            ?.firstOrNull {
                                it.messageId == aiItem.messageId
                            }
                    viewModel.sendQuestion(it.context, aiItem.lastQuestion ?: "", aiItem, userItem)
                }
                ChatErrorTips.LINK_ANALYSIS_FAILED -> {
                    viewModel.exitEvent.postValue(true)
                }
                else -> {}
            }
        }
        // Long presses on the follow-up text are consumed here with only a log line.
        binding.tvQuestion.setOnLongClickListener {
            Log.d("123", "setOnLongClickListener")
            true
        }
        // Taps on the answer and follow-up text are forwarded, so they run the same selection or
        // error action as a tap on the row.
        binding.tvAnswer.setOnClickListener { binding.root.performClick() }
        binding.tvQuestion.setOnClickListener { binding.root.performClick() }
        binding.ivRemake.setOnClickListener {
            val userItem =
                viewModel.dataList.value?.filterIsInstance<ChatDocUserViewBinder.ChatDocUserItem>()
                    ?.firstOrNull {
                        it.messageId == aiItem.messageId
                    }
            viewModel.sendQuestion(it.context, aiItem.lastQuestion ?: "", aiItem, userItem)
        }
        binding.ivCopy.setOnClickListener {
            copyToClipboard(binding.root.context, aiItem.text.withoutCornerLabel())
        }
        binding.ivQuestionAgain.setOnClickListener {
            // The position comes from adapterItems.indexOf, which matches by uuid and returns -1
            // if the item is gone; a row without a messageId ignores the tap.
            val position = adapterItems.indexOf(aiItem)
            val messageId = aiItem.messageId ?: return@setOnClickListener
            viewModel.startFindQuestion(position, messageId)
        }
        val popupCallback = object : ViewBinderCallback<ChatPopupData> {
            override fun onClick(v: View, item: ChatPopupData) {
                when (item.func) {
                    ChatPopupFunction.QUESTION_AGAIN -> {
                        val position = adapterItems.indexOf(aiItem)
                        val messageId = aiItem.messageId ?: return
                        viewModel.startFindQuestion(position, messageId)
                    }
                    ChatPopupFunction.FEEDBACK -> {
                        viewModel.showFeedbackDialog.postValue(aiItem.messageId)
                    }
                    ChatPopupFunction.COPY -> {
                        copyToClipboard(binding.root.context, aiItem.text.withoutCornerLabel())
                    }
                    ChatPopupFunction.SHARE -> {
                        //先判断是否已经有选中文本，有则叠加，没有则加上当前文本再分享
                        viewModel.funcModel.postValue(ChatViewModel.FunctionModel.MODE_SHARE)
                        // Both the AI row and the user row sharing this messageId are added,
                        // skipping any already selected, so the whole exchange is shared.
                        val selectedList = viewModel.selectedList.value ?: mutableListOf()
                        //找到当前问答且不在选中列表中，则加入选中列表
                        viewModel.dataList.value?.filter {
                            (it is ChatDocAIItem && it.messageId == aiItem.messageId) || (it is ChatDocUserViewBinder.ChatDocUserItem && it.messageId == aiItem.messageId)
                        }?.forEach {
                            if (!selectedList.contains(it)) {
                                selectedList.add(it)
                            }
                        }
                        viewModel.selectedList.postValue(selectedList)
                    }
                    ChatPopupFunction.LIKE -> {
                        viewModel.changeMessageTag(
                            aiItem.messageId ?: "",
                            ChatApi.MessageTag.LIKE_IT,
                        )
                    }
                    ChatPopupFunction.DISLIKE -> {
                        viewModel.changeMessageTag(
                            aiItem.messageId ?: "",
                            ChatApi.MessageTag.DISLIKE_IT,
                        )
                    }
                    ChatPopupFunction.DELETE -> {
                        viewModel.showDeleteDialog(binding.root.context, listOf(aiItem))
                    }
                    ChatPopupFunction.CREATE_AGAIN -> {
                        val userItem =
                            viewModel.dataList.value?.filterIsInstance<ChatDocUserViewBinder.ChatDocUserItem>()
                                ?.firstOrNull {
                                    it.messageId == aiItem.messageId
                                }
                        viewModel.sendQuestion(v.context, aiItem.lastQuestion ?: "", aiItem, userItem)
                    }
                    ChatPopupFunction.SELECT -> {
                        // Switches to selection mode, adds this row to the current list and
                        // re-posts it.
                        viewModel.funcModel.postValue(ChatViewModel.FunctionModel.MODE_SELECT)
                        val selectedList = viewModel.selectedList.value ?: mutableListOf()
                        selectedList.add(aiItem)
                        viewModel.selectedList.postValue(selectedList)
                    }
                    else -> {}
                }
            }
        }
        // The first matching case wins. A row with isFirst that is also the last AI row gets
        // FIRST_ANSWER_MODEL. The last row gets LAST_ANSWER_MODEL when untagged and
        // LAST_ANSWER_WITHOUT_LIKE_MODEL when tagged, and earlier tagged rows get QUESTION_MODEL.
        val popupType = when {
            aiItem.isFirst && aiItem.isHello -> ChatPopupType.MULTI_FIRST_MODEL
            aiItem.isFirst -> ChatPopupType.FIRST_ANSWER_MODEL
            isLastAI && aiItem.tag == ChatApi.MessageTag.NO_TAG -> ChatPopupType.LAST_ANSWER_MODEL
            isLastAI && aiItem.tag != ChatApi.MessageTag.NO_TAG -> ChatPopupType.LAST_ANSWER_WITHOUT_LIKE_MODEL
            aiItem.tag != ChatApi.MessageTag.NO_TAG -> ChatPopupType.QUESTION_MODEL
            else -> ChatPopupType.ANSWER_MODEL
        }
        binding.ivMore.setOnClickListener {
            showChatPopupWindow(it, popupType, popupCallback, true)
        }
        // In selection mode the listener returns false, leaving the event unconsumed and opening
        // no popup.
        binding.root.setOnLongClickListener { v ->
            if (viewModel.isSelectedModel) return@setOnLongClickListener false
            showChatPopupWindow(v, popupType, popupCallback)
            true
        }
        // VIP tips replace all other content and return before error and state handling; the
        // upgrade button opens VipActivity with a fixed source string.
        if (aiItem.isVipTips) {
            binding.llAnswer.isVisible = true
            binding.tvAnswer.setText(R.string.lightpdf__chat_doc_need_vip_tips)
            binding.tvQuestion.isVisible = false
            binding.tvTips.isVisible = false
            binding.tvSourcePage.isVisible = false
            binding.ivLoading.isVisible = false
            binding.tvUpdate.isVisible = true
            binding.vDivider.isVisible = false
            binding.llMenu.isVisible = false
            binding.tvUpdate.setOnClickListener {
                VipActivity.startActivity(binding.root.context, "chat_doc_ten_qa_limit")
            }
            return
        }
        // Hidden on every other path, because a recycled view may still show it.
        binding.tvUpdate.isVisible = false
        // Error rows show only the tip in the answer view and return before the state branch.
        if (aiItem.errorType != ChatErrorTips.NONE) {
            binding.llAnswer.isVisible = true
            binding.tvQuestion.isVisible = false
            binding.tvTips.isVisible = false
            binding.tvSourcePage.isVisible = false
            binding.ivLoading.isVisible = false
            binding.vDivider.isVisible = false
            binding.llMenu.isVisible = false
            setTextHighLight(binding.tvAnswer, aiItem)
            return
        }
        // Only non-first rows with type 1 react; the tap previews the first source, if any. In
        // ANSWERED, such rows show the link-content label instead of the page list.
        binding.tvTips.setOnClickListener {
            if (!aiItem.isFirst && aiItem.type == 1) {
                val sources = aiItem.sources.getOrNull(0) ?: return@setOnClickListener
                viewModel.startPreview(sources)
            }
        }
        when (aiItem.state) {
            ChatState.REQUEST_WAITING -> {
                binding.ivLoading.isVisible = true
                Glide
                    .with(binding.root.context)
                    .asGif()
                    .load(R.drawable.lightpdf__chat_analyzing_gif)
                    .into(binding.ivLoading)
                binding.llAnswer.isVisible = true
                binding.tvAnswer.text = binding.root.context.getString(R.string.lightpdf__chat_analyzing)
                binding.tvQuestion.isVisible = false
                binding.tvTips.isVisible = false
                binding.tvSourcePage.isVisible = false
            }
            // The answer is hidden and only the animation shows. The bubble shrinks to 50dp and
            // loses its end constraint, since -1 is ConstraintLayout.LayoutParams.UNSET.
            ChatState.RESPONSE_WAITING -> {
                binding.ivLoading.isVisible = true
                Glide
                    .with(binding.root.context)
                    .asGif()
                    .load(R.drawable.lightpdf__chat_answering_gif)
                    .into(binding.ivLoading)
                binding.llAnswer.isVisible = false
                constraintLayoutParams.width = dp2px(50)
                constraintLayoutParams.endToEnd = -1
            }
            ChatState.ANSWERING -> {
                binding.ivLoading.isVisible = false
                binding.llAnswer.isVisible = true
                val curString = aiItem.text.replace("\r\n", "\n")
                //第一问判断是否有追问的逻辑
                val needShowSplit = curString.contains("\n") || curString.contains("\n1")
                // needShowSplit is true whenever the text has any newline. For first non-isHello
                // rows, the text splits at the last "\n\n1", else the last "\n1", else the last
                // "\n\n", else the first "\n". Example: "Summary\n\n1. A\n2. B" gives the answer
                // "Summary" and the follow-up "1. A\n2. B", with the "1" taken by the delimiter
                // added back.
                if (needShowSplit && aiItem.isFirst && !aiItem.isHello) {
                    val answerText = when {
                        curString.contains("\n\n1") -> curString.substringBeforeLast("\n\n1")
                        curString.contains("\n1") -> curString.substringBeforeLast("\n1")
                        curString.contains("\n\n") -> curString.substringBeforeLast("\n\n")
                        else -> curString.substringBefore("\n")
                    }
                    setTextHaveBGNum(markwon, binding.tvAnswer, answerText, aiItem, binding.root)
                    binding.tvQuestion.isVisible = true
                    val askText = when {
                        curString.contains("\n\n1") -> "1" + curString.substringAfterLast("\n\n1")
                        curString.contains("\n1") -> "1" + curString.substringAfterLast("\n1")
                        curString.contains("\n\n") -> curString.substringAfterLast("\n\n")
                        else -> curString.substringAfter("\n")
                    }
                    // While answering, the follow-ups are rendered as plain markdown without
                    // per-line spans; ANSWERED uses setQuestionText to make the lines tappable.
                    binding.tvQuestion.movementMethod = CustomMovementMethod(binding.root)
                    markwon.setMarkdown(binding.tvQuestion, askText.trimIndent())
                } else {
                    // Turns literal backslash-n pairs into newlines and drops one trailing newline
                    // before rendering.
                    val answerText = aiItem.text.replace("\\n", "\n")
                    val finalAnswerText = if (answerText.endsWith("\n")) answerText.substringBeforeLast("\n") else answerText
                    setTextHaveBGNum(markwon, binding.tvAnswer, finalAnswerText, aiItem, binding.root)
                    binding.tvQuestion.isVisible = false
                    binding.tvTips.isVisible = false
                    binding.tvSourcePage.isVisible = false
                }
            }
            ChatState.ANSWERED -> {
                binding.ivLoading.isVisible = false
                binding.llAnswer.isVisible = true
                binding.tvSourcePage.isVisible = false
                //第一条问答的提示语
                if (aiItem.isFirst) {
                    binding.tvTips.text = binding.root.context.getString(R.string.lightpdf__chat_doc_tips)
                    binding.tvTips.isVisible = false
                }
                val curString = aiItem.text.replace("\r\n", "\n")
                //第一问判断是否有追问的逻辑
                val needShowSplit = curString.contains("\n") || curString.contains("\n1")
                // Same split rules as while answering, except that the follow-up lines here become
                // tappable questions.
                if (needShowSplit && aiItem.isFirst && !aiItem.isHello) {
                    val answerText = when {
                        curString.contains("\n\n1") -> curString.substringBeforeLast("\n\n1")
                        curString.contains("\n1") -> curString.substringBeforeLast("\n1")
                        curString.contains("\n\n") -> curString.substringBeforeLast("\n\n")
                        else -> curString.substringBefore("\n")
                    }
                    setTextHaveBGNum(markwon, binding.tvAnswer, answerText, aiItem, binding.root)
                    binding.tvQuestion.isVisible = true
                    val askText = when {
                        curString.contains("\n\n1") -> "1" + curString.substringAfterLast("\n\n1")
                        curString.contains("\n1") -> "1" + curString.substringAfterLast("\n1")
                        curString.contains("\n\n") -> curString.substringAfterLast("\n\n")
                        else -> curString.substringAfter("\n")
                    }
                    setQuestionText(
                        markwon,
                        binding.tvQuestion,
                        askText,
                        binding.root
                    )
                } else {
                    // Unlike the answering branch, literal backslash-n pairs are kept as they are;
                    // only one trailing newline is dropped.
                    val answerText = if (aiItem.text.endsWith("\n")) aiItem.text.substringBeforeLast("\n") else aiItem.text
                    setTextHaveBGNum(markwon, binding.tvAnswer, answerText, aiItem, binding.root)
                    binding.tvQuestion.isVisible = false
                    // For later rows with sources, the tip is shown. Types other than 1 also show
                    // the page list with the source label, while type 1 shows the link-content
                    // label and relies on the tip's tap to preview the first source.
                    if (!aiItem.isFirst) {
                        binding.tvTips.isVisible = aiItem.sources.isNotEmpty()
                        if (aiItem.sources.isNotEmpty()) {
                            val isShow = aiItem.type != 1
                            if (isShow) {
                                setSourceTextHighLight(binding.tvSourcePage, aiItem, binding.root)
                                binding.tvSourcePage.isVisible = true
                            }
                            binding.tvTips.text = if (isShow) {
                                binding.root.context.getString(R.string.lightpdf__chat_source)
                            } else {
                                binding.root.context.getString(R.string.lightpdf__show_link_content)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Row model for one AI answer; most fields are vars. equals and hashCode use only uuid, so two
     * instances with the same uuid but different text or state count as the same item in
     * selectedList.contains/remove and adapterItems.indexOf.
     */
    data class ChatDocAIItem(
        /**添加唯一标识，用于判断是哪一条*/
        val uuid: String,
        var state: ChatState,
        var text: String,
        var isFirst: Boolean = false,
        //是否是vip提示
        var isVipTips: Boolean = false,
        //是否有报错信息
        var errorType: ChatErrorTips = ChatErrorTips.NONE,
        //最后一条问题
        var lastQuestion: String? = null,
        var messageId: String? = null,
        //信息标签
        var tag: ChatApi.MessageTag = ChatApi.MessageTag.NO_TAG,
        val sources: MutableList<ChatConversationBean.SourceData> = mutableListOf(),
        var type: Int,
        var isHello: Boolean = false,
    ) {
        // 类似java的equals方法
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ChatDocAIItem

            if (uuid != other.uuid) return false

            return true
        }

        // 类似java的hashCode方法
        override fun hashCode(): Int {
            return uuid.hashCode()
        }

        //类似java的toString方法
        override fun toString(): String {
            // Lists every field except isHello.
            return "ChatDocAIItem(uuid='$uuid', state=$state, text='$text', isFirst=$isFirst, isVipTips=$isVipTips, errorType=$errorType, lastQuestion=$lastQuestion, messageId=$messageId, tag=$tag, sources=$sources, type=$type)"
        }
    }

    /**
     * Rendering per state in onBindViewHolder: loading text with an animation, the animation alone
     * in a 50dp bubble, the answer without sources or menu, and the final answer with sources and,
     * on the last row, the menu.
     */
    enum class ChatState {
        REQUEST_WAITING, // Request sending
        RESPONSE_WAITING, // Request sent, waiting for response
        ANSWERING, // Receiving response
        ANSWERED, // Received response, last response
    }

    /**
     * Each value other than NONE has a tip text, a highlighted part and a row tap action in
     * onBindViewHolder; NONE leads to the normal state rendering.
     */
    enum class ChatErrorTips {
        NONE, //无异常
        FILE_ANALYSIS_FAILED, //文件解析失败：点击重新选择
        LINK_ANALYSIS_FAILED, // 链接解析失败：点击退出
        ANSWER_TIME_OUT, //回答超时：点击重新发送
        FILE_ANALYSIS_AGAIN,//文件解析失败：点击重试解析
        LINK_ANALYSIS_AGAIN // 链接解析失败：点击重试
    }

    /**
     * Link for a 《…》 title in the first isHello row. nowIndex is looked up first in fileList and,
     * if no file is there, in chatFileList at the same index; with neither, the tap does nothing.
     */
    private class MyClickSpan(private val viewModel: ChatViewModel, private val nowIndex: Int) : ClickableSpan() {
        override fun onClick(v: View) {
            Log.d("MyClickSpan", "start preview ClickableSpan curIndex:$nowIndex")
            val file = viewModel.fileList.getOrNull(nowIndex)
            if (file == null) {
                val chatDocFile = viewModel.chatFileList.getOrNull(nowIndex) ?: return
                viewModel.startPreviewByDocFile(chatDocFile)
            } else {
                // Builds a preview request from the file hash, the current chatType and the url,
                // with the remaining fields set to zero or empty.
                val sourceData = ChatConversationBean.SourceData(
                    file.file_hash,
                    viewModel.chatType,
                    0,
                    "",
                    file.url,
                    0,
                )
                viewModel.startPreview(sourceData)
            }
        }

        /**
         * Titles are drawn in the fixed link colour without an underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#0270FE")
            ds.isUnderlineText = false
        }
    }
}
