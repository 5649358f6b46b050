/*
 * Sends user behaviour events through WxBehaviorLog and adds VIP, login and user id fields to each
 * event. The second function adds source and type fields and then hands the event to the first.
 */
package com.melvovan.lightpdf.common.util

import com.pelnemex.common.logger.Logger
import com.pelnemex.wxbehavior.WxBehaviorLog

/**
 * 上传用户行为打点
 */
fun uploadUserBehavior(
    event: String,
    parameters: Map<String, String>? = null
) {
    Logger.d("uploadUserBehavior event = $event parameters:$parameters")
    val myParams = mutableMapOf<String, String>().apply {
        put("id", event)
        put("is_vip", GlobalData.isVip().toIntStr())
        put("user_id", GlobalData.getUserId() ?: "0")
        put("is_login", GlobalData.isLogin().toIntStr())
    }
    // Caller parameters are added last, so a caller key such as user_id replaces the value set
    // above.
    parameters?.run {
        myParams.putAll(parameters)
    }
    WxBehaviorLog.getInstance()
        .uploadLogRecord(event, myParams)
}

fun uploadUserBehaviorWithSourceAndOtherType(
    event: String,
    source: String,
    mainType: String? = null,
    secondType: String? = null,
    parameters: Map<String, String>? = null
) {
    var params = mutableMapOf<String, String>().apply {
        put("sourceType", source)
        // A null or empty type is left out rather than sent as a blank value.
        if (mainType?.isNotEmpty() == true) {
            put("mainType", mainType)
        }
        if (secondType?.isNotEmpty() == true) {
            put("secondType", secondType)
        }
    }

    parameters?.run {
        params.putAll(this)
    }

    uploadUserBehavior(event,params)

}
