/*
 * Builds the tabbed file list for a local file picker. loadListType decides which format tabs
 * exist. getAllSupportData runs on a background pool and asks the file database for each tab's
 * suffixes. It drops records whose file is gone from disk, then publishes the selected tab, its
 * files and all tabs through LiveData, between a loading state and a success state. Set
 * loadListType before calling getAllSupportData, because it is read only when the background task
 * builds the tabs.
 */
package com.melvovan.lightpdf.main.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.mvvmframework.livedata.SingleLiveEvent
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.main.FileListActivity
import com.melvovan.odbc.dao.impl.FileDaoImpl
import com.melvovan.odbc.model.FileModel
import com.zhy.http.okhttp.model.State
import java.io.File

@SuppressLint("StaticFieldLeak")
class FileViewModel(private val app: Application) : BaseViewModel(app) {
    /**
     * Moves to loading when getAllSupportData starts its background work, and to success after
     * every result below has been posted.
     */
    val state = MutableLiveData<State>()

    /**
     * Every tab of the current load, each already holding its filtered files.
     */
    val dataList = MutableLiveData<List<FileTitleModel>>()

    val selectedList = mutableListOf<FileModel>()

    val changed = MutableLiveData<Boolean>()

    /**
     * Files shown for the current tab. After a load it is a separate list copied from the first
     * tab, so changing it does not alter that tab's own list.
     */
    val showDataList = MutableLiveData<List<FileModel>>()

    /**
     * Read only inside getAllTitleModel; the default ALL gives six tabs.
     */
    var loadListType: FileListActivity.Companion.FileListType =
        FileListActivity.Companion.FileListType.ALL

    val selectedTitleModel = MutableLiveData<FileTitleModel>()

    //是否需要检查密码
    var needPasswordCheck = false

    val selectedOneEvent = SingleLiveEvent<Pair<FileModel, String?>>()

    val passwordMap = mutableMapOf<String, String>()

    var maxNum = 0
    companion object {
        val fileSuffixArray = arrayOf(
            "pdf", "doc", "docx", "xls", "xlsx",
            "ppt", "pptx", "jpg", "jpeg", "gif", "bmp", "png", "dxf", "dwg"
        )
    }

    /**
     * Returns new tab models with empty file lists, so repeated loads never stack files onto
     * earlier tabs. For multi-format types, the first tab is titled by the lightpdf__crop_all
     * string and covers the union of the tabs after it. A single-format type yields just that one
     * tab, and types without a branch yield an empty list.
     */
    private fun getAllTitleModel(): List<FileTitleModel> {
        val list = mutableListOf<FileTitleModel>()
        when (loadListType) {
            FileListActivity.Companion.FileListType.ALL -> {
                list.add(
                    FileTitleModel(
                        app.getString(R.string.lightpdf__crop_all),
                        arrayOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "dxf", "dwg")
                    )
                )
                list.add(FileTitleModel("PDF", arrayOf("pdf")))
                list.add(FileTitleModel("Word", arrayOf("doc", "docx")))
                list.add(FileTitleModel("Excel", arrayOf("xls", "xlsx")))
                list.add(FileTitleModel("PPT", arrayOf("ppt", "pptx")))
                list.add(FileTitleModel("CAD", arrayOf("dxf", "dwg")))
            }
            FileListActivity.Companion.FileListType.PDF -> {
                list.add(
                    FileTitleModel(
                        app.getString(R.string.lightpdf__crop_all),
                        arrayOf("pdf")
                    )
                )
            }
            FileListActivity.Companion.FileListType.WORD -> {
                list.add(
                    FileTitleModel(
                        "Word",
                        arrayOf("doc", "docx")
                    )
                )
            }
            FileListActivity.Companion.FileListType.EXCEL -> {
                list.add(
                    FileTitleModel(
                        "Excel",
                        arrayOf("xls", "xlsx")
                    )
                )
            }
            FileListActivity.Companion.FileListType.PPT -> {
                list.add(
                    FileTitleModel(
                        "PPT",
                        arrayOf("ppt", "pptx")
                    )
                )
            }
            FileListActivity.Companion.FileListType.CAD -> {
                list.add(
                    FileTitleModel(
                        "CAD",
                        arrayOf("dxf", "dwg")
                    )
                )
            }
            // Differs from ALL: Excel and PPT accept only xlsx and pptx, TXT and EPUB tabs are
            // added, and there is no CAD tab.
            FileListActivity.Companion.FileListType.CHAT_DOC -> {
                list.add(
                    FileTitleModel(
                        app.getString(R.string.lightpdf__crop_all),
                        arrayOf("pdf", "doc", "docx", "xlsx", "txt", "pptx", "epub")
                    )
                )
                list.add(FileTitleModel("PDF", arrayOf("pdf")))
                list.add(FileTitleModel("Word", arrayOf("doc", "docx")))
                list.add(FileTitleModel("Excel", arrayOf("xlsx")))
                list.add(FileTitleModel("TXT", arrayOf("txt")))
                list.add(FileTitleModel("PPT", arrayOf("pptx")))
                list.add(FileTitleModel("EPUB", arrayOf("epub")))
            }
            // Has no PDF tab; besides the office and CAD formats it adds OFD, CAJ, HEIC and WEBP,
            // giving twelve suffixes in the first tab.
            FileListActivity.Companion.FileListType.CONVERT_OTHER -> {
                list.add(
                    FileTitleModel(
                        app.getString(R.string.lightpdf__crop_all),
                        arrayOf(
                            "doc",
                            "docx",
                            "xls",
                            "xlsx",
                            "ppt",
                            "pptx",
                            "dxf",
                            "dwg",
                            "ofd",
                            "caj",
                            "heic",
                            "webp"
                        )
                    )
                )
                list.add(FileTitleModel("Word", arrayOf("doc", "docx")))
                list.add(FileTitleModel("Excel", arrayOf("xls", "xlsx")))
                list.add(FileTitleModel("PPT", arrayOf("ppt", "pptx")))
                list.add(FileTitleModel("CAD", arrayOf("dxf", "dwg")))
                list.add(FileTitleModel("OFD", arrayOf("ofd")))
                list.add(FileTitleModel("CAJ", arrayOf("caj")))
                list.add(FileTitleModel("HEIC", arrayOf("heic")))
                list.add(FileTitleModel("WEBP", arrayOf("webp")))
            }
            else -> {

            }
        }
        return list
    }

    fun getAllSupportData() {
        // Runs off the main thread, which is why every result goes out with postValue rather than
        // setValue.
        ThreadManager.getLongPool().execute {
            state.postValue(State.loading())
            val list = getAllTitleModel()
            for (model in list) {
                Logger.d("getAllSupportData array:" + model.array)
                // Each tab runs its own query with its own suffix array, so one file can appear
                // both in the first tab and in its format tab.
                val fileList = FileDaoImpl(app, false).getFileBySuffixs(model.array)
                Logger.d("getAllSupportData size:" + fileList.size)
                // Keeps only records whose mPath still exists on disk, so entries for deleted or
                // moved files never reach a tab.
                val validFileList = fileList.filter {
                    File(it.mPath).exists()
                }
                model.list.addAll(validFileList)
            }
            selectedTitleModel.postValue(list[0])
            val displayList: MutableList<FileModel> = mutableListOf()
            // Copies the first tab's files into the new display list; a missing or empty first tab
            // leaves it empty.
            list.getOrNull(0)?.list.apply {
                if (this?.isNotEmpty() == true) {
                    displayList.addAll(this)
                }
            }
            showDataList.postValue(displayList)
            dataList.postValue(list)
            state.postValue(State.success())
        }
    }


    /**
     * A tab: the display name, the suffixes it queries and the files found for them, which
     * getAllSupportData fills in.
     */
    class FileTitleModel(
        val name: String,
        val array: Array<String>,
        val list: MutableList<FileModel> = mutableListOf()
    ) {
        /**
         * Equality uses the name only. The ALL and PDF types both title their first tab with the
         * same string, so those tabs compare equal even though one queries nine suffixes and the
         * other one.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Requires an exact class match, so a subclass instance never equals a FileTitleModel.
            if (other?.javaClass != FileTitleModel::class.java) return false

            other as FileTitleModel

            if (name != other.name) return false

            return true
        }

        /**
         * Hashes the name alone, matching equals, so equal tabs share a hash.
         */
        override fun hashCode(): Int {
            return name.hashCode()
        }
    }
}
