/*
 * Extension and helper functions for login-style input screens. They switch password masking on an
 * EditText, run a callback on IME done, next or Enter, and report whether both the email and
 * password fields hold text. They also show or hide a clear icon, flash a view for two seconds,
 * and mask characters in phone numbers and email addresses. The watcher helpers keep no state of
 * their own; each later edit or focus change drives the callback or the visibility change.
 */
package com.dratalor.accountui.util

import android.content.Context
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.plugin.asm.privacy.AsmPrivacyHookHelper

fun EditText.setActionListener(invoker: () -> Unit) {
    setOnEditorActionListener { v, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || event?.keyCode == KeyEvent.KEYCODE_ENTER)
            invoker()
        // Returning false leaves the action unconsumed, so the editor's default handling, such as
        // moving focus on NEXT, still runs after invoker.
        false
    }
}


/**
 * 明文密码
 */
fun EditText.visiblePwd() {
    transformationMethod = HideReturnsTransformationMethod.getInstance()
    // Puts the cursor back at the end of the text after the transformation is swapped;
    // invisiblePwd does the same.
    setSelection(text.length)
}


/**
 * 密文密码
 */
fun EditText.invisiblePwd() {
    transformationMethod = PasswordTransformationMethod.getInstance()
    setSelection(text.length)
}


fun EditText.isPwdVisible(): Boolean {
    return transformationMethod != null && transformationMethod is HideReturnsTransformationMethod
}


fun isGoogleInputMethod(context: Context): Boolean {
    val defaultInputMethod = AsmPrivacyHookHelper.getSecureString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)

    return try {
        // A missing setting makes !! throw, and the catch turns that into false.
        defaultInputMethod!!.startsWith("com.google.android.inputmethod.")
    } catch (e: Exception) {
        false
    }
}


/**
 * 检测按钮是否可用
 */
fun checkButtonEnable(
    etEmail: EditText,
    etPassword: EditText? = null,
    invoker: (Boolean) -> Unit
) {
    etEmail.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            //判断邮箱输入框有无输入内容
            val emailIsEmpty = etEmail.text.toString().isNotEmpty()
            // When etPassword is null, the safe call gives null, whose toString is "null", which
            // is not empty, so the result then depends on the email field alone.
            val pd = emailIsEmpty && etPassword?.text.toString().isNotEmpty()
            invoker.invoke(pd)
        }

    })
    // Both watchers compute the same combined value, so editing either field reports whether both
    // are filled.
    etPassword?.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            //判断邮箱输入框有无输入内容
            val emailIsEmpty = etEmail.text.toString().isNotEmpty()
            val pd = emailIsEmpty && etPassword.text.toString().isNotEmpty()
            invoker.invoke(pd)
        }

    })
}


fun View.viewForToast() {
    visibility = View.VISIBLE
    HandlerUtil.getMainHandler().postDelayed({
        // INVISIBLE keeps the view's layout space. Each call posts its own hide, so the hide from
        // an earlier call can cut a later show short.
        visibility = View.INVISIBLE
    }, 2000)
}


fun TextView.autoTitleSize() {
    var size = 26f // 默认的
    if (LocalEnvUtil.isCN() || LocalEnvUtil.isTW()) {
        size = 26f
    }
    setTextSize(size)
}


fun wipePhoneSensitive(phoneStr: String): String {
    if (phoneStr.length >= 11) {
        // Masks indices 3 to 6, so 13812345678 becomes 138****5678; strings shorter than 11 are
        // returned unchanged.
        return phoneStr.replaceRange(3, 7, "****")
    }
    return phoneStr
}


fun wipeEmailSensitive(emailStr: String): String {
    val beforeChars = emailStr.split("@")
    val mailPrivacyIndex = beforeChars[0]
    val needWipeStrLen = 4

    // Local parts of four characters or fewer, including an empty part before @, are returned as
    // they are.
    if (mailPrivacyIndex.length <= needWipeStrLen) {
        return emailStr
    } else {
        val startWipeIndex = (mailPrivacyIndex.length - needWipeStrLen) / 2
        return emailStr.replaceRange(startWipeIndex, startWipeIndex + needWipeStrLen, "****")
    }
}

fun setTextViewClearingListener(iv: ImageView, et: EditText) {
    et.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Shows the clear icon only while the field has text.
            iv.visibility = if (TextUtils.isEmpty(et.text)) View.GONE else View.VISIBLE
        }

        override fun afterTextChanged(s: Editable) {}
    })
    et.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        val isEmpty = et.text.isNullOrEmpty()
        // On gaining focus the icon shows only if there is text; losing focus always hides it.
        if (hasFocus) {
            if (!isEmpty) iv.visibility = View.VISIBLE
        } else iv.visibility = View.GONE
    }
    iv.setOnClickListener {
        // Setting empty text fires onTextChanged, which then hides the icon.
        et.setText("") // 清空输入内容
    }
}
