/*
 * Implements OneKeyLoginInterface on top of OneKeyLoginManager: init, phone-info pre-fetch,
 * opening the auth page and closing it. SDK codes are mapped onto the callback: 1022 means success
 * for init and pre-fetch, and 1000 means success for login. Other results fail with 1001 for init,
 * 1002 for pre-fetch and 1003 for login, while 1011 is passed through unchanged. Login failure
 * messages are taken from the "innerDesc" field of the SDK's JSON result.
 */
package com.pelnemex.onekeyjni.onekeysdk

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import com.pelnemex.auth.util.Constant
import com.pelnemex.common.logger.Logger
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import org.json.JSONObject

class QuickCheckSDK : OneKeyLoginInterface {

    companion object {
        private const val TAG = "QuickCheckSDK"
    }

    override fun initSDK(application: Application, callback: OneKeyLoginCallback?) {
        try {
            OneKeyLoginManager.getInstance()
                .init(
                    application,
                    Constant.AccountLoginConfig.ONE_KEY_APP_ID
                ) { code: Int, result: String? ->
                    Logger.d(TAG, "sdk 初始化：" + " code==" + code + "   result==" + result)
                    // Any code other than 1022 becomes failure 1001 with the raw result; on 1022 a
                    // null result would throw at result!!.
                    if (code != 1022) {
                        callback?.onFailure(1001, result)
                    } else {
                        callback?.onSuccess(result!!)
                    }
                }
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.e(e, "init QuickCheckSDK error")
            callback?.onFailure(1001, "NameNotFoundException：检查Manifest是否有对应配置")
        }
    }

    override fun loginPrepare(callback: OneKeyLoginCallback?) {
        OneKeyLoginManager.getInstance().getPhoneInfo { code: Int, result: String? ->
            Logger.d(TAG, "sdk getPhoneInfo：" + " code==" + code + "  result==" + result)
            if (code != 1022) {
                callback?.onFailure(1002, result)
            } else {
                callback?.onSuccess(result!!)
            }
        }
    }

    override fun startLogin(
        activity: Activity,
        isFinishAuthActivity: Boolean,
        portraitConfig: ShanYanUIConfig,
        landscapeConfig: ShanYanUIConfig,
        callback: OneKeyLoginCallback?
    ) {
        // The theme is set before openLoginAuth so the page opens with these portrait and
        // landscape configs.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(portraitConfig, landscapeConfig)
        // 请求唤起授权页
        OneKeyLoginManager.getInstance()
            .openLoginAuth(
                isFinishAuthActivity, { code, result ->
                    if (code != 1000) {
                        try {
                            // If result is not parseable JSON, the constructor throws and the
                            // catch logs it without invoking the callback.
                            JSONObject(result).optString("innerDesc").let {
                                callback?.onFailure(1003, it)
                            }
                        } catch (e: Exception) {
                            Logger.e(e, "${TAG},startLogin 1st callback")
                        }
                    }
                },
                { code, result ->
                    try {
                        // For example, code 1000 gives onSuccess(result), 1011 gives
                        // onFailure(1011, innerDesc), and any other code gives onFailure(1003,
                        // innerDesc).
                        if (code == 1000) {
                            callback?.onSuccess(result!!)
                            // This finishes the activity the caller passed in, and only after
                            // success.
                            if (isFinishAuthActivity) {
                                // 授权页实际跟随 利用开关控制
                                activity.finish()
                            }
                        } else {
                            JSONObject(result).optString("innerDesc").let {
                                if (code == 1011) {
                                    callback?.onFailure(1011, it)
                                } else {
                                    callback?.onFailure(1003, it)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // An exception thrown by the caller's onSuccess or onFailure is also
                        // caught here, because they run inside the try.
                        Logger.e(e, "${TAG},startLogin 2nd callback")
                    }
                })
    }

    override fun finishActivity() {
        OneKeyLoginManager.getInstance().finishAuthActivity()
    }

}
