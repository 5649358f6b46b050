/*
 * Shows a grid popup of chat actions anchored to a view. showChatPopupWindow inflates the popup
 * layout, fills its RecyclerView through a MultiTypeAdapter with type.dataList, and passes each
 * tap to the caller's callback before dismissing the popup. The ChatPopupType sets the popup width
 * and column count. Placement depends on isRight and on whether the popup fits below the anchor,
 * and that choice also sets which arrow image, top or bottom, is shown and where it sits.
 */
package com.melvovan.lightpdf.chat.view

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnemex.common.dp2px
import com.drakeet.multitype.MultiTypeAdapter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.binder.ChatPopupItemViewBinder
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback

const val TAG = "ChatPopupViewHelper"

fun showChatPopupWindow(
    v: View,
    type: ChatPopupType,
    callback: ViewBinderCallback<ChatPopupData>,
    isRight: Boolean = false
) {
    // A popup needs an Activity window, so a non-Activity context or a finishing or destroyed
    // Activity returns with nothing shown.
    val activity = v.context as? Activity ?: return
    if (activity.isDestroyed || activity.isFinishing) {
        return
    }

    val contentView = LayoutInflater.from(v.context).inflate(R.layout.lightpdf__chat_popup_layout, null)
    // System display metrics give the whole screen size, so margins and the fit test are measured
    // against the full display.
    val screenWidth = Resources.getSystem().displayMetrics.widthPixels
    val screenHeight = Resources.getSystem().displayMetrics.heightPixels
    // Double-span types get two columns and a narrow centred popup; every other type gets four
    // columns.
    val isDoubleSpan = type == ChatPopupType.MULTI_FIRST_MODEL || type == ChatPopupType.QUESTION_MODEL ||
        type == ChatPopupType.FIRST_ANSWER_MODEL

    // Double-span margins centre a 134dp-wide popup, e.g. on a 360dp screen each side gets (360 −
    // 134) / 2 = 113dp; other types keep 62dp per side.
    val marginSpace = if(isDoubleSpan) (screenWidth - 134.dp2px()) / 2 else 62.dp2px()
    val offsetSpace = (-15).dp2px()
    val shapeWidth = 20.dp2px()
    val vMargin = 10.dp2px()

    val popupWidth = screenWidth - marginSpace * 2

    val popupWindow = PopupWindow(contentView, popupWidth, WindowManager.LayoutParams.WRAP_CONTENT)
    val recyclerView = contentView.requireViewById<RecyclerView>(R.id.recycler_view)
    val ivShapeTop = contentView.requireViewById<ImageView>(R.id.iv_shape_top)
    val ivShapeBottom = contentView.requireViewById<ImageView>(R.id.iv_shape_bottom)
    ivShapeTop.isVisible = !isRight
    ivShapeBottom.isVisible = isRight

    val dataSource = MultiTypeAdapter()
    // Wraps the caller's callback so a tap first reaches the caller and then closes the popup.
    dataSource.register(ChatPopupData::class.java, ChatPopupItemViewBinder(object : ViewBinderCallback<ChatPopupData> {
        override fun onClick(v: View, item: ChatPopupData) {
            callback.onClick(v, item)
            popupWindow.dismiss()
        }
    }))

    // With outside touch enabled and a background set, a touch outside the popup dismisses it; the
    // transparent drawable leaves only the layout's own look.
    popupWindow.isOutsideTouchable = true
    popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dataSource.items = type.dataList
    recyclerView.layoutManager = GridLayoutManager(v.context, if(isDoubleSpan) 2 else 4)
    recyclerView.adapter = dataSource

    val location = IntArray(2)
    v.getLocationOnScreen(location)

    Log.d(TAG, "showChatPopupWindow x:${location[0]} y:${location[1]} width:${v.width}")

    val itemHeight = 64.dp2px()
    val itemMargin = 10.dp2px()

    // The height is still the WRAP_CONTENT value passed in, which is negative, so an estimate is
    // used: more than 4 entries gives two 64dp rows plus 10dp (138dp), otherwise 74dp.
    val viewHeight = if (popupWindow.height > 0) popupWindow.height else {
        val rawCount = type.dataList.size
        if(rawCount > 4) {
            itemHeight * 2 + itemMargin
        }else {
            itemHeight + itemMargin
        }
    }

    if (isRight) {
        val layoutParams = ivShapeBottom.layoutParams as LinearLayout.LayoutParams
        layoutParams.gravity = Gravity.END
        layoutParams.marginEnd = 20.dp2px()
        // x is fixed at marginSpace + 50dp, and y is about 135dp above the anchor's top, with the
        // bottom arrow pinned 20dp from the end.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, marginSpace + 50.dp2px(), location[1] - popupWindow.height - 135.dp2px())
    } else {
        val defaultHeight = if(type == ChatPopupType.QUESTION_MODEL) 90.dp2px() else 150.dp2px()
        // Flips above when the anchor's bottom plus the estimated height plus 60dp passes the
        // screen bottom, e.g. at 3px/dp: 1900 + 200 + 222 + 180 = 2502 > 2400.
        if (location[1] + v.height + viewHeight + 60.dp2px() > screenHeight) {
            ivShapeTop.isVisible = false
            ivShapeBottom.isVisible = true

            // An anchor not at screen x 0 puts the popup against the right edge with a 6dp gap; y
            // puts its estimated bottom vMargin above the anchor's top.
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, if(location[0] != 0) screenWidth - popupWidth - 6.dp2px() else marginSpace, location[1] - viewHeight - vMargin)

            val layoutParams = ivShapeBottom.layoutParams as LinearLayout.LayoutParams
            // An anchor at x 0 centres the arrow directly. Otherwise END gravity with marginEnd
            // (popupWidth − 20dp) / 2 also centres an arrow that is shapeWidth wide.
            if (location[0] == 0) {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            } else {
                layoutParams.gravity = Gravity.END
                layoutParams.marginEnd = if(popupWidth > 0) (popupWidth - shapeWidth) / 2 else 20.dp2px()
            }
        } else {
            ivShapeTop.isVisible = true
            ivShapeBottom.isVisible = false

            val ivTopParams = ivShapeTop.layoutParams as LinearLayout.LayoutParams
            if (location[0] == 0) {
                ivTopParams.gravity = Gravity.CENTER_HORIZONTAL
            } else {
                ivTopParams.gravity = Gravity.END
                ivTopParams.marginEnd = if(popupWidth > 0) (popupWidth - shapeWidth) / 2 else 20.dp2px()
            }
            // The vertical offset works out to −15 + 10 − 2 = −7dp for an anchor at x 0 and −15 +
            // 10 + 5 = 0dp otherwise.
            popupWindow.showAsDropDown(v, if(location[0] != 0) screenWidth - popupWidth - 6.dp2px() else marginSpace, offsetSpace + vMargin + if(location[0] == 0) -2.dp2px() else 5.dp2px())
        }
    }
}
