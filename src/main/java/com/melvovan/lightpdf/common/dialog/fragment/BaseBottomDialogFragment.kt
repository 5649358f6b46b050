/*
 * Gives dialog fragments a frameless style and a full-width window pinned to the bottom edge. The
 * window draws under the navigation bar and pads its content above it. The style is applied in
 * onCreate, the window is set up in onStart, and show adds the fragment at most once.
 */
package com.melvovan.lightpdf.common.dialog.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import com.melvovan.lightpdf.R

open class BaseBottomDialogFragment : AppCompatDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before the dialog is built, so the frameless style is in effect when its window is
        // created.
        setStyle(STYLE_NO_FRAME, R.style.LightPDF_BottomDialog)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            // The layout flags let the content run behind the navigation bar, so the bottom is
            // padded by the system inset to keep it visible; the insets are returned unconsumed.
            ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
                v.setPadding(0, 0, 0, insets.systemWindowInsetBottom)
                insets
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        // Adding only when not yet added lets show be called again without a duplicate add.
        if (!isAdded) {
            transaction.add(this, tag)
        }
        transaction.show(this)
        transaction.commitAllowingStateLoss()
    }
}
