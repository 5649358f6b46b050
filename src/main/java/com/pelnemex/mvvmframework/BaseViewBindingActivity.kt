/*
 * Builds the activity's view binding by reflection. After base setup and the status bar, it walks
 * up the generic superclass chain to the first parameterized type and calls the static
 * inflate(LayoutInflater) of its first type argument. If that yields nothing, the activity
 * finishes; otherwise it stores the binding and calls initViewModel, initView and initData in
 * order. A new intent repeats initView and initData after BaseActivity has run initVariables.
 */
package com.pelnemex.mvvmframework

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.pelnemex.mvvmframework.util.StatusBarUtil
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class BaseViewBindingActivity<T : ViewBinding> : BaseActivity() {

    /**
     * Assigned only after inflation succeeds, so reading it from initVariables or setStatusBar
     * throws.
     */
    lateinit var viewBinding: T
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()

        // 检查原始类型是否是 ParameterizedType
        var clazz: Class<*> = javaClass
        var  modelType: ParameterizedType? = null

        // 遍历获取 ParameterizedType
        var superType: Type? = clazz.genericSuperclass
        // Example: MainActivity : BaseViewBindingActivity<ActivityMainBinding> has a parameterized
        // direct superclass, so the loop is skipped; a subclass of MainActivity needs one loop
        // step.
        if (superType is ParameterizedType) {
            modelType = superType
        }

        // 如果没有找到直接符合条件的 ParameterizedType，则向上遍历父类
        while (modelType == null) {
            val superClass = (superType as Class<*>).genericSuperclass
            superType = superClass
            if (superClass is ParameterizedType) {
                modelType = superClass
            }
        }

        // The binding must be the first type argument of the nearest parameterized superclass,
        // also in intermediate generic base classes.
        val vbClass: Class<*>? = modelType.actualTypeArguments.getOrNull(0) as Class<*>?

        var t: T? = null

        try {
            val method: Method? = vbClass?.getDeclaredMethod("inflate", LayoutInflater::class.java)
            // inflate is static, hence the null receiver.
            t  = method?.invoke(null, layoutInflater) as T
            setContentView(t!!.root)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        // t stays null if vbClass is null or reflection fails; the init hooks then never run.
        if(t == null) {
            finish()
            return
        }
        viewBinding = t

        // Subclasses get view models before initView, and both before initData.
        initViewModel()
        initView()
        initData()
    }

    abstract fun initViewModel()
    abstract fun initView()
    abstract fun initData()

    open fun setStatusBar() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, isFitSystem())
        if (isStatusBarTranslucent()) {
            StatusBarUtil.setTranslucentStatus(this)
        }
        if (!StatusBarUtil.setStatusBarDarkTheme(this, isStatusBarDark())) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this, 0x55000000)
        }
        // Runs last, so overrides can adjust the defaults applied above.
        initStatusBar()
    }

    open fun initStatusBar() {}

    open fun isStatusBarTranslucent(): Boolean {
        return false
    }

    open fun isFitSystem(): Boolean {
        return false
    }

    open fun isStatusBarDark(): Boolean {
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // initViewModel is not repeated; the existing view models are kept.
        initView()
        initData()
    }

}
