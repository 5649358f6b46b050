/*
 * Keeps per-page OCR results for a paged text view and tracks which page and which lines are
 * shown. initData or initDataFromSaveData fills dataMap by page index from 0, resets each page's
 * image state, sets allSize and posts page 0. nextPage and prePage then move within 0 until
 * allSize, and changeSelectedList rebuilds the current page's text from the chosen lines. Each
 * line's range is a character span into its page's joined text, so ranges and editTextData must
 * always be rebuilt together.
 */
package com.melvovan.lightpdf.scanner.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.convert.ScannerDataManager.OcrSaveData
import com.melvovan.lightpdf.scanner.bean.OcrPageData
import com.melvovan.lightpdf.scanner.bean.OcrPageData.LineData
import com.melvovan.lightpdf.scanner.bean.OcrPageData.OcrPageDetailData
import com.melvovan.lightpdf.scanner.bean.OcrPageData.OcrPageDetailData.CursorRange
import com.melvovan.lightpdf.scanner.widget.OcrTextImageView
import kotlin.concurrent.thread

class OcrTextViewModel(app: Application) : BaseViewModel(app) {
    private val tag = "OcrTextViewModel"

    /**
     * Page count, used as the upper bound for navigation.
     */
    var allSize = 0

    val dataMap = mutableMapOf<Int, OcrPageData>()

    private val imageDataMap = mutableMapOf<Int, OcrTextImageView.ImageDetailData>()

    val curPage = MutableLiveData<Int>()

    val curPageData = MutableLiveData<OcrPageData?>()

    /**
     * Uses the current page, or page 0 before curPage is set, and falls back to the same default
     * state that initialisation stores.
     */
    val imageData
        get() = imageDataMap[curPage.value ?: 0] ?: OcrTextImageView.ImageDetailData(1f, 0f, 0f)

    var convertHistoryId: Long = -1

    /**
     * Walks indexes 0 until dataMap.size so the pages come out in page order. This assumes the
     * keys are 0 to size minus 1, as both init methods produce; a missing index is skipped.
     */
    fun getPageDataList(): MutableList<OcrPageData> {
        val list = mutableListOf<OcrPageData>()
        for (pageNo in 0 until dataMap.size) {
            dataMap[pageNo]?.let { list.add(it) }
        }
        return list
    }


    fun changeSelectedList(selectedList: List<LineData>) {
        // The work runs on a new thread and the result is delivered with postValue.
        thread {
            Log.d(tag, "changeSelectedList size:${selectedList.size}")

            // The current page is read when the thread runs; if no page is loaded, nothing
            // changes.
            val ocrPageData = curPageData.value ?: return@thread

            val fullList = ocrPageData.nowPageData
            val sb = StringBuilder()
            var startIndex = 0

            fullList.forEach {
                // Selected lines keep their order in nowPageData, not the order of selectedList.
                if (selectedList.contains(it)) {
                    var text = it.text
                    // A line whose edited text is empty falls back to the source line with the
                    // same box, or to "" if there is none.
                    if (text.isEmpty()) {
                        val originData =
                            ocrPageData.sourcePageData.lineDataList.find { data ->
                                data.isSameBox(it.lineBox)
                            }
                        text = originData?.text ?: ""
                    }
                    sb.append(text)
                    // For example, selected lines "ab" and "cde" get ranges 0..2 and 2..5 and the
                    // text "abcde"; the texts are joined with no separator, and unselected lines
                    // get -1..-1.
                    it.range = CursorRange(startIndex, sb.toString().length)
                    startIndex = sb.toString().length
                } else {
                    it.range = CursorRange(-1, -1)
                }
            }

            ocrPageData.editTextData = sb.toString()

            curPageData.postValue(ocrPageData)

        }
    }

    /**
     * For each source page, joins the line texts with no separator, so "ab" and "cd" give ranges
     * 0..2 and 2..4 and the text "abcd". Each line becomes a new LineData with a new box object
     * built from the source corners.
     */
    fun initData(sourcePageDataList: List<OcrPageDetailData>) {
        sourcePageDataList.forEachIndexed { pageIndex, item ->
            val lineDataList = mutableListOf<LineData>()

            val sb = StringBuilder()

            var startIndex = 0
            for (it in item.lineDataList) {
                sb.append(it.text)
                // The source line is given the same range as its new copy.
                it.range = CursorRange(startIndex, sb.toString().length)
                lineDataList.add(
                    LineData(
                        lineBox = OcrPageData.OcrPageDetailData.OcrBoxData(
                            it.lineBox.leftTopPointF,
                            it.lineBox.rightTopPointF,
                            it.lineBox.rightBottomPointF,
                            it.lineBox.leftBottomPointF
                        ),
                        text = it.text,
                        range = CursorRange(startIndex, sb.toString().length)
                    )
                )
                startIndex = sb.toString().length
            }

            val pageData = OcrPageData(
                imagePath = item.imagePath,
                sourcePageData = item,
                nowPageData = lineDataList,
                editTextData = sb.toString()
            )

            // Entries are written by index without clearing the map first, unlike
            // initDataFromSaveData.
            dataMap[pageIndex] = pageData
            imageDataMap[pageIndex] = OcrTextImageView.ImageDetailData(1f, 0f, 0f)
        }

        allSize = sourcePageDataList.size

        // postValue is asynchronous, so curPage.value can still hold the old page right after this
        // returns.
        curPage.postValue(0)
        curPageData.postValue(dataMap[0])
    }

    /**
     * 从保存的数据中初始化
     */
    fun initDataFromSaveData(saveData: OcrSaveData) {
        // Replaces every page with the saved map and resets each page's image state to the
        // default.
        convertHistoryId = saveData.convertHistoryId
        dataMap.clear()
        dataMap.putAll(saveData.map)
        imageDataMap.clear()
        dataMap.forEach{
            imageDataMap[it.key] = OcrTextImageView.ImageDetailData(1f, 0f, 0f)
        }

        // Navigation treats the saved entries as indexes 0 until this count.
        allSize = dataMap.size

        curPage.postValue(0)
        curPageData.postValue(dataMap[0])

    }


    fun nextPage() {
        // For example, on page 0 with allSize 3 this moves to page 1, while on page 2 the target
        // is 3, out of range, so nothing changes.
        val page = (curPage.value ?: 0) + 1
        if (page !in 0 until allSize) {
            return
        }

        // Navigation also stops if no data is stored for the target index.
        val pageData = dataMap[page] ?: return
        curPage.postValue(page)
        curPageData.postValue(pageData)
    }

    fun prePage() {
        val page = (curPage.value ?: 0) - 1
        // On page 0 the target is -1, which the same range check rejects.
        if (page !in 0 until allSize) {
            return
        }

        val pageData = dataMap[page] ?: return
        curPage.postValue(page)
        curPageData.postValue(pageData)
    }

    /**
     * Stored under the current page, or under page 0 while curPage has no value.
     */
    fun saveImageData(imageDetailData: OcrTextImageView.ImageDetailData) {
        imageDataMap[curPage.value ?: 0] = imageDetailData
    }

}
