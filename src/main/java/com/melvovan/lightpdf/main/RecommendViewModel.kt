/*
 * ViewModel for the recommend screen: it reports whether the query language is Chinese and builds
 * the fixed list of feature rows shown on the purchase page.
 */
package com.melvovan.lightpdf.main

import android.app.Application
import com.pelnemex.common.LanguageUtil
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.R

class RecommendViewModel(app: Application) : BaseViewModel(app) {
    fun isChinese() : Boolean {
        // True only for the exact string "cn"; the comparison is case-sensitive, so "CN" gives
        // false.
        return LanguageUtil.getQueryLanguage() == "cn"
    }

    /**
     * Builds a new mutable list on each call with seven entries, function_1 through function_7,
     * all sharing the same item icon; callers get their own list and may change it without
     * affecting later calls.
     */
    fun initPageBuyList(): MutableList<RecommendActivity.FunctionItemDesc> {
        val list: MutableList<RecommendActivity.FunctionItemDesc> = ArrayList()
        list.add(
            RecommendActivity.FunctionItemDesc(
                R.drawable.lightpdf__recommend_buy_item_icon,
                R.string.lightpdf__recommend_buy_page_function_1
            )
        )
        list.add(
            RecommendActivity.FunctionItemDesc(
                R.drawable.lightpdf__recommend_buy_item_icon,
                R.string.lightpdf__recommend_buy_page_function_2
            )
        )
        list.add(
            RecommendActivity.FunctionItemDesc(
                R.drawable.lightpdf__recommend_buy_item_icon,
                R.string.lightpdf__recommend_buy_page_function_3
            )
        )
        list.add(
            RecommendActivity.FunctionItemDesc(
                R.drawable.lightpdf__recommend_buy_item_icon,
                R.string.lightpdf__recommend_buy_page_function_4
            )
        )
        list.add(
            RecommendActivity.FunctionItemDesc(
                R.drawable.lightpdf__recommend_buy_item_icon,
                R.string.lightpdf__recommend_buy_page_function_5
            )
        )
        list.add(
            RecommendActivity.FunctionItemDesc(
                R.drawable.lightpdf__recommend_buy_item_icon,
                R.string.lightpdf__recommend_buy_page_function_6
            )
        )
        list.add(
            RecommendActivity.FunctionItemDesc(
                R.drawable.lightpdf__recommend_buy_item_icon,
                R.string.lightpdf__recommend_buy_page_function_7
            )
        )
        // Index 0 holds function_1 and index 6 holds function_7, so display order follows the
        // string number.
        return list
    }
}
