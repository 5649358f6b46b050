/*
 * Holds the VIP screen's selection state, which the product cards write, and publishes account VIP
 * status through LiveData. getProductData only starts ProductManager's asynchronous load for the
 * query language and overseas flag, then returns null. getVipInfo refreshes VIP data on a
 * background pool and reports the outcome through state, canFreeTry and vipLiveData.
 */
package com.melvovan.lightpdf.user.vip.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.AccountApplication
import com.pelnemex.common.LanguageUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.mvvmframework.livedata.SingleLiveEvent
import com.pelnemex.payment.api.manager.ProductManager
import com.pelnemex.payment.bean.GoodsData
import com.pelnemex.payment.bean.ProductBean
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.VipDataManager
import com.dratalor.commondata.bean.VipInfo
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.user.vip.VipActivity
import com.zhy.http.okhttp.model.State

class VipViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Starts as YEAR until a card tap changes it.
     */
    var nowPayGoods = VipActivity.PayGoodsType.YEAR
    var cheaperItem: GoodsData? = null
    var yearItem: GoodsData? = null
    var selectedInfo: GoodsData? = null

    val vipLiveData = MutableLiveData<VipInfo>()
    val itemChanged = SingleLiveEvent<Boolean>()

    val state = MutableLiveData<State>()

    val buyNow = SingleLiveEvent<Boolean>()
    val dismissEvent = SingleLiveEvent<Boolean>()
    /**
     * Read from GlobalData when the model is created, and read again after each successful VIP
     * load.
     */
    val canFreeTry = MutableLiveData(GlobalData.canFreeTry())

    fun getProductData(): ProductBean? {
        ProductManager.asyncLoadProducts(
            LanguageUtil.getQueryLanguage(),
            AppConfig.distribution()
                .isOverseas()
        )
        return null
    }

    fun getVipInfo() {
        ThreadManager.getLongPool().execute {
            // With no logged-in user it returns without posting anything, so observers get no
            // state at all.
            val userInfo = LoginDataManager.getUserInfo() ?: return@execute
            val result = AccountApplication.getInstance().loadVip(userInfo, "refresh")
            // postValue is required because this runs off the main thread. On failure only an
            // error State is posted, and vipLiveData and canFreeTry stay as they were.
            if (!result) {
                state.postValue(State.error(0, 0, "load vip error!"))
            } else {
                canFreeTry.postValue(GlobalData.canFreeTry())
                vipLiveData.postValue(VipDataManager.getVipInfo())
                state.postValue(State.success())
            }
        }
    }

}
