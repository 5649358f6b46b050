/*
 * Inflates the privacy toast layout and adds it as the only child, sized to wrap its content.
 */
package com.pelnemex.account.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.pelnemex.account.base.databinding.WxaccountLayoutToastPrivacyBinding

class PrivacyToastView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    init {

        // Because no parent is passed at inflation, the size comes from the params below, not from
        // the layout's root XML.
        val rootView = WxaccountLayoutToastPrivacyBinding.inflate(LayoutInflater.from(context))
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(rootView.root, params)
    }
}
