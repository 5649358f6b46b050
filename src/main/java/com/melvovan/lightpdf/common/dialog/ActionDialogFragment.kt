/*
 * Shows a promotional dialog at most about once a day, and records when it was last closed.
 * checkTimeAndShow reads the stored timestamp through SpUtils and asks checkTimeLessOne whether
 * enough time has passed; if so, it shows a new instance. The instance inflates its binding in
 * onCreateView, wires the buttons in onViewCreated and sizes its window in onStart. Both dismiss
 * and onCancel write the current time under the same key that the next check reads.
 */
package com.melvovan.lightpdf.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import com.pelnemex.common.SpUtils
import com.pelnemex.common.business.premission.BaseDialogFragment
import com.pelnemex.common.dp2px
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentActionBinding
import com.melvovan.lightpdf.user.vip.VipActivity
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

@StabilityInferred(parameters = 0)
class ActionDialogFragment : BaseDialogFragment() {
    private lateinit var viewBinding: LightpdfDialogFragmentActionBinding

    companion object {
        /**
         * The preference key holds the epoch-millisecond time of the last close.
         */
        private const val SP_SHOW_ACTION_TIME_KEY = "sp_show_action_time_key"

        // True when at least a day has passed or the day of the week has changed since the last time.
        private fun checkTimeLessOne(lastTime: Long, currentTime: Long): Boolean {
            // 86,400,000 ms is one day. A missing stored value reads as 0, so the very first check
            // passes here.
            if (currentTime - lastTime >= 24 * 60 * 60 * 1000) {
                return true
            }

            val calendarLast = Calendar.getInstance()
            calendarLast.time = Date(lastTime)
            val weekYearLast = calendarLast[Calendar.DAY_OF_WEEK]
            val calendarCurrent = Calendar.getInstance()
            calendarCurrent.time = Date(currentTime)
            val weekYearCurrent = calendarCurrent[Calendar.DAY_OF_WEEK]
            // Any different weekday counts. For example, Monday 23:00 and then Tuesday 01:00 are
            // only 2 hours apart, but they give 3 - 2 = 1, which returns true.
            return abs(weekYearCurrent - weekYearLast) >= 1
        }

        fun checkTimeAndShow(context: Context, fragment: FragmentManager) {
            val lastShowTime = SpUtils.getLong(context, SP_SHOW_ACTION_TIME_KEY, 0)
            val currentTime = System.currentTimeMillis()
            val showDialog = checkTimeLessOne(lastShowTime, currentTime)
            if (showDialog) {
                // Nothing is saved when the dialog is shown; the timestamp changes only once the
                // dialog is closed.
                getInstance().show(fragment, null)
            }
        }

        fun getInstance(): ActionDialogFragment {
            return ActionDialogFragment()
        }
    }

    private fun initView() {
        viewBinding.apply {
            ivBuy.setOnClickListener {
                VipActivity.startActivity(it.context, "buy_three_free_three")
                dismiss()
            }

            ivClose.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so that it is in place when the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.LightPDF_FlutterStyleDialog)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Back presses and outside taps are both blocked, which leaves the two buttons as the
            // ways to close the dialog.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = LightpdfDialogFragmentActionBinding.inflate(inflater, null, false)
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // The window is set up in onStart because the dialog exists by then; if dialog is null,
        // nothing is applied.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = (
                decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            )

            ViewCompat.setOnApplyWindowInsetsListener(decorView) { v, insets ->
                val marginSide = 37.dp2px()
                // The sides are padded by 37 dp in pixels and the top by the system top inset. The
                // insets are returned unconsumed.
                v.setPadding(marginSide, insets.systemWindowInsetTop, marginSide, 0)
                return@setOnApplyWindowInsetsListener insets
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun dismiss() {
        super.dismiss()
        // If the fragment has no context, the time is not saved.
        context?.let {
            SpUtils.putLong(it, SP_SHOW_ACTION_TIME_KEY, System.currentTimeMillis())
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        context?.let {
            SpUtils.putLong(it, SP_SHOW_ACTION_TIME_KEY, System.currentTimeMillis())
        }
    }
}
