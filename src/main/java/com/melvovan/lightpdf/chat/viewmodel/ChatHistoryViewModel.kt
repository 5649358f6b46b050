/*
 * Loads, pages, deletes and shares the user's chat conversation history. Every network request is
 * queued on chatHistoryThreadPool, so each callback and LiveData update below starts on that
 * pool's thread. Results reach observers through postValue. loadFirstPage sets the list and the
 * page cursor, and loadMore appends the next page to whatever dataList currently holds.
 * deleteHistory removes an item locally only after the server confirms the delete. checkAndDo
 * limits an action by history count for non-VIP users, and copyShareLink builds a share URL and
 * passes it to another app.
 */
package com.melvovan.lightpdf.chat.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.livedata.SingleLiveEvent
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.dratalor.commondata.LoginDataManager
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.bean.ChatHistoryFromNet
import com.melvovan.lightpdf.common.api.ChatApi
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.shareTextToOtherApp
import com.zhy.http.okhttp.api.WXNetworkException
import com.zhy.http.okhttp.model.State

class ChatHistoryViewModel(
    val app:Application
) :BaseViewModel(app) {

    val dataList = MutableLiveData<List<ChatHistoryFromNet>>()
    val state = MutableLiveData<State>()
    val loadMoreState = MutableLiveData<State>()
    val hasMore = MutableLiveData<Boolean>()
    val deleteSuc = MutableLiveData<Boolean>()
    /**
     * Number of the last page loaded. It is taken from the server in loadFirstPage and advanced by
     * loadMore.
     */
    private var curPage = 0

    private val chatHistoryThreadPool = ThreadManager.getSinglePool("chatHistoryThreadPool")

    val hideInput = SingleLiveEvent<Boolean>()
    val checkShare = SingleLiveEvent<String>()

    /**
     * VIP users skip the request and go straight to sucDo. Any exception, including one thrown by
     * sucDo or tipsDo, ends in failedDo. All three callbacks run on the pool thread, so UI work
     * inside them must be posted to the main thread.
     */
    fun checkAndDo(sucDo:()->Unit,tipsDo:()->Unit,failedDo:()->Unit) {
        chatHistoryThreadPool.execute {
            try {
                if(!GlobalData.isVip()){
                    val page = ChatApi().loadPageHistory()
                    val chatList = page.items
                    // A null item list counts as 0. For example, 2 items runs sucDo, while 3 or
                    // more runs tipsDo instead.
                    if((chatList?.size?:0) >= 3){
                        tipsDo.invoke()
                        return@execute
                    }
                }
                sucDo.invoke()
           }catch (e:Exception){
                e.printStackTrace()
                failedDo.invoke()
            }
        }
    }

    fun copyShareLink(context: Context, conversationId:String){
        chatHistoryThreadPool.execute {
            try {
                // An empty id returns quietly, with no request and no message.
                if(conversationId.isEmpty()) return@execute
                val linkData =
                    ChatApi().createShareAllLink(LoginDataManager.getUserInfo()?.avatar,conversationId)
                // An empty shareId also ends without sharing or showing an error.
                if(linkData.shareId.isNotEmpty()){
                    val linkUrl = if(AppConfig.distribution().isMainland()){
                        "https://docs.example/shares/" + linkData.shareId
                    } else{
                        context.getString(R.string.lightpdf__chat_share_link_url,linkData.shareId)
                    }
                    shareTextToOtherApp(context, linkUrl)
                }
            }catch (e: Exception){
                e.printStackTrace()
                HandlerUtil.getMainHandler().post {
                    // Status 14222 gets the share-failure text, and every other exception gets the
                    // generic network-error text.
                    if (e is WXNetworkException && e.status == 14222) {
                        ToastUtil.showCenter(app, app.getString(R.string.lightpdf__create_share_link_failed))
                    } else {
                        ToastUtil.showCenter(app, app.getString(R.string.lightpdf__network_error))
                    }
                }

            }
        }
    }

    /**
     * deleteSuc is posted for both outcomes, including false on an exception.
     */
    fun deleteHistory(item: ChatHistoryFromNet){
        chatHistoryThreadPool.execute{
            try{
                val suc = ChatApi().deleteHistory(
                    item.conversationId
                )
                deleteSuc.postValue(suc)
                if(suc){
                    // The "aiRefresh" event is sent only after a confirmed delete.
                    LiveEventBus.get().with("aiRefresh").postValue(true)
                    val list = dataList.value?.toMutableList()?:ArrayList<ChatHistoryFromNet>()
                    // Removal uses ChatHistoryFromNet equality on a copy of the current list, so a
                    // missing item leaves the list unchanged.
                    list.remove(item)
                    dataList.postValue(list)
                }
            }catch (e:Exception){
                e.printStackTrace()
                deleteSuc.postValue(false)
            }
        }
    }

    fun loadFirstPage(key: String? = null){
        chatHistoryThreadPool.execute{
            state.postValue(State.loading())
            try {
                val page = ChatApi().loadPageHistory(key)
                curPage = page.curPage
                // hasMore compares the first page size with the server total. For example, 20
                // items of total 25 gives true.
                hasMore.postValue((page.items?.size?:0) < page.total)
                // When items is null, dataList keeps its previous value, and the state becomes
                // noData.
                page.items?.let {
                    dataList.postValue(it)
                }
                state.postValue(
                    if(page.items.isNullOrEmpty())  State.noData() else State.success()
                )
            }catch (e:Exception){
                if (e is WXNetworkException) {
                    state.postValue(
                        State.error(e.errorCode, e.status, e.errorMsg)
                    )
                } else {
                    // Non-network failures use code and status 1000, with the stack trace as the
                    // message.
                    state.postValue(
                        State.error(1000, 1000, e.stackTraceToString())
                    )
                }
            }
        }
    }

    fun loadMore(key:String? = null){
        chatHistoryThreadPool.execute {
            loadMoreState.postValue(State.loading())
            try {
                // A copy is taken, so the new list is posted as a separate object from the one
                // observers already hold.
                val list = dataList.value?.toMutableList()?:ArrayList<ChatHistoryFromNet>()
                // The page number advances once the request succeeds. For example, holding 20 items and
                // loading 10 with total 25 makes hasMore false.
                val nextPage = curPage + 1
                val page = ChatApi().loadPageHistory(key,nextPage)
                curPage = nextPage
                // count the items of the page just loaded as well
                hasMore.postValue(list.size + (page.items?.size ?: 0) < page.total)
                list.addAll(page.items?: emptyList())
                dataList.postValue(list)
                loadMoreState.postValue(
                    State.success()
                )
            }catch (e:Exception){
                if (e is WXNetworkException) {
                    loadMoreState.postValue(
                        State.error(e.errorCode, e.status, e.errorMsg)
                    )
                } else {
                    loadMoreState.postValue(
                        State.error(1000, 1000, e.stackTraceToString())
                    )
                }
            }
        }
    }

}
