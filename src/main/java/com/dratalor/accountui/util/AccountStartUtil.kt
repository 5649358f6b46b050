/*
 * Routes the user into the account screens. start stores the activity and an optional loading
 * callback, then picks a login entry screen by region and feature flags, waiting one second for
 * phone-number preparation before any one-key login attempt. The bind entry points try one-key
 * binding first and fall back to the binder screen, and startPhoneBind also attaches observers to
 * an AccountBindViewModel to report the result. The singleton holds the activity only weakly and
 * shares the checkbox flags between starts and the one-key action listeners.
 */
package com.dratalor.accountui.util

import android.app.Activity
import android.content.Context

import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.pelnemex.account.api.BaseAccountApi
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.utils.OneKeyUtil
import com.pelnemex.account.utils.isLocalCN
import com.pelnemex.account.viewmodel.AccountBindViewModel
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.util.ToastUtil
import com.dratalor.account.main.R
import com.dratalor.accountui.AccountUIApplication
import com.dratalor.accountui.interface_.StartLoadingCallback
import com.dratalor.accountui.ui.activity.AccountBinderActivity
import com.dratalor.accountui.ui.activity.AccountCenterActivity
import com.dratalor.accountui.ui.activity.AccountHostActivity
import com.dratalor.accountui.ui.activity.AccountHostBindActivity
import com.dratalor.accountui.ui.activity.AccountLoginActivity
import com.dratalor.accountui.ui.activity.AccountPhoneHomeActivity
import com.dratalor.accountui.ui.activity.AccountRegisterActivity
import com.dratalor.accountui.ui.activity.AccountWechatHomeActivity
import com.dratalor.accountui.ui.dialog.ConfirmDialogFragment
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AccountStartUtil {
    /**
     * Checkbox state passed into oneKeyLoginTry and rewritten by oneKeyActionListener; all three
     * are reset in start when the app type contains "huawei".
     */
    var isAccountOneKeyChecked: Boolean = false
    var isAccountHomeChecked: Boolean = false
    var isAccountOtherChecked: Boolean = false
    /**
     * Forwarded only to AccountRegisterActivity when registration is the preferred first screen.
     */
    var fromSource: String = ""

    /**
     * Weak so the singleton never keeps a finished activity alive; each reader returns silently
     * when it has been collected.
     */
    private var activityWeak: WeakReference<Activity>? = null
    /**
     * Consumed once by jumpLoginByLocal, which clears it before use so a later start without a
     * callback cannot reuse a stale one.
     */
    private var loadingCallback: StartLoadingCallback? = null

    /**
     * MainScope resumes on the main thread, so the delayed jumpLoginByLocal starts activities from
     * the main thread.
     */
    private val accountCoroutineScope: CoroutineScope by lazy {
        MainScope()
    }

    /**
     * Only in China with one-key available and not yet prepared does it trigger preparation and
     * wait 1000 ms; every other case jumps at once.
     */
    private fun initData() {
        val activity = activityWeak?.get() ?: return
        val isInChina = isLocalCN()
        var delayTime = 0L
        if (isInChina && OneKeyUtil.isContainOneKey()) {
            if (!OneKeyUtil.isPrepared()) {
                OneKeyUtil.preparePhoneNumber()
                delayTime = 1000L
            }
        }
        if (delayTime > 0) {
            accountCoroutineScope.launch {
                // Both success and failure of the wait continue to the same jump, so a cancelled
                // delay still opens a login screen.
                runCatching {
                    withContext(Dispatchers.IO) {
                        delay(delayTime)
                    }
                }.onSuccess {
                    // Region is read again after the wait rather than reusing isInChina.
                    jumpLoginByLocal(isLocalCN())
                }.onFailure {
                    jumpLoginByLocal(isLocalCN())
                }
            }
        } else {
            jumpLoginByLocal(isInChina)
        }
    }

    /**
     * Priority in China: WeChat home if preferred, phone home if one-key is marked invalid,
     * otherwise a one-key attempt with phone home as fallback; elsewhere register or password
     * login by homeRegisterFirst.
     */
    private fun jumpLoginByLocal(isInChina: Boolean) {
        val loadingCallback = this.loadingCallback
        // Cleared before the activity check, so when the activity is gone the callback is dropped
        // without showLoading or hideLoading.
        this.loadingCallback = null
        val activity = activityWeak?.get() ?: return
        loadingCallback?.showLoading()
        if (isInChina) {
            if (AccountUIApplication.homeWechatLoginFirst) {
                AccountWechatHomeActivity.start(activity, true)
                loadingCallback?.hideLoading()
                return
            }
            // 一键登录异常或者不可用，直接跳转手机号登录
            if (AccountUIApplication.oneKeyLoginInvalid) {
                AccountPhoneHomeActivity.start(activity, true)
                loadingCallback?.hideLoading()
                return
            }
            //发起一键登录请求
            if (!OneKeyUtil.oneKeyLoginTry(
                    activity,
                    isAccountOneKeyChecked,
                    false,
                    {
                        loadingCallback?.hideLoading()
                    },
                    {
                        AccountPhoneHomeActivity.start(activity, true)
                        loadingCallback?.hideLoading()
                    },
                    oneKeyActionListener //用户各种动作的回调函数监听
                )
            ) {
                AccountPhoneHomeActivity.start(activity, true)
                loadingCallback?.hideLoading()
            }
        } else {
            // Outside China loading is hidden before the screen starts, unlike the China branches.
            loadingCallback?.hideLoading()
            if (AccountUIApplication.homeRegisterFirst) {
                AccountRegisterActivity.start(activity, fromSource, true)
            } else {
                AccountLoginActivity.start(activity, "", "", true)
            }
        }

    }

    fun start(
        activity: Activity,
        from: String,
        loadingCallback: StartLoadingCallback? = null
    ) {
        this.activityWeak = WeakReference(activity)
        this.fromSource = from
        this.loadingCallback = loadingCallback

        // Huawei builds start every login with all three checkboxes unchecked.
        if (AppConfig.meta().appType.contains("huawei")) {
            isAccountOneKeyChecked = false
            isAccountHomeChecked = false
            isAccountOtherChecked = false
        }

        initData()
    }

    fun startCenter(context: Context) {
        AccountCenterActivity.start(context)
    }

    /**
     * 一键登录绑定
     */
    fun startOneKeyBind(
        activity: Activity,
        oauthId: String,
        userId: String,
        token: String,
        force: Boolean,
        fromLogin: Boolean,
        function: ((String, Map<String, String>) -> Unit)? = null
    ) {
        this.activityWeak = WeakReference(activity)
        // A non-empty oauthId selects the force-bind captcha scene; startPhoneBind passes "" so it
        // gets SCENE_BIND.
        val scene = if (oauthId.isNotEmpty()) {
            CaptchaApi.CaptchaScene.SCENE_FORCE_BIND
        } else {
            CaptchaApi.CaptchaScene.SCENE_BIND
        }
        // Both the immediate false return and the later failure lambda open AccountBinderActivity
        // with identical arguments.
        if (!OneKeyUtil.oneKeyBindTry(activity, oauthId, userId, token, force, fromLogin,
                {
                },
                {
                    AccountBinderActivity.start(activity, oauthId, userId, token, scene, force, fromLogin)
                },
                oneKeyBindActionListener,
                function
            )
        ) {
            AccountBinderActivity.start(activity, oauthId, userId, token, scene, force, fromLogin)
        }
    }

    /**
     * No loading callback here; both fallbacks open AccountLoginActivity without extra arguments.
     */
    fun startOneKeyLogin(activity: Activity) {
        this.activityWeak = WeakReference(activity)
        //发起一键登录请求
        if (!OneKeyUtil.oneKeyLoginTry(
                activity,
                isAccountOneKeyChecked,
                true,
                {
                },
                {
                    AccountLoginActivity.start(activity)
                },
                oneKeyActionListener //用户各种动作的回调函数监听
            )
        ) {
            AccountLoginActivity.start(activity)
        }
    }

    fun startPhoneBind(activity: FragmentActivity, userId: String, token: String) {
        if (activity.isFinishing) return
        // Detaches observers left by a previous call so repeated binds on the same view model do
        // not stack duplicate toasts or dialogs.
        oneKeyBindViewModelWeak?.get()?.apply {
            successObserverWeak?.get()?.let {
                bindingLiveData.removeObserver(it)
            }
            stateObserverWeak?.get()?.let {
                bindingState.removeObserver(it)
            }
        }
        // Activity-scoped, so a second call on the same activity gets the same instance, which is
        // why the removal above matters.
        val oneKeyBindViewModel by activity.viewModels<AccountBindViewModel>()
        oneKeyBindViewModelWeak = WeakReference(oneKeyBindViewModel)
        // Registration time for the 1000 ms guard: LiveData delivers its latest value on observe,
        // so a callback at time+400 ms is ignored as stale while one at time+1500 ms is handled.
        val time = System.currentTimeMillis()
        val observer = Observer<BaseUserInfo> { baseUserInfo ->
            // 注册后 1s 内的回调不处理
            if (System.currentTimeMillis() - time < 1000L) {
                return@Observer
            }
            ToastUtil.showSafe(activity, R.string.account_bind_success)
            OneKeyUtil.finishActivity()
        }
        successObserverWeak = WeakReference(observer)
        oneKeyBindViewModel.bindingLiveData.observe(activity, observer)

        val stateObserver = Observer<State> { state ->
            if (System.currentTimeMillis() - time < 1000L) {
                return@Observer
            }
            if (state is State.Error) {
                // Phone already bound elsewhere: shows the solution screen when configured,
                // otherwise closes one-key and shows a confirm dialog whose dismissal toasts
                // failure.
                if (state.status == BaseAccountApi.StatusCode.ALREADY_REGISTERED) {
                    //当前手机号已经被其他用户绑定
                    //根据是否获取方案判断展示不同的弹框
                    if (AccountUIApplication.isShowBindFailSolutionDialog()) {
                        //展示带solutionUrl的弹框
                        OneKeyUtil.setLoadingVisibility(false)
                        AccountHostBindActivity.start(
                            activity,
                            AccountUIApplication.bindFailSolutionUrl,
                            AccountUIApplication.bindFailDisplayText
                        )
                    } else {
                        OneKeyUtil.finishActivity()
                        val dialog = ConfirmDialogFragment.newInstance()
                        dialog.setContentText(activity.getString(R.string.account_center_alreadyPhoneBoundAnotherUser))
                            .setDialogDismissListener {
                                ToastUtil.showSafe(activity, R.string.account_bind_fail)
                            }
                            .show(activity.supportFragmentManager, "")
                    }
                } else {
                    // Any other error closes one-key and delegates the message to ErrorToastHelper
                    // with the binder error type.
                    OneKeyUtil.finishActivity()
                    val errorInfo = state as State.Error
                    ErrorToastHelper.doStateError(
                        activity,
                        errorInfo,
                        ErrorToastHelper.RequestErrorType.BINDER
                    )
                }
            }
        }
        stateObserverWeak = WeakReference(stateObserver)
        oneKeyBindViewModel.bindingState.observe(activity, stateObserver)

        // The lambda receives the one-key result map and calls bindPhoneOneKey, whose results
        // reach the two observers registered above.
        startOneKeyBind(activity, "", userId, token, false, false) { _, map ->
            oneKeyBindViewModel.bindPhoneOneKey(userId, token, map, false)
        }
    }

    /**
     * 绑定 - 一键登录回调
     */
    private var oneKeyBindActionListener = { userAction: Int, i: Int ->
        if (userAction == 3) {
            if (i == 0) {
                activityWeak?.get()?.let {
                    AccountHostActivity.start(
                        it,
                        "extra_method_privacy_affirm_binding"
                    )
                }
            }
        }
    }

    /**
     * 登录 -  一键登录回调
     */
    private var oneKeyActionListener = { userAction: Int, i: Int ->
        if (userAction == 2) {
            isAccountOneKeyChecked = i == 1
            if (!isAccountOneKeyChecked) {
                isAccountHomeChecked = false
                isAccountOtherChecked = false
            }
        } else if (userAction == 3) {
            // Same privacy-affirm launch as the bind listener but with the login extra.
            if (i == 0) {
                activityWeak?.get()?.let {
                    AccountHostActivity.start(
                        it,
                        "extra_privacy_affirm"
                    )
                }
            }
        }
    }

    /**
     * Weak references kept only so the next startPhoneBind can remove these observers; LiveData
     * itself holds them while the activity lifecycle lasts.
     */
    private var stateObserverWeak: WeakReference<Observer<State>>? = null
    private var successObserverWeak: WeakReference<Observer<BaseUserInfo>>? = null
    private var oneKeyBindViewModelWeak: WeakReference<AccountBindViewModel>? = null
}
