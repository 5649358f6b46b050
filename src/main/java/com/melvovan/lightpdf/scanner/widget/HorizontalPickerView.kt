/*
 * Shows a row of strings as TextViews inside a swipe-detecting horizontal scroll view and keeps
 * one of them selected and centred. initData builds the views and measures each string at the
 * selected and unselected text sizes, so scrollToPosition can compute a centring offset from those
 * widths. It then defers the first selection to the next layout pass. Taps, swipes, next() and
 * pre() all go through selectedItem, which restyles the items, notifies the callback and
 * smooth-scrolls. computeScrollIndex finds the item nearest the viewport centre, so each step
 * moves one item from there.
 */
package com.melvovan.lightpdf.scanner.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.melvovan.lightpdf.R

/**
 * Horizontally scrolling text picker
 */
class HorizontalPickerView @SuppressLint("ClickableViewAccessibility") constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private val scrollView by lazy { ControlSpeedScrollView(context) }
    private val groupLayout by lazy {
        LinearLayout(
                context
        ).apply { orientation = LinearLayout.HORIZONTAL }
    }

    private var selectedTextColor: ColorStateList? = null

    /**
     * Widths of each string at selectedTextSize, indexed like the children of groupLayout.
     */
    private val selectedWidthList by lazy { mutableListOf<Float>() }
    /**
     * Widths of each string at unselectedTextSize, used for the items before the target when
     * computing a scroll offset.
     */
    private val unSelectedWidthList by lazy { mutableListOf<Float>() }
    private var selectedTextSize = 15F
    private var unselectedTextSize = 15F
    private var horizontalSpace = 38

    // 第一个和最后一个的外侧margin
    private var firstMargin = 0
    private var endMargin = 0

    private val stopScrollWhat = 999

    private val TAG = "HorizontalPView"


    interface OnDataSelectedListener {
        fun onSelected(position: Int,dataStr: String, reset:Boolean)
    }

    private var callback: OnDataSelectedListener? = null

    init {
        addView(scrollView, FrameLayout.LayoutParams(-1, -1))
        scrollView.isHorizontalScrollBarEnabled = false

        scrollView.addView(groupLayout, FrameLayout.LayoutParams(-1, -1))

        // Swipes step from the item nearest the centre, not from the last selected index. An
        // out-of-range result is dropped by the bounds checks in selectedPosition and
        // scrollToPosition.
        scrollView.setCallback(object : ControlSpeedScrollView.OnMoveListener {
            override fun pre() {
                selectedItem(computeScrollIndex() - 1)
            }

            override fun next() {
                selectedItem(computeScrollIndex() + 1)
            }
        })

        if (attrs != null) {
            var ts: TypedArray? = null
            try {
                // Attributes are read by raw index: 0 is spacing in pixels, 1 selected size, 2
                // selected colour, 3 unselected size, so these must match the order in the
                // HorizontalPickerView styleable.
                ts = context.obtainStyledAttributes(attrs, R.styleable.HorizontalPickerView)

                horizontalSpace = ts.getDimensionPixelSize(0, 0)
                selectedTextColor = ts.getColorStateList(2)

                // Sizes are plain integers, later applied through the TextView textSize setter,
                // which takes sp; the default is 15.
                selectedTextSize = ts.getInteger(1, 15).toFloat()
                unselectedTextSize = ts.getInteger(3, 15).toFloat()

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                ts?.recycle()
            }
        }
    }

    internal fun computeScrollIndex(): Int {
        // The viewport centre in content coordinates is compared with the midpoint of the gap
        // between each pair of adjacent children. The first midpoint past the centre gives the
        // index. Example: children at 0..100 and 138..200 give a midpoint of 119, so a centre of
        // 110 returns 0 and 130 falls through to 1. With no children it returns -1.
        val offset = scrollView.scrollX + width / 2
        Log.d(TAG, "computeScrollIndex scrollX:$offset")
        for (i in 0 .. groupLayout.childCount - 2) {
            val childView = groupLayout.getChildAt(i + 1)
            val centerX = (groupLayout.getChildAt(i).right + childView.left) / 2
            Log.d(TAG, "computeScrollIndex centerX:$centerX index:$i")
            if (offset < centerX) {
                return i
            }
        }
        return groupLayout.childCount - 1
    }

    private fun scrollToPosition(index: Int) {
        Log.d(TAG, "scrollToPosition index:$index")
        if (index < 0)
            return
        if (index >= groupLayout.childCount)
            return

        // The target's centre x is firstMargin plus each earlier item's unselected width and
        // spacing, plus half the target's selected width. Example: margin 100, spacing 38, earlier
        // widths 40 and 60, target 50: 100+78+98+25=301, minus half the view width.
        var semanticDistance = firstMargin // collection View should margin

        for (i in 0 until index) {
            semanticDistance += (unSelectedWidthList[i].toInt() + horizontalSpace)
        }

        semanticDistance += (selectedWidthList[index] / 2).toInt()

        scrollView.smoothScrollTo(semanticDistance - width / 2, 0)
    }

    /**
     * The selector flag becomes the callback's reset argument; only the deferred first selection
     * in initData passes true.
     */
    private fun selectedItem(index: Int, selector: Boolean = false) {
        selectedPosition(index, selector)
        scrollToPosition(index)
    }

    private fun selectedPosition(index: Int, selector: Boolean) {
        Log.d(TAG, "scrollToPosition index:$index")
        // Out-of-range indexes, such as -1 from pre() on the first item, leave the selection and
        // the callback untouched.
        if (index < 0)
            return
        if (index >= groupLayout.childCount)
            return

        // Every item is reset to the unselected size and state before the target is styled, so
        // afterwards exactly one item is selected.
        groupLayout.children.forEach {
            if (it is TextView) {
                it.textSize = unselectedTextSize
                it.isSelected = false
            }
        }

        val item = groupLayout.getChildAt(index)
        if (item is TextView) {
            item.isSelected = true
            item.textSize = selectedTextSize

            callback?.onSelected(index,"${item.text}", selector)
        }
    }


    fun initData(dataList: List<String>, selectedIndex: Int) {
        groupLayout.removeAllViews()

        selectedWidthList.clear()
        unSelectedWidthList.clear()

        dataList.forEachIndexed { index, s ->
            TextView(context).also { it ->


                it.text = s
                // Each string is measured at both sizes so scrollToPosition works from these lists
                // rather than from laid-out child bounds.
                it.textSize = selectedTextSize
                it.paint.measureText(s).also { w ->
                    selectedWidthList.add(w)
                }

                it.textSize = unselectedTextSize
                it.paint.measureText(s).also { w ->
                    unSelectedWidthList.add(w)
                }

                selectedTextColor?.also { colorState ->
                    it.setTextColor(colorState)
                }
                it.setOnClickListener {
                    selectedItem(index)
                }

                LinearLayout.LayoutParams(-2, -1).also { params ->
                    when (index) {
                        0 -> {
                            it.textSize = selectedTextSize
                            (it.paint.measureText(s)).also {
                                // Half of (width minus the first item's selected width) lets that
                                // item sit at the centre when scrollX is 0. Example: width 1080
                                // and a 120 px item give 480, centring it at 540.
                                firstMargin = (((width - it) / 2).toInt())
                            }
                            params.marginStart = (firstMargin)
                        }

                        else -> params.marginStart = (horizontalSpace)
                    }

                    when (index) {
                        // The last item gets the same margin on its end side, so scrolling can
                        // also bring it to the centre. Its size goes back to unselected after
                        // measuring.
                        dataList.size - 1 -> {
                            it.textSize = selectedTextSize
                            it.paint.measureText(s).also { textLength ->
                                endMargin = (((width - textLength) / 2).toInt())
                            }
                            params.marginEnd = (endMargin)
                            it.textSize = unselectedTextSize
                        }
                    }


                    // This only marks the starting item; its size change and the callback come
                    // when the layout listener runs.
                    if (index == selectedIndex) it.isSelected = true
                    params.gravity = Gravity.CENTER
                    groupLayout.addView(it, params)
                }
            }
        }

        // Selection and scrolling wait for the next layout so the new children have bounds. The
        // listener removes itself, so it runs once per initData call.
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                selectedItem(selectedIndex, true)
            }
        })
    }

    fun next() {
        // Moves one item right of the item nearest the centre, and does nothing when that item is
        // the last one.
        selectedItem(computeScrollIndex() + 1)
    }

    fun pre() {
        selectedItem(computeScrollIndex() - 1)
    }

    fun setCallback(cb: OnDataSelectedListener) {
        callback = cb
    }
}
