/*
 * One page of a paged result, with a check for whether later pages exist.
 */
package com.zhy.http.okhttp.model

/**
 * 分页数据的公共类定义
 */
data class CommonPage<E>(val total: Int, var curPage: Int, var pageCount: Int, val items: List<E>?){
    /**
     * 判断是否还有下一页
     */
    fun hasMore() : Boolean{
        // More pages exist while the count shown so far is below total, e.g. total 25, curPage 2,
        // pageCount 10: 25 > 20 gives true.
        return total > curPage * pageCount
    }
}
