/*
 * Custom pull-to-refresh header for the SmartRefreshLayout library that shows an image and a
 * status line from its own layout. The layout drives it through onStateChanged and onFinish, which
 * swap the text and image. Pulling shows a still drawable, refreshing loads the same drawable as
 * an animated GIF through Glide, and finishing shows a success or failure message. The remaining
 * callbacks do nothing.
 */
package com.melvovan.lightpdf.main.refresh

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.databinding.LightpdfRefreshHeadBinding

@SuppressLint("RestrictedApi")
class LightPDFRefreshHeader(private val context: Context) : LinearLayout(context), RefreshHeader {
    /**
     * Inflating with this as the parent attaches the layout's views to the header, so bind finds
     * them under it.
     */
    private val viewBinding = LightpdfRefreshHeadBinding.bind(
        inflate(context, R.layout.lightpdf__refresh_head, this)
    )

    override fun getView(): View = this
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) = Unit
    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) = Unit

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) = Unit

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) =
        Unit

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the header move down with the content as it is pulled, rather than
        // staying fixed behind it.
        return SpinnerStyle.Translate
    }

    override fun setPrimaryColors(vararg colors: Int) = Unit


    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // If context is not an Activity, the cast throws and is caught, so the header is left
        // unchanged. A finishing or destroyed Activity is skipped too, since the Glide call below
        // needs a live Activity.
        try {
            val activity = context as Activity
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        when (newState) {
            // Going back to idle or pulling replaces whatever Glide was playing with the still
            // drawable.
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                viewBinding.ivRefreshHeader.setImageResource(R.drawable.lightpdf__refresh_head_animation)
                viewBinding.tvHeader.setText(com.melvovan.lightpdfcloud.R.string.srl_header_pulling)
            }

            RefreshState.Refreshing -> {
                viewBinding.tvHeader.setText(com.melvovan.lightpdfcloud.R.string.srl_header_refreshing)
                Glide
                    .with(context as Activity)
                    .asGif()
                    .load(R.drawable.lightpdf__refresh_head_animation)
                    .into(viewBinding.ivRefreshHeader)
            }

            RefreshState.ReleaseToRefresh -> {
                viewBinding.tvHeader.setText(com.melvovan.lightpdfcloud.R.string.srl_header_release)
                viewBinding.ivRefreshHeader.setImageResource(R.drawable.lightpdf__refresh_head_animation)
            }

            else -> {

            }
        }
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        return false
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    /**
     * The returned 200 is the delay in milliseconds that the layout waits before closing the
     * header, so the finish or failure text stays visible briefly.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        if (success) {
            viewBinding.tvHeader.setText(com.melvovan.lightpdfcloud.R.string.srl_header_finish)
        } else {
            viewBinding.tvHeader.setText(com.melvovan.lightpdfcloud.R.string.srl_header_failed)
        }
        return 200
    }
}
