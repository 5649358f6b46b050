/*
 * Keeps the OCR activity's per-line data (each tempLineList entry's range and text) in step with
 * edits to the single editor text. beforeTextChanged records the span about to be replaced and
 * shifts endCursor, the end of the focused line's text. onTextChanged then compares startCursor
 * and endCursor to decide whether the focused line changed in place, was emptied, or lost more
 * than it held, and it rewrites ranges and texts to match. afterTextChanged only clears
 * keyboardWillBeHide. All state lives on the activity, so the code depends on the before, on,
 * after order of each change, and while keyboardWillBeHide is set the cursor and line updates are
 * skipped.
 */
package com.melvovan.lightpdf.scanner.activity

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import com.melvovan.lightpdf.scanner.bean.OcrPageData

class OcrEditTextWatcher(
    private val activity: OcrTextActivity,
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        Log.d(
            activity.tag,
            "addTextChangedListener afterTextChanged " +
                    "keyboardWillBeHide:${activity.keyboardWillBeHide} " +
                    "edittextScrollY:${activity.edittextScrollY}"
        )
        // Clearing the flag here means only the one change during which it was set goes untracked;
        // the next edit is handled again.
        if (activity.keyboardWillBeHide) {
            activity.keyboardWillBeHide = false
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        Log.d(
            activity.tag,
            "addTextChangedListener beforeTextChanged s:" +
                    s + " start:" + start + " count:" + count + " after:" + after +
                    " startCursor:" + activity.startCursor + " endC:" + activity.endCursor
                    + " keyboardWillBeHide：" + activity.keyboardWillBeHide
        )
        Log.d(
            activity.tag,
            "addTextChangedListener keyboard show:" + activity.keyBoardShow.value
        )
        // Records the span about to be replaced, which onTextChanged uses to find the lines that a
        // long deletion touches. E.g. deleting 5 characters at 40 stores 40 and 45.
        activity.beforeChangeStartIndex = start
        activity.beforeChangeEndIndex = start + count
        // Latches to true the first time text changes while the keyboard shows; nothing here sets
        // it back to false.
        if (!activity.isContentEdited) {
            activity.isContentEdited = activity.keyBoardShow.value
        }
        if (!activity.keyboardWillBeHide) {
            // An edit that begins before the focused line's start first moves the focus to the
            // line at that offset.
            if (start < activity.startCursor) {
                activity.focusDataLineByIndex(start)
            }
            activity.isTextChanged = after > 0 || count > 0
            // endCursor follows the net length change: replacing 3 characters with 1 turns 20 into
            // 18. Deleting past the line's start drives it below startCursor, which onTextChanged
            // treats as a deletion that ran past the focused line.
            activity.endCursor = activity.endCursor + (after - count)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // While the keyboard is hiding, the watcher ignores the change, and afterTextChanged then
        // clears the flag.
        if (activity.keyboardWillBeHide) {
            Log.d(
                activity.tag,
                "addTextChangedListener onTextChanged keyboardWillBeHide"
            )
            return
        }
        Log.d(
            activity.tag,
            "addTextChangedListener onTextChanged s:" +
                    s + " start:" + start + " count:" + count +
                    " endCursor:" + activity.endCursor + " startCursor:" + activity.startCursor + " "
        )
        // Falls back to the first line when nothing is focused; with no lines there is nothing to
        // update.
        var calculateLine: OcrPageData.LineData = activity.focusLineData ?: run {
            activity.tempLineList.firstOrNull() ?: return
        }
        // Resolves to the list's own entry with the same box, so the updates below change
        // tempLineList itself.
        val line =
            activity.tempLineList.find { it.isSameBox(calculateLine.lineBox) } ?: return
        // A line without a range takes the whole editor text, from 0 to its length, and no other
        // line is touched.
        if (line.range.isNoRange()) {
            line.range = OcrPageData.OcrPageDetailData.CursorRange(0, s?.toString()?.length ?: 0)
            line.text = s?.toString() ?: ""
            return
        }
        if (activity.endCursor <= activity.startCursor) {
            //删除情况
            Log.d(
                activity.tag,
                "addTextChangedListener onTextChanged 删光了 startCursor:" +
                        activity.startCursor + " endCursor:" + activity.endCursor
            )
            // An endCursor below startCursor means more was removed than the focused line held. The
            // affected lines are then found from the recorded before-change span.
            if (activity.endCursor < activity.startCursor) {
                // A pure deletion, with nothing inserted. startIndexLine is the first line
                // containing the deletion start, and endIndexLine is the first line whose closed
                // range holds the deletion end. If they are out of order, nothing changes.
                if (count == 0) {
                    val startIndexLine = activity.tempLineList.indexOfFirst {
                        it.range.inRange(activity.beforeChangeStartIndex)
                    }
                    val endIndexLine = activity.tempLineList.indexOfFirst {
                        activity.beforeChangeEndIndex in (it.range.start..it.range.end)
                    }
                    if (startIndexLine > endIndexLine) {
                        return
                    }
                    var index = startIndexLine
                    val maxIndex = endIndexLine
                    // Walks from the first affected line to the last. The start branch wins when
                    // both are the same line, and the return after the last line means no later
                    // line is reflowed.
                    while (true) {
                        activity.tempLineList.getOrNull(index)?.apply {
                            when (index) {
                                startIndexLine -> {
                                    // A start line that begins at or before the deletion start is
                                    // emptied to range (-1, -1) and empty text.
                                    if (this.range.start <= activity.beforeChangeStartIndex) {
                                        this.range =
                                            OcrPageData.OcrPageDetailData.CursorRange(-1, -1)
                                        this.text = ""
                                    } else {
                                        s?.let {
                                            activity.safeSubSequence(it, this.range.start, startIndexLine)
                                        }?.let {
                                            this.range =
                                                OcrPageData.OcrPageDetailData.CursorRange(
                                                    start,
                                                    startIndexLine
                                                )
                                            this.text = it.toString()
                                        } ?: run {
                                            this.range =
                                                OcrPageData.OcrPageDetailData.CursorRange(
                                                    start,
                                                    startIndexLine
                                                )
                                            this.text = ""
                                        }
                                    }
                                }

                                maxIndex -> {
                                    // A last line that ends inside the deleted span is emptied as
                                    // well.
                                    if (this.range.end <= activity.beforeChangeEndIndex) {
                                        this.range =
                                            OcrPageData.OcrPageDetailData.CursorRange(-1, -1)
                                        this.text = ""
                                    } else {
                                        // Otherwise the line's surviving tail moves back by the
                                        // deleted length and starts where the deletion began. E.g.
                                        // deleting 10..25 (length 15) from a line at 20..40 gives
                                        // 10..25.
                                        val rangeLength =
                                            activity.beforeChangeEndIndex - activity.beforeChangeStartIndex
                                        val rangeEnd = this.range.end - rangeLength
                                        val rangeStart =
                                            activity.beforeChangeEndIndex - rangeLength
                                        // The text is read back from the editor; if nothing comes
                                        // back, the range is still set and the text is emptied.
                                        s?.let {
                                            activity.safeSubSequence(it, rangeStart, rangeEnd)
                                        }?.let {
                                            this.range = OcrPageData.OcrPageDetailData.CursorRange(
                                                rangeStart,
                                                rangeEnd
                                            )
                                            this.text = it.toString()
                                        } ?: run {
                                            this.range = OcrPageData.OcrPageDetailData.CursorRange(
                                                rangeStart,
                                                rangeEnd
                                            )
                                            this.text = ""
                                        }
                                    }
                                }

                                else -> {
                                    // Lines lying wholly between the first and last affected lines
                                    // are emptied.
                                    this.range =
                                        OcrPageData.OcrPageDetailData.CursorRange(-1, -1)
                                    this.text = ""
                                }
                            }
                        }
                        if (index == maxIndex) {
                            return
                        }
                        index++
                    }
                }
                // A replacement: count characters were inserted where the removed span began. The
                // affected lines are found the same way as above.
                val startIndexLine = activity.tempLineList.indexOfFirst {
                    it.range.inRange(activity.beforeChangeStartIndex)
                }
                val endIndexLine = activity.tempLineList.indexOfFirst {
                    activity.beforeChangeEndIndex in (it.range.start..it.range.end)
                }
                if (startIndexLine > endIndexLine) {
                    return
                }
                var index = startIndexLine
                val maxIndex = endIndexLine
                while (true) {
                    activity.tempLineList.getOrNull(index)?.apply {
                        when (index) {
                            startIndexLine -> {
                                // The start line keeps its start and now ends after the inserted
                                // text. E.g. a line at 5..15, with 10..25 replaced by 3
                                // characters, becomes 5..13.
                                val rangeStart = this.range.start
                                val subString = s?.let {
                                    activity.safeSubSequence(
                                        it,
                                        rangeStart,
                                        activity.beforeChangeStartIndex + count
                                    )
                                }?.toString()
                                this.range = OcrPageData.OcrPageDetailData.CursorRange(
                                    rangeStart,
                                    activity.beforeChangeStartIndex + count
                                )
                                this.text = subString ?: ""
                            }

                            maxIndex -> {
                                // The last line is emptied if the replaced span covered its end.
                                // Otherwise it shifts by count minus the replaced length, so a
                                // line at 20..40, with 10..25 replaced by 3 characters, becomes
                                // 13..28.
                                if (this.range.end <= activity.beforeChangeEndIndex) {
                                    this.range =
                                        OcrPageData.OcrPageDetailData.CursorRange(-1, -1)
                                    this.text = ""
                                } else {
                                    val rangeLength =
                                        activity.beforeChangeEndIndex - activity.beforeChangeStartIndex
                                    val rangeEnd = this.range.end - rangeLength + count
                                    val rangeStart =
                                        activity.beforeChangeEndIndex - rangeLength + count
                                    s?.let {
                                        activity.safeSubSequence(it, rangeStart, rangeEnd)
                                    }?.let {
                                        this.range = OcrPageData.OcrPageDetailData.CursorRange(
                                            rangeStart,
                                            rangeEnd
                                        )
                                        this.text = it.toString()
                                    } ?: run {
                                        this.range = OcrPageData.OcrPageDetailData.CursorRange(
                                            rangeStart,
                                            rangeEnd
                                        )
                                        this.text = ""
                                    }
                                }
                            }

                            else -> {
                                this.range =
                                    OcrPageData.OcrPageDetailData.CursorRange(-1, -1)
                                this.text = ""
                            }
                        }
                    }
                    if (index == maxIndex) {
                        return
                    }
                    index++
                }
            } else {
                // endCursor equals startCursor, so the focused line lost all its text. It is
                // emptied, and each later line that still has a range is laid out again from
                // startCursor.
                line.range = OcrPageData.OcrPageDetailData.CursorRange(-1, -1)
                line.text = ""
                var index = activity.tempLineList.indexOfFirst {
                    it.isSameBox(
                        line.lineBox,
                    )
                }
                var startCursor = activity.startCursor
                // Each later line takes its text length plus one position. E.g. startCursor 30
                // with later texts "abc" and "de" gives 30..34 and 34..37; lines without a range
                // keep none.
                for (i in index + 1 until activity.tempLineList.size) {
                    val tempLine = activity.tempLineList.getOrNull(i)
                    tempLine?.apply {
                        if (this.range.isNoRange()) {
                            return@apply
                        } else {
                            this.range = OcrPageData.OcrPageDetailData.CursorRange(
                                startCursor,
                                startCursor + this.text.length + 1
                            )
                            startCursor += this.text.length + 1
                        }
                    }
                }
                // Walks back to the nearest line that still has a range, skipping the one just
                // emptied, and focuses it in both the editor data and the image. If no such line
                // exists, the focus is left unchanged.
                while (index > -1) {
                    activity.tempLineList.getOrNull(index)?.apply {
                        if (!this.range.isNoRange()) {
                            activity.focusDataLine(this)
                            activity.imageFocus(this)
                            return
                        }
                    }
                    index--
                }
            }
        } else {
            // The line changed in place. endCursor is capped to the editor length and startCursor
            // is pulled back if the edit began before it. The line then takes the text between the
            // two.
            if (activity.endCursor > (s?.length ?: 0)) {
                activity.endCursor = s?.length ?: 0
            }
            if (start < activity.startCursor) {
                activity.startCursor = start
            }
            val text = s?.let {
                activity.safeSubSequence(it, activity.startCursor, activity.endCursor)
            }?.toString()
            line.range =
                OcrPageData.OcrPageDetailData.CursorRange(activity.startCursor, activity.endCursor)
            line.text = text ?: ""
            // Every later line is laid out again starting at endCursor, each taking its text
            // length plus one, including lines that had no range. E.g. endCursor 12 with a next
            // line "hello" gives 12..18.
            val index = activity.tempLineList.indexOf(line)
            var startCursor = activity.endCursor
            for (i in index + 1 until activity.tempLineList.size) {
                val tempLine = activity.tempLineList.getOrNull(i)
                tempLine?.apply {
                    this.range = OcrPageData.OcrPageDetailData.CursorRange(
                        startCursor,
                        startCursor + this.text.length + 1
                    )
                    startCursor += this.text.length + 1
                }
            }
            Log.d(activity.tag, "addTextChangedListener onTextChanged text:" + text)
        }
    }
}
