package com.pelnemex.mvvmframework

import android.widget.EditText
import androidx.fragment.app.FragmentActivity

/**
 * 带宿主 Activity 便捷方法的 Fragment 基类。
 * Fragment base with helpers for the host activity and input focus.
 */
abstract class BaseMvvmFragment : BaseFragment() {

    /**
     * 宿主 Activity；未附加时抛出 IllegalStateException
     */
    fun getHostActivity(): FragmentActivity = requireActivity()

    /**
     * 让输入框获得焦点并把光标移到末尾
     */
    fun focusEditText(editText: EditText) {
        editText.requestFocus()
        editText.setSelection(editText.text.length)
    }
}
