/*
 * Lets callers use an optional one-key login SDK class through reflection, so the same code runs
 * whether or not that library is in the build. The object's init loads the class once and creates
 * one instance, and both are kept in private fields that every method shares. Each public method
 * first checks isContainOneKey() and returns a default (nothing, an empty string or false) when
 * the class is absent. Otherwise it looks up the SDK method by name, invokes it on the shared
 * instance, and logs and swallows any exception.
 */
package com.pelnemex.account.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import java.lang.reflect.Method

/**
 * 该类用反射方式规避 不同渠道 版本下无onekey-androidsdk引用，出现找不到类 导致崩溃 的问题；
 */
object OneKeyUtil {

    /**
     * Stays null when the SDK class or its no-argument constructor is unavailable, and every
     * method uses that null as its "library absent" signal.
     */
    private var reflectClass: Class<*>? = null
    /**
     * The single SDK instance that every reflective call is invoked on.
     */
    private var reflectInstance: Any? = null

    /**
     * Throwable is caught rather than Exception, so a NoClassDefFoundError from a build without
     * the library leaves reflectClass null instead of failing object initialisation.
     */
    init {
        reflectClass = try {
            val clazz = com.pelnemex.onekeyjni.onekeysdk.OneKeyUtil::class.java
            reflectInstance = clazz.newInstance()
            clazz
        } catch (e: Throwable) {
            null
        }
    }

    //是否包含onekey库
    @JvmStatic
    fun isContainOneKey(): Boolean {
        return reflectClass != null
    }


    /**
     * 初始化SDK
     */
    @JvmStatic
    fun initOneKeySDK(application: Application) {
        if (!isContainOneKey()) {
            return
        }
        try {
            // getMethod matches exact parameter types, so the SDK method must be declared with an
            // Application parameter, not Context.
            reflectClass!!.getMethod("initSDK", Application::class.java)
                .invoke(reflectInstance, application)
            Log.d(TAG, "initOneKeySDK over!")

        } catch (e: Exception) {
            // Only the exception class is logged here. Failures thrown inside the SDK arrive
            // wrapped in InvocationTargetException, so the stack trace printed next carries the
            // real cause.
            Log.e(TAG, "${this::initOneKeySDK.name} ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
    }

    /**
     * 获取运营商分类
     */
    @JvmStatic
    fun getOperatorType(context: Context): String {
        if (!isContainOneKey()) {
            return ""
        }
        return try {
            reflectClass!!.getMethod("getOperatorType", Context::class.java)
                .invoke(reflectInstance, context)
                .let {
                    Log.d(TAG, "${this::getOperatorType.name} invoke over!")
                    // A null or non-String result makes this cast throw, and the catch below then
                    // turns it into an empty string.
                    it as String
                }
        } catch (e: Exception) {
            Log.e(TAG, "${this::getOperatorType.name} ${e.javaClass.simpleName}")
            e.printStackTrace()
            ""
        }
    }

    /**
     * 判断本机是否支持一键登录
     */
    fun isPrepared(): Boolean {
        if (!isContainOneKey()) {
            return false
        }
        var prepare = false
        try {
            reflectClass!!.getMethod("isPrepared")
                .invoke(reflectInstance).let {
                    Log.d(TAG, "${this::isPrepared.name} invoke over!")
                    // A null or non-Boolean result throws here, so prepare stays false.
                    prepare = it as Boolean
                }
        } catch (e: Exception) {
           Log.e(TAG, "${::isPrepared.name} ${e.javaClass.simpleName}")
        }
        return prepare
    }

    /**
     * 调起授权页
     */
    fun oneKeyLoginTry(
        context: Activity, isChecked: Boolean, isFinishedWhenSuc: Boolean,
        doSuc: () -> Unit, doFail: () -> Unit,
        actionListener: ((Int, Int) -> Unit)
    ): Boolean {
        if (!isContainOneKey()) {
            return false
        }
        var method: Method? = null
        try {
            // Matches by name only and keeps the last public method called startLogin, including
            // inherited ones, without checking parameter types.
            reflectClass!!.methods.forEach {
                if (it.name == "startLogin") {
                    method = it
                }
            }
            // The Kotlin lambdas are passed as Function0 and Function2 objects in this order. A
            // signature mismatch raises IllegalArgumentException, which is caught and gives false.
            method?.invoke(
                reflectInstance, context, isChecked, isFinishedWhenSuc, doSuc,
                doFail, actionListener
            )
            Log.e(TAG, "${ ::oneKeyLoginTry.name} invoke over!")
            return true
        } catch (e: Exception) {
            Log.e(TAG, "${::oneKeyLoginTry.name} ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
        return false
    }

    /**
     * 调起一键绑定
     */
    fun oneKeyBindTry(
        context: Activity, oauthId: String, userId: String,
        token: String, checked: Boolean,finishActivityWhenSuc: Boolean,
        doSuc: () -> Unit, doFail: () -> Unit,
        actionListener: ((Int, Int) -> Unit),
        ruleProvider: ((String, Map<String, String>) -> Unit)?=null
    ): Boolean {
        if (!isContainOneKey()) {
            return false
        }
        var method: Method? = null
        try {
            // Same name-only lookup as in oneKeyLoginTry, here for startBind.
            reflectClass!!.methods.forEach {
                if (it.name == "startBind") {
                    method = it
                }
            }
            // ruleProvider defaults to null and is then passed as a null argument, so the SDK
            // method must accept null in that position.
            method?.invoke(
                reflectInstance,context,oauthId,userId,
                token,checked,finishActivityWhenSuc,doSuc,doFail,actionListener,ruleProvider
            )
            Log.e(TAG, "${::oneKeyBindTry.name} invoke over!")
            return true
        } catch (e: Exception) {
            Log.e(TAG, "${::oneKeyBindTry.name} ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
        return false
    }

    /**
     * 设置默认是否勾选登录协议选项
     */
    fun setCheckBoxValue(isChecked: Boolean) {
        if (!isContainOneKey()) {
            return
        }
        try {
            // Boolean::class.java is the primitive boolean class, so this finds only a method
            // declared with a primitive boolean parameter.
            reflectClass!!.getMethod("setCheckBoxValue", Boolean::class.java)
                .invoke(reflectInstance, isChecked)
            Log.d(TAG, "${this::setCheckBoxValue.name} over!")
        } catch (e: Exception) {
            Log.e(TAG, "${::setCheckBoxValue.name} ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
    }

    /**
     * 一键登录成功后立即关闭授权页
     */
    fun setFinishActivityWhenLoginSuccess(isFinish: Boolean) {
        if (!isContainOneKey()) {
            return
        }
        try {
            reflectClass!!.getMethod("setFinishActivityWhenLoginSuccess", Boolean::class.java)
                .invoke(reflectInstance, isFinish)
            Log.d(TAG, "${this::setFinishActivityWhenLoginSuccess.name} over!")
        } catch (e: Exception) {
            Log.e(TAG, "${::setFinishActivityWhenLoginSuccess.name} ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
    }

    /**
     * 是否显示loading框
     */
    fun setLoadingVisibility(isVisible: Boolean) {
        if (!isContainOneKey()) {
            return
        }
        try {
            reflectClass!!.getMethod("setLoadingVisibility", Boolean::class.java)
                .invoke(reflectInstance, isVisible)
            Log.d(TAG, "${::setLoadingVisibility.name} over!")
        } catch (e: Exception) {
            Log.e(TAG, "${::setLoadingVisibility.name} ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
    }

    /**
     * 预取授权页
     */
    fun preparePhoneNumber() {
        if (!isContainOneKey()) {
            return
        }
        try {
            reflectClass!!.getMethod("preparePhoneNumber")
                .invoke(reflectInstance)
            Log.d(TAG, "${::preparePhoneNumber.name} over!")
        } catch (e: Exception) {
            Log.e(TAG, "${::preparePhoneNumber.name} ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
    }

    /**
     * Calls the SDK's no-argument agreeAndLogin, and does nothing when the library is absent.
     */
    fun agreeAndLogin() {
        if (!isContainOneKey()) {
            return
        }
        try {
            reflectClass!!.getMethod("agreeAndLogin")
                .invoke(reflectInstance)
            Log.d(TAG, "${::agreeAndLogin.name} invoke over!")
        } catch (e: Exception) {
            Log.e(TAG, "${::agreeAndLogin.name} ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
    }

    /**
     * Calls the SDK's no-argument finishActivity, and does nothing when the library is absent.
     */
    fun finishActivity() {
        if (!isContainOneKey()) {
            return
        }
        try {
            reflectClass!!.getMethod("finishActivity")
                .invoke(reflectInstance)
            Log.d(TAG, "${::finishActivity.name} invoke over!")
        } catch (e: Exception) {
            Log.e(TAG, "${::finishActivity.name} ${e.javaClass.simpleName}")
            e.printStackTrace()
        }
    }

    private const val TAG = "OneKeyUtil"
}
