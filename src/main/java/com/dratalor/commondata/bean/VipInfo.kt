/*
 * Holds membership and license data parsed from JSON by Gson, with each property filled from the
 * JSON key named in its @SerializedName annotation. The class has no methods; code reading a
 * response reads these properties directly, and every property is a var, so any holder can change
 * them after parsing.
 */
package com.dratalor.commondata.bean

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor
 * that Gson can call. Keys absent from the JSON then keep 0 or an empty string. Times come in
 * mixed types: expireTime is a String, while the other expiry and duration fields are Long or Int.
 */
data class VipInfo(
    // 允许设备
    @SerializedName("allowed_device_count")
    var allowedDeviceCount: Int = 0,

   @SerializedName("begin_activated_time")
    var begin_activated_time: Int = 0,

   @SerializedName("device_id")
    var deviceId : Long = 0,

    // 会员时长
    @SerializedName("durations")
    var durations: Long = 0,

//到期时间
    @SerializedName("expire_time")
    var expireTime: String = "",
    // 授权到期时间
    @SerializedName("expired_at")
    var expiredAt: Long = 0,
    // 是否购买延长
    @SerializedName("has_buy_extend")
    var hasBuyExtend: Int = 0,
    // 是否赠送
    @SerializedName("has_present")
    var hasPresent: Int = 0,
    // 是否激活
    @SerializedName("is_activated")
    var isActivated: Int = 0,
    // 是否终身
    @SerializedName("is_lifetime")
    var isLifetime: Int = 0,
    // 授权类型
    @SerializedName("license_type")
    var licenseType: String = "",
    // 周期类型
    @SerializedName("period_type")
    var periodType: String = "",
    // 购买剩余天数
    @SerializedName("remain_days")
    var remainDays: Int = 0,

   @SerializedName("will_expire")
    var willExpire : Int = 0,

    @SerializedName("exist_trial")
    var existTrial : Int = 0,


    //会员开通状态
    @SerializedName("status")
    var status : Int = 0,

    @SerializedName("max_devices")
    var maxDevices : Int = 0,

    @SerializedName("quota")
    var quota : Long = 0,

    @SerializedName("period")
    var period : Int = 0,

    @SerializedName("coin")
    var coin : Int = 0,

    @SerializedName("limit")
    var limit : Int = 0,

    @SerializedName("candy")
    var candy : Int = 0,

    @SerializedName("candy_expired_at")
    var candyExpiredAt : Long = 0,

    @SerializedName("remained_seconds")
    var remainedSeconds : Long = 0,

    @SerializedName("pending")
    var pending : Int = 0,

    @SerializedName("group_expired_at")
    var groupExpiredAt : Long = 0,

    @SerializedName("is_tried")
    var isTried : Int = 0,

    @SerializedName("ai_quota")
    var aiQuota : Int = 0

)
