/*
 * Runs one keyword search over chat history (ChatApi), local convert and scanner records
 * (LightPDFDatabase), and two CloudApi document lists (type 0 for cloud, type 1 for favorites),
 * and publishes the results as LiveData. loadAllData fetches the first page of every source, fills
 * the per-tab lists and builds a mixed "All" list of header items, rows and footer items in the
 * order AI, convert, scanner, cloud, favorite. loadMoreAllData continues that "All" list using
 * private counters and has-more flags that loadAllData sets, so it must follow a loadAllData call
 * for the same keyword. aiLoadMore and cloudLoadMoreData page single tabs with separate page
 * counters, which loadAllData also seeds. Each public method returns at once when keyword is null,
 * and otherwise works on ThreadManager's short pool and reports through postValue.
 */
package com.melvovan.lightpdf.main.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.mvvmframework.livedata.SingleLiveEvent
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.bean.ChatHistoryFromNet
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.api.ChatApi
import com.melvovan.lightpdf.common.api.CloudApi
import com.melvovan.lightpdf.db.LightPDFDatabase
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.main.MainHostComposeActivity
import com.melvovan.lightpdf.main.viewbinder.SearchItemFooterViewBinder
import com.melvovan.lightpdf.main.viewbinder.SearchItemHeaderViewBinder
import com.melvovan.lightpdf.main.viewbinder.SearchTitleItemViewBinder
import com.zhy.http.okhttp.api.WXNetworkException
import com.zhy.http.okhttp.model.State

/**
 * Holds the Application so section titles can be read with app.getString while running on a
 * background thread.
 */
class SearchViewModel(private val app: Application) : BaseViewModel(app) {
    val showKeyBoard = SingleLiveEvent<Boolean>()
    /**
     * Page size for every remote request (ChatApi and CloudApi); the local convert and scanner
     * queries are not paged and return all matches.
     */
    val PAGE_SIZE = 20 //默认请求一页的数量
    /**
     * Each load method copies this into a local val before starting its background task, so a
     * later change does not affect a request already running.
     */
    var keyword: String? = null
    val tabType =
        MutableLiveData<MainHostComposeActivity.DocumentModel>(MainHostComposeActivity.DocumentModel.ALL)

    //全部总数据 例如ai，chat， convert，scanner，cloud，favorit，也有可能是少数几个
    val allList = MutableLiveData<List<Any>?>()

    //是否有更多
    val allHasMore = MutableLiveData<Boolean>()
    /**
     * State of the first search from loadAllData; the "All" list's paging reports through
     * allLoadMoreState instead.
     */
    val allState = MutableLiveData<State>()
    val allLoadMoreState = MutableLiveData<State>()

    //标签栏数据，如ai，chat， convert，scanner，cloud，favorit，也有可能是少数几个
    val titleList = MutableLiveData<List<SearchTitleItemViewBinder.SearchTitleItem>>()

    //以下是各项单独tab中的数据
    val aiSearchList = MutableLiveData<List<ChatHistoryFromNet>>()
    /**
     * Convert and scanner lists are stored in full; loadMoreAllData reads them back to insert
     * their sections once the AI section is complete.
     */
    val convertDataList = MutableLiveData<List<ConvertHistoryBean>>()
    val scannerDataList = MutableLiveData<List<ConvertHistoryBean>>()
    /**
     * Cloud (type 0) and favorite (type 1) rows; cloudLoadMoreData appends pages to whichever list
     * its flag selects.
     */
    val cloudDataList = MutableLiveData<List<DocumentInfo>>()
    val collectDataList = MutableLiveData<List<DocumentInfo>>()

    /***各项tab中单独的数据，例如ai，cloud，favorit，其他都是搜索一次需要全出来了****************/
    private var aiCurPage = 0 //综合搜索combine中ai单独tab的分页数据-当前页数
    val aiHasMore = MutableLiveData<Boolean>()
    val aiLoadMoreState = MutableLiveData<State>()

    private var cloudCurPage = 0 //综合搜索combine中cloud单独tab的分页数据-当前页数
    val cloudHasMore = MutableLiveData<Boolean>()
    val cloudLoadMoreState = MutableLiveData<State>()

    private var collectCurPage = 0 //综合搜索combine中collect单独tab的分页数据-当前页数
    val collectHasMore = MutableLiveData<Boolean>()
    val collectLoadMoreState = MutableLiveData<State>()

    /**
     * Starts a fresh search: each source is queried in turn, the per-tab lists are posted as
     * results arrive, and the "All" list, tab titles and has-more flag are posted at the end.
     */
    fun loadAllData(isLoadMore: Boolean = false) {
        val keyword = keyword ?: return
        ThreadManager.getShortPool().execute {
            try {
                if (isLoadMore) {
                    // The loading state is posted only when isLoadMore is true; with the default
                    // false, observers get no loading state from this method.
                    allState.postValue(State.loading())
                }
                val allList2 = ArrayList<Any>()
                val titleList2 = ArrayList<SearchTitleItemViewBinder.SearchTitleItem>()
                val chatApi = ChatApi()
                // No page is passed here, so this is the first page; the server's curPage is
                // stored into both AI counters and later requests ask for curPage + 1.
                val aiData = chatApi.loadPageHistory(keyword, pageSize = PAGE_SIZE)
                aiCurPageInAllList = aiData.curPage
                aiCurPage = aiData.curPage
                if (!aiData.items.isNullOrEmpty()) {
                    val title = app.getString(R.string.lightpdf__chat_history_title)
                    titleList2.add(
                        SearchTitleItemViewBinder.SearchTitleItem(
                            title,
                            MainHostComposeActivity.DocumentModel.AI
                        )
                    )
                    aiSearchList.postValue(aiData.items ?: emptyList())
                    // A section is a header, its rows, then a footer only once the source is
                    // complete; a missing footer means rows for that section are still to come.
                    allList2.add(SearchItemHeaderViewBinder.SearchHeaderItem(title))
                    allList2.addAll(aiData.items ?: emptyList())
                    aiLastCount = aiData.items?.size ?: 0
                    // Example: 20 items with total 45 gives true, so no footer is added;
                    // loadMoreAllData then adds 20 (40 < 45, still more) and then 5 (45, complete,
                    // footer added).
                    aiAllHasMore = aiLastCount < (aiData.total ?: 0)
                    aiHasMore.postValue(aiAllHasMore)
                    if (!aiAllHasMore) {
                        allList2.add(SearchItemFooterViewBinder.SearchFooterItem(title))
                    }
                } else {
                    // No AI rows counts as complete, so convert, scanner and cloud go straight
                    // into the All list. The AI tab is told of the empty result.
                    aiSearchList.postValue(emptyList())
                    aiAllHasMore = false
                }
                val convertData: List<ConvertHistoryBean> =
                    LightPDFDatabase.instance?.convertHistoryDao()?.searchHistoryByKey(keyword)
                        ?: emptyList()
                if (convertData.isNotEmpty()) {
                    val title = app.getString(R.string.lightpdf__convert)
                    titleList2.add(
                        SearchTitleItemViewBinder.SearchTitleItem(
                            title,
                            MainHostComposeActivity.DocumentModel.TRANSFER
                        )
                    )
                    convertDataList.postValue(convertData)
                    // While AI still has pages, convert rows are kept only in convertDataList;
                    // loadMoreAllData adds this section right after the AI footer so the sections
                    // keep their order.
                    if (!aiAllHasMore) {
                        allList2.add(SearchItemHeaderViewBinder.SearchHeaderItem(title))
                        allList2.addAll(convertData)
                        allList2.add(SearchItemFooterViewBinder.SearchFooterItem(title))
                    }
                }
                // Same DAO query as convert, filtered by TASK_TYPE_SCANNER.
                val scannerData: List<ConvertHistoryBean> =
                    LightPDFDatabase.instance?.convertHistoryDao()?.searchHistoryByKey(keyword, ConvertHistoryBean.TASK_TYPE_SCANNER)
                        ?: emptyList()
                if (scannerData.isNotEmpty()) {
                    val title = app.getString(R.string.lightpdf__scanner)
                    titleList2.add(
                        SearchTitleItemViewBinder.SearchTitleItem(
                            title,
                            MainHostComposeActivity.DocumentModel.SCANNER
                        )
                    )
                    scannerDataList.postValue(scannerData)
                    if (!aiAllHasMore) {
                        allList2.add(SearchItemHeaderViewBinder.SearchHeaderItem(title))
                        allList2.addAll(scannerData)
                        allList2.add(SearchItemFooterViewBinder.SearchFooterItem(title))
                    }
                }

                // First page of cloud documents; the page counter and flags are set even when the
                // section is held back from the "All" list.
                val cloudData = CloudApi().getDocuments(pageSize = PAGE_SIZE, keyword = keyword, type = 0)
                cloudCurPageInAllList = cloudData.curPage
                cloudCurPage = cloudCurPageInAllList
                if (!cloudData.items.isNullOrEmpty()) {
                    val title = app.getString(R.string.lightpdf__home_cloud)
                    titleList2.add(
                        SearchTitleItemViewBinder.SearchTitleItem(
                            title,
                            MainHostComposeActivity.DocumentModel.CLOUD
                        )
                    )
                    cloudDataList.postValue(cloudData.items ?: emptyList())
                    cloudLastCount = cloudData.items.size
                    cloudAllHasMore = cloudLastCount < (cloudData.total ?: 0)
                    cloudHasMore.postValue(cloudAllHasMore)
                    // Cloud waits only on AI, because convert and scanner always load completely.
                    if (!aiAllHasMore) {
                        allList2.add(SearchItemHeaderViewBinder.SearchHeaderItem(title))
                        allList2.addAll(cloudData.items)
                        if (!cloudAllHasMore) {
                            allList2.add(SearchItemFooterViewBinder.SearchFooterItem(title))
                        }
                    }
                } else {
                    // An empty cloud result counts as complete, which lets favorites appear
                    // straight after it.
                    cloudAllHasMore = false
                }

                val collectData = CloudApi().getDocuments(pageSize = PAGE_SIZE, keyword = keyword, type = 1)
                collectCurPageInAllList = collectData.curPage
                collectCurPage = collectCurPageInAllList
                if (!collectData.items.isNullOrEmpty()) {
                    val title = app.getString(R.string.lightpdf__favorite)
                    titleList2.add(
                        SearchTitleItemViewBinder.SearchTitleItem(
                            title,
                            MainHostComposeActivity.DocumentModel.FAVORITE
                        )
                    )
                    collectDataList.postValue(collectData.items ?: emptyList())
                    collectLastCount = collectData.items.size
                    collectAllHasMore = collectLastCount < (collectData.total ?: 0)
                    collectHasMore.postValue(collectAllHasMore)
                    // Favorites wait on both AI and cloud. If cloud has 20 of 45 here, favorites
                    // stay out of the "All" list and loadMoreAllData fetches them again from their
                    // first page once cloud finishes.
                    if (!aiAllHasMore && !cloudAllHasMore) {
                        allList2.add(SearchItemHeaderViewBinder.SearchHeaderItem(title))
                        allList2.addAll(collectData.items)
                        if (!collectAllHasMore) {
                            allList2.add(SearchItemFooterViewBinder.SearchFooterItem(title))
                        }
                    }
                } else {
                    collectAllHasMore = false
                }
                val title = app.getString(R.string.lightpdf__all)
                // Inserted at index 0 after all sections are known, so "All" is always the first
                // tab, even when no section matched.
                titleList2.add(0, SearchTitleItemViewBinder.SearchTitleItem(title,
                    MainHostComposeActivity.DocumentModel.ALL))
                titleList.postValue(titleList2)

                allList.postValue(allList2)
                // Only the three paged sources decide this; convert and scanner are always
                // complete after one query.
                allHasMore.postValue(
                    if (!aiAllHasMore && !cloudAllHasMore && !collectAllHasMore) {
                        false
                    } else {
                        true
                    }
                )
                // The list is empty only when no section was added, so noData means nothing
                // matched or every matching section is still held back.
                allState.postValue(if (allList2.isEmpty()) State.noData() else State.success())
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is WXNetworkException) {
                    allState.postValue(State.error(e.errorCode, e.status, e.errorMsg))
                } else {
                    // Exceptions other than WXNetworkException have no code or status, so both are
                    // reported as 0 with the exception message.
                    allState.postValue(State.error(0, 0, e.message))
                }
            }
        }
    }

    /**
     * 加载单项 ai模块之更多
     */
    fun aiLoadMore() {
        // Appends the next AI page to the AI tab only; the "All" list and its counters are not
        // touched.
        val keyword = keyword ?: return
        ThreadManager.getShortPool().execute {
            try {
                // Starts from a copy of the current tab list so the posted value is the whole list
                // with the new page added, not just the page.
                val data: MutableList<ChatHistoryFromNet> =
                    aiSearchList.value?.toMutableList() ?: arrayListOf()
                val api = ChatApi()
                // Page number is taken from the last response's curPage plus one, not from a local
                // count of calls.
                val result = api.loadPageHistory(keyword, aiCurPage + 1, PAGE_SIZE)
                aiCurPage = result.curPage
                if (!result.items.isNullOrEmpty()) {
                    data.addAll(result.items ?: emptyList())
                    // Compares the accumulated row count with the server total, e.g. 40 rows with
                    // total 45 leaves more to load.
                    aiHasMore.postValue(data.size < (result.total ?: 0))
                } else {
                    aiHasMore.postValue(false)
                }
                aiSearchList.postValue(data)
                // noData only when the tab had no rows before and none arrived now.
                aiLoadMoreState.postValue(if (data.isEmpty()) State.noData() else State.success())
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is WXNetworkException) {
                    aiLoadMoreState.postValue(State.error(e.errorCode, e.status, e.errorMsg))
                } else {
                    aiLoadMoreState.postValue(State.error(0, 0, e.message))
                }
            }
        }
    }

    /**
     * 加载单项 cloud,collect模块之更多
     * @param collect true-收藏  false-cloud
     */
    fun cloudLoadMoreData(collect: Boolean) {
        // The collect flag selects the list copied, the page counter, the CloudApi type (1 for
        // favorites, 0 for cloud) and the LiveData that receive the result.
        val keyword = keyword ?: return
        ThreadManager.getShortPool().execute {
            try {
                val data: MutableList<DocumentInfo> =
                    if (collect) {
                        collectDataList.value?.toMutableList()
                            ?: arrayListOf()
                    } else {
                        cloudDataList.value?.toMutableList() ?: arrayListOf()
                    }
                val api = CloudApi()
                // Positional arguments are page, page size, keyword and type, matching the named
                // arguments used in loadAllData.
                val result =
                    api.getDocuments(if (collect) collectCurPage + 1 else cloudCurPage + 1,
                        PAGE_SIZE,
                        keyword,
                        if (collect) 1 else 0)
                if (collect) {
                    collectCurPage = result.curPage
                } else {
                    cloudCurPage = result.curPage
                }
                // As in aiLoadMore, more pages exist while the accumulated size is below the
                // server total; an empty page ends paging.
                var hasMore: Boolean
                if (!result.items.isNullOrEmpty()) {
                    data.addAll(result.items)
                    hasMore = data.size < (result.total ?: 0)
                } else {
                    hasMore = false
                }
                if (collect) {
                    collectHasMore.postValue(hasMore)
                } else {
                    cloudHasMore.postValue(hasMore)
                }
                if (collect) {
                    collectDataList.postValue(data)
                    collectLoadMoreState.postValue(if (data.isEmpty()) State.noData() else State.success())
                } else {
                    cloudDataList.postValue(data)
                    cloudLoadMoreState.postValue(if (data.isEmpty()) State.noData() else State.success())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is WXNetworkException) {
                    if (collect) {
                        collectLoadMoreState.postValue(State.error(e.errorCode, e.status, e.errorMsg))
                    } else {
                        cloudLoadMoreState.postValue(State.error(e.errorCode, e.status, e.errorMsg))
                    }
                } else {
                    if (collect) {
                        collectLoadMoreState.postValue(State.error(0, 0, e.message))
                    } else {
                        cloudLoadMoreState.postValue(State.error(0, 0, e.message))
                    }
                }
            }
        }
    }


    /*****综合搜索中全部的加载更多逻辑*****/
    private var aiLastCount = 0 //综合搜索中已加载的chat history数量
    private var cloudLastCount = 0 //综合搜索中已加载的cloud数量
    private var collectLastCount = 0 //综合搜索中已加载的collect数量
    private var aiCurPageInAllList = 0 //全部里面ai当前页
    /**
     * Read and written by both loadAllData and loadMoreAllData; while true, every later section is
     * kept out of the "All" list.
     */
    private var aiAllHasMore = false//chat是否有下一页
    private var cloudCurPageInAllList = 0 //全部里面cloud当前页
    private var cloudAllHasMore = false//cloud是否有下一页
    private var collectCurPageInAllList = 0 //全部里面collect当前页
    private var collectAllHasMore = false//collect是否有下一页
    /**
     * Advances only the first unfinished paged source in order AI, then cloud, then favorites.
     * When a source finishes in this call, the sections that follow it are added in the same call,
     * so one request can append the AI tail, convert, scanner and cloud's first page together.
     */
    fun loadMoreAllData() {
        val keyword = keyword ?: return
        ThreadManager.getShortPool().execute {
            try {
                val allList2 = ArrayList<Any>()
                // Starts from the list already shown, so new rows follow the rows and header
                // already there for the unfinished section.
                allList2.addAll(allList.value ?: emptyList())
                //本次加载前ai是否还有下一页
                val aiHadMore = aiAllHasMore
                if (aiAllHasMore) {
                    val aiApi = ChatApi()
                    val aiData = aiApi.loadPageHistory(keyword,
                        aiCurPageInAllList + 1,
                        PAGE_SIZE)
                    aiCurPageInAllList = aiData.curPage
                    if (!aiData.items.isNullOrEmpty()) {
                        val title = app.getString(R.string.lightpdf__chat_history_title)
                        // No header is added here because the AI header was added by loadAllData.
                        allList2.addAll(aiData.items ?: emptyList())
                        aiLastCount += aiData.items?.size ?: 0
                        aiAllHasMore = aiLastCount < (aiData.total ?: 0)
                        if (!aiAllHasMore) {
                            allList2.add(SearchItemFooterViewBinder.SearchFooterItem(title))
                        }
                    } else {
                        aiAllHasMore = false
                    }
                }
                //ai本次刚加载完，接着拼上后面的各项
                if (aiHadMore && !aiAllHasMore) {
                    // Convert and scanner are taken from the stored tab lists rather than queried
                    // again.
                    val convertData = convertDataList.value
                    if (!convertData.isNullOrEmpty()) {
                        val title = app.getString(R.string.lightpdf__convert)
                        allList2.add(SearchItemHeaderViewBinder.SearchHeaderItem(title))
                        allList2.addAll(convertDataList.value ?: emptyList())
                        allList2.add(SearchItemFooterViewBinder.SearchFooterItem(title))
                    }
                }
                if (aiHadMore && !aiAllHasMore) {
                    val scannerData = scannerDataList.value
                    if (!scannerData.isNullOrEmpty()) {
                        val title = app.getString(R.string.lightpdf__scanner)
                        allList2.add(SearchItemHeaderViewBinder.SearchHeaderItem(title))
                        allList2.addAll(scannerDataList.value ?: emptyList())
                        allList2.add(SearchItemFooterViewBinder.SearchFooterItem(title))
                    }
                }

                //本次加载前cloud是否还有下一页
                val cloudHadMore = cloudAllHasMore
                // Cloud is requested again from its first page even though loadAllData fetched it,
                // and cloudLastCount is reset to this page's size rather than added to.
                if (aiHadMore && !aiAllHasMore) { //ai刚加载完，cloud从第一页开始
                    val cloudData = CloudApi().getDocuments(pageSize = PAGE_SIZE, keyword = keyword, type = 0)
                    cloudCurPageInAllList = cloudData.curPage
                    if (!cloudData.items.isNullOrEmpty()) {
                        val title = app.getString(R.string.lightpdf__home_cloud)
                        cloudLastCount = cloudData.items.size
                        cloudAllHasMore = cloudLastCount < (cloudData.total ?: 0)
                        allList2.add(SearchItemHeaderViewBinder.SearchHeaderItem(title))
                        allList2.addAll(cloudData.items)
                        if (!cloudAllHasMore) {
                            allList2.add(SearchItemFooterViewBinder.SearchFooterItem(title))
                        }
                    } else {
                        cloudAllHasMore = false
                    }
                } else if (!aiAllHasMore && cloudHadMore) {
                    val cloudData =
                        CloudApi().getDocuments(cloudCurPageInAllList + 1, PAGE_SIZE, keyword, 0)

                    cloudCurPageInAllList = cloudData.curPage
                    if (!cloudData.items.isNullOrEmpty()) {
                        val title = app.getString(R.string.lightpdf__home_cloud)
                        cloudLastCount += cloudData.items.size
                        cloudAllHasMore = cloudLastCount < (cloudData.total ?: 0)
                        allList2.addAll(cloudData.items)
                        if (!cloudAllHasMore) {
                            allList2.add(SearchItemFooterViewBinder.SearchFooterItem(title))
                        }
                    } else {
                        cloudAllHasMore = false
                    }
                }
                // Favorites start from their first page when AI or cloud was pending before this
                // call and both are now complete. Example: cloud total 45, 40 loaded; this call
                // adds 5, cloud completes, and favorites' first page is appended in the same call.
                if ((cloudHadMore || aiHadMore) && !aiAllHasMore && !cloudAllHasMore) { //cloud刚加载完，collect从第一页开始
                    val collectData = CloudApi().getDocuments(pageSize = PAGE_SIZE, keyword = keyword, type = 1)
                    collectCurPageInAllList = collectData.curPage
                    if (!collectData.items.isNullOrEmpty()) {
                        val title = app.getString(R.string.lightpdf__favorite)
                        collectLastCount = collectData.items.size
                        collectAllHasMore = collectLastCount < (collectData.total ?: 0)
                        allList2.add(SearchItemHeaderViewBinder.SearchHeaderItem(title))
                        allList2.addAll(collectData.items)
                        if (!collectAllHasMore) {
                            allList2.add(SearchItemFooterViewBinder.SearchFooterItem(title))
                        }
                    } else {
                        collectAllHasMore = false
                    }
                } else if (!aiAllHasMore && !cloudAllHasMore && collectAllHasMore) {
                    val collectData =
                        CloudApi().getDocuments(collectCurPageInAllList + 1,
                            PAGE_SIZE,
                            keyword,
                            1)
                    collectCurPageInAllList = collectData.curPage
                    if (!collectData.items.isNullOrEmpty()) {
                        val title = app.getString(R.string.lightpdf__favorite)
                        collectLastCount += collectData.items.size
                        collectAllHasMore = collectLastCount < (collectData.total ?: 0)
                        allList2.addAll(collectData.items)
                        if (!collectAllHasMore) {
                            allList2.add(SearchItemFooterViewBinder.SearchFooterItem(title))
                        }
                    } else {
                        collectAllHasMore = false
                    }
                }
                // When no source had more pages, nothing was fetched and the same rows are posted
                // again.
                allList.postValue(allList2)
                allHasMore.postValue(
                    if (!aiAllHasMore &&
                        !cloudAllHasMore &&
                        !collectAllHasMore
                    ) {
                        false
                    } else {
                        true
                    }
                )
                // Reports through allLoadMoreState, leaving allState to the first search.
                allLoadMoreState.postValue(if (allList2.isEmpty()) State.noData() else State.success())
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is WXNetworkException) {
                    allLoadMoreState.postValue(State.error(e.errorCode, e.status, e.errorMsg))
                } else {
                    allLoadMoreState.postValue(State.error(0, 0, e.message))
                }
            }
        }
    }
}
