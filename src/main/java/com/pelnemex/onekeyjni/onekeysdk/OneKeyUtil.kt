/*
 * Wraps one-key phone login: initSDK starts WXOneKeyLoginManager, begins a phone-number pre-fetch
 * and, once per process, registers an activity lifecycle listener. The pre-fetch outcome is stored
 * in WXOneKeyLoginManager.oneKeyPrepare. startLogin and startBind read that flag to choose between
 * opening the auth page and calling doFail. The companion remembers the most recently created auth
 * activity of three SDK types, so agreeAndLogin can tick the agreement box and click that page's
 * login control from code. The reference is cleared when that same activity is destroyed.
 */
package com.pelnemex.onekeyjni.onekeysdk

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.pelnemex.common.logger.Logger
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.LoginActivityStatusListener
import com.chuanglan.shanyan_sdk.view.CmccLoginActivity
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity
import com.cmic.gen.sdk.view.GenLoginAuthActivity

class OneKeyUtil {
    companion object {
        /**
         * Read and written only inside the synchronized initOther, so the lifecycle callbacks are
         * registered at most once.
         */
        private var initialized = false

        /**
         * Holds the latest auth page created; a newer one overwrites an older one, and it is
         * cleared only when that exact instance is destroyed.
         */
        @SuppressLint("StaticFieldLeak")
        private var loginAuthActivity: Activity? = null

        /**
         * Only the created and destroyed events are used; the other overrides are empty.
         */
        private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is GenLoginAuthActivity) {
                    loginAuthActivity = activity
                }

                if (activity is CmccLoginActivity) {
                    loginAuthActivity = activity
                }

                if (activity is ShanYanOneKeyActivity) {
                    loginAuthActivity = activity
                }
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            // When the currently tracked auth page is destroyed, all SDK listeners are removed and
            // the reference is cleared, so triggerLogin won't act on a destroyed activity.
            override fun onActivityDestroyed(activity: Activity) {
                // The identity check means that destroying an older auth page after a newer one
                // replaced it leaves the live page's listeners and reference intact.
                if (activity !== loginAuthActivity) return
                if (activity is GenLoginAuthActivity) {
                    // This also removes the action and status listeners set by
                    // startLogin/startBind, which is why both re-install them on every call.
                    OneKeyLoginManager.getInstance().removeAllListener()
                    loginAuthActivity = null
                }

                if (activity is CmccLoginActivity) {
                    OneKeyLoginManager.getInstance().removeAllListener()
                    loginAuthActivity = null
                }

                if (activity is ShanYanOneKeyActivity) {
                    OneKeyLoginManager.getInstance().removeAllListener()
                    loginAuthActivity = null
                }
            }
        }

        /**
         * Locks on the companion, so concurrent initSDK calls cannot register the callbacks twice.
         */
        @Synchronized
        private fun initOther(application: Application) {
            if (!initialized) {
                application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
                initialized = true
            }
        }

        /**
         * 触发同意并登录
         */
        @SuppressLint("ResourceType")
        private fun triggerLogin() {
            // Any reflection or cast failure lands in the catch, which logs it and hides the
            // loading that was turned on just before the click attempt.
            try {
                loginAuthActivity?.let {
                    // Loading is shown only when an auth page is tracked; with a null reference
                    // the whole block is skipped.
                    OneKeyLoginManager.getInstance().setLoadingVisibility(true)
                    if (it is CmccLoginActivity) {
                        // getDeclaredField throws if the field is absent, and the cast below
                        // throws if its value is not a Button; both are handled by the catch.
                        val buttonField = CmccLoginActivity::class.java.getDeclaredField("h")
                        buttonField.isAccessible = true
                        val btnOneKeyLogin = buttonField.get(it)
                        (btnOneKeyLogin as Button).performClick()
                    } else if (it is GenLoginAuthActivity) {
                        // A throwaway View carrying a fixed id is passed to the activity's
                        // onClick, so its click handler runs for that id without any real view
                        // being tapped.
                        val button = View(it)
                        button.id = 17476
                        it.onClick(button)
                    } else if (it is ShanYanOneKeyActivity) {
                        // Same reflective pattern as the CmccLoginActivity branch, using field
                        // "e".
                        val buttonField = ShanYanOneKeyActivity::class.java.getDeclaredField("e")
                        buttonField.isAccessible = true
                        val btnOneKeyLogin = buttonField.get(it)
                        (btnOneKeyLogin as Button).performClick()
                    }
                }
            } catch (e: Exception) {
                Logger.e(e, "OneKeyUtil triggerLogin exception")
                OneKeyLoginManager.getInstance().setLoadingVisibility(false)
            }
        }

    }

    /**
     * 初始化一键登录
     */
    fun initSDK(application: Application) {
        // Passing a null callback means init failures are not reported here; the pre-fetch starts
        // right after without waiting for an init result.
        WXOneKeyLoginManager.init(application, null)
        preparePhoneNumber()
        initOther(application)
    }

    /**
     * Reflects only the last pre-fetch outcome; it stays false until a success callback arrives.
     */
    fun isPrepared(): Boolean {
        return WXOneKeyLoginManager.oneKeyPrepare
    }

    /**
     * 预取号
     */
    fun preparePhoneNumber() {
        // Each result overwrites the flag: success sets it true and failure sets it false, so
        // calling this again can turn readiness off.
        WXOneKeyLoginManager.loginPrepare(object : OneKeyLoginCallback {
            override fun onSuccess(result: String) {
                WXOneKeyLoginManager.oneKeyPrepare = true
            }

            override fun onFailure(code: Int, message: String?) {
                WXOneKeyLoginManager.oneKeyPrepare = false
            }
        })
    }

    /**
     * 设置协议勾选框是否勾选
     * @param checked
     * true：勾选
     * false：不勾选
     */
    fun setCheckBoxValue(checked: Boolean) {
        OneKeyLoginManager.getInstance().setCheckBoxValue(checked)
    }

    /**
     * 登录校验环节，显示/隐藏登录loading
     * @param visible
     * true:可见
     * false：不可见
     */
    fun setLoadingVisibility(visible: Boolean) {
        OneKeyLoginManager.getInstance().setLoadingVisibility(visible)
    }

    /**
     * 登录成功后是否主动finish授权页
     */
    fun setFinishActivityWhenLoginSuccess(finish: Boolean) {
        WXOneKeyLoginManager.setFinishActivityWhenLoginSuccess(finish)
    }

    /**
     * 结束授权页
     */
    fun finishActivity() {
        WXOneKeyLoginManager.finishActivity()
    }

    fun agreeAndLogin() {
        // The box is ticked before the click so the triggered login runs with agreement checked;
        // nothing is clicked if no auth page is tracked.
        OneKeyLoginManager.getInstance().setCheckBoxValue(true)
        triggerLogin()
    }

    /**
     * 获取sdk当前运营商类型
     */
    fun getOperatorType(context: Context): String {
        return OneKeyLoginManager.getInstance().getOperatorType(context)
    }

    fun startBind(
        act: Activity,
        oauthId: String,
        userId: String,
        token: String,
        isCheckboxChecked: Boolean,
        isOnlyPhoneLogin: Boolean,
        doSuc: () -> Unit,
        doFail: () -> Unit,
        actionListener: (eventCode: Int, extObj: Int) -> Unit,
        lifeCircleCallback: ((s: String, map: Map<String, String>) -> Unit)? = null
    ) {
        // The flag is checked synchronously, so doSuc means the page was requested, not that
        // binding succeeded.
        if (WXOneKeyLoginManager.oneKeyPrepare) {
            WXOneKeyLoginManager.startBind(
                act,
                getBindingDefaultUIConfig(oauthId, userId, token, isCheckboxChecked, isOnlyPhoneLogin),
                getBindingLandscapeDefaultUIConfig(oauthId, userId, token, isCheckboxChecked, isOnlyPhoneLogin),
                lifeCircleCallback
            )
            doSuc()
        } else {
            doFail()
        }
        // Listeners are installed after the prepare check, so they replace earlier ones even on
        // the doFail path; bindMobile is dropped.
        OneKeyLoginManager.getInstance().setActionListener { eventCode: Int, extObj: Int, bindMobile: String? ->
            actionListener(eventCode, extObj)
        }
        OneKeyLoginManager.getInstance().setLoginActivityStatusListener(object :
            LoginActivityStatusListener {
            override fun onActivityCreated(activity: Activity) {
                // do nothing
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Auth page destruction reaches the caller as event (10, 0).
                actionListener(10, 0)
            }
        })
    }

    fun startLogin(
        act: Activity,
        isCheckboxChecked: Boolean,
        isOnlyPhoneLogin: Boolean,
        doSuc: () -> Unit,
        doFail: () -> Unit,
        actionListener: (eventCode: Int, extObj: Int) -> Unit
    ) {
        // These options are stored before the prepare check, so they apply even when doFail runs.
        WXOneKeyLoginManager.setCheckboxChecked(isCheckboxChecked)
        WXOneKeyLoginManager.setOnlyPhoneLogin(isOnlyPhoneLogin)
        if (WXOneKeyLoginManager.oneKeyPrepare) {
            WXOneKeyLoginManager.startLogin(act)
            doSuc()
        } else {
            doFail()
        }
        OneKeyLoginManager.getInstance().setActionListener { eventCode: Int, extObj: Int, bindMobile: String? ->
            actionListener(eventCode, extObj)
        }
        OneKeyLoginManager.getInstance().setLoginActivityStatusListener(object :
            LoginActivityStatusListener {
            override fun onActivityCreated(activity: Activity) {
                // do nothing
            }

            override fun onActivityDestroyed(activity: Activity) {
                actionListener(10, 0)
            }
        })
    }
}
