/*
 * Callbacks a purchase window uses to start buying or close.
 */
package com.pelnemex.documentscan.vip

interface VipBackActionListener {
    //开始购物
    fun startBuy(): Boolean
    //关闭窗口
    fun close()
}
