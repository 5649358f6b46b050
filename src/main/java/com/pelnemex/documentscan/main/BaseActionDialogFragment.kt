/*
 * Serves as the base for promotional dialogs that appear again only after a day has passed or the
 * weekday has changed, and only while the promotion has not ended. The end time is set directly or
 * from a yyyy/MM/dd string. checkTimeAndShow compares the last-shown time stored in SpUtils under
 * showKey with now. dismiss and onCancel both write the current time back to that key. Subclasses
 * supply the binding and view setup, which onCreateView calls in that order, and onStart makes the
 * window full width, centers it and pads it for the status bar.
 */
package com.pelnemex.documentscan.main

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.pelnemex.common.SpUtils
import com.pelnemex.common.business.premission.BaseDialogFragment
import com.pelnemex.common.dp2px
import com.pelnemex.documentscan.vip.VipBackActionListener
import com.melvovan.lightpdf.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

abstract class BaseActionDialogFragment<T : ViewBinding> : BaseDialogFragment() {
    protected lateinit var viewBinding: T
    /**
     * Zero until set, so isInActionTime and checkTimeAndShow report no promotion until an end time
     * is provided.
     */
    private var endActionTime: Long = 0
    protected var buyListener: VipBackActionListener? = null

    abstract fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): T
    abstract fun initViews()

    /**
     * Dialogs that keep this default share one last-shown record; overriding gives a subclass its
     * own.
     */
    open val showKey: String
        get() = "sp_show_action_time_key"

    open fun setPriceText(text: String) {}

    // 活动未结束，且距上次显示已满一天或已跨天
    private fun checkTimeLessOne(timeBack: Long, timeNow: Long): Boolean {
        // Once now reaches the end time nothing is shown, whatever the last-shown time.
        if (timeNow >= endActionTime) {
            return false
        }
        // A stored value of 0, as when nothing was saved yet, passes this test.
        if (timeNow - timeBack >= 24 * 60 * 60 * 1000) {
            return true
        }
        // Only DAY_OF_WEEK is compared: shown Monday 23:00 and checked Tuesday 01:00 gives 3
        // versus 2, so it shows; the same weekday a week later is already caught by the 24-hour
        // test.
        val calendarBack = Calendar.getInstance()
        calendarBack.time = Date(timeBack)
        val backDay = calendarBack[Calendar.DAY_OF_WEEK]
        calendarBack.time = Date(timeNow)
        return Math.abs(calendarBack[Calendar.DAY_OF_WEEK] - backDay) >= 1
    }

    fun checkTimeAndShow(context: Context, fragmentManager: FragmentManager): Boolean {
        val lastLong = SpUtils.getLong(context, showKey, 0L)
        val nowLong = System.currentTimeMillis()
        // Shows with a null tag; the return value tells the caller whether the dialog appeared.
        if (checkTimeLessOne(lastLong, nowLong)) {
            this.show(fragmentManager, null)
            return true
        }
        return false
    }

    fun isInActionTime(): Boolean {
        return endActionTime > System.currentTimeMillis()
    }

    /**
     * Records the close time only while the fragment still has a context; otherwise nothing is
     * saved and a later check may show it again.
     */
    override fun dismiss() {
        super.dismiss()
        val context = context ?: return
        SpUtils.putLong(context, showKey, System.currentTimeMillis())
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val context = context ?: return
        SpUtils.putLong(context, showKey, System.currentTimeMillis())
    }

    /**
     * Splits the remaining time into days, hours, minutes and seconds: 90061000 ms left gives [1,
     * 1, 1, 1]. After the end time the fields become zero or negative.
     */
    protected val countDownTimeString: IntArray
        protected get() {
            val endTime = endActionTime - System.currentTimeMillis()
            val dtR = IntArray(4)
            val day = endTime / (24 * 60 * 60 * 1000)
            val hour = endTime / (60 * 60 * 1000) % 24
            val min = endTime / (60 * 1000) % 60
            val second = endTime / 1000 % 60
            dtR[0] = day.toInt()
            dtR[1] = hour.toInt()
            dtR[2] = min.toInt()
            dtR[3] = second.toInt()
            return dtR
        }

    fun setListener(listener: VipBackActionListener) {
        buyListener = listener
    }

    protected fun setEndActionTime(endActionTime: Long) {
        this.endActionTime = endActionTime
    }

    @Throws(ParseException::class)
    fun setEndActionTimeStr(endTime: String) {
        // Parses to midnight at the start of that day in the default time zone, so the promotion
        // ends as that day begins; text that cannot be parsed throws ParseException.
        val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        val d: Date? = sdf.parse(endTime)
        if (d != null) {
            setEndActionTime(d.time)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set here, before the dialog is created, so it applies to that dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LightPDF_FlutterStyleDialog)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // Back presses and touches outside the dialog do not close it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT
                )
                window.setGravity(Gravity.CENTER)
                window
                    .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // These flags let content extend under the system bars; the insets listener then
                // pads the top by the status-bar inset and each side by marginHorizontal, leaving
                // the bottom at zero.
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
                    v.setPadding(marginHorizontal(),
                        insets.systemWindowInsetTop, marginHorizontal(), 0)
                    insets
                }
            }
        }
    }

    /**
     * 37 dp converted to pixels; subclasses override this to change the side padding.
     */
    open fun marginHorizontal(): Int {
        return dp2px(37)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflated with a null container; initViews runs after viewBinding is assigned, so it may
        // use it.
        viewBinding = initViewBinding(inflater, null)
        initViews()
        return viewBinding.root
    }
}
