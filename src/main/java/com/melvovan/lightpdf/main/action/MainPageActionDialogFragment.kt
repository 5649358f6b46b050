/*
 * Shows a dialog with a day, hour, minute and second countdown, a background image that opens
 * VipActivity, and a close button. The countdown numbers come from countDownTimeString, which this
 * class reads but never sets, and refreshTimeView copies them into four text views. A
 * java.util.Timer is started in onResume and cancelled in onPause, and it repeats that refresh
 * every second. The display therefore only ticks while the fragment is resumed.
 */
package com.melvovan.lightpdf.main.action

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelnemex.common.HandlerUtil
import com.pelnemex.documentscan.main.BaseActionDialogFragment
import com.melvovan.lightpdf.common.util.sizeTransform
import com.melvovan.lightpdf.databinding.LightpdfMainActionDialogFragmentBinding
import com.melvovan.lightpdf.user.vip.VipActivity
import java.util.Timer
import java.util.TimerTask

class MainPageActionDialogFragment : BaseActionDialogFragment<LightpdfMainActionDialogFragmentBinding>() {

    /**
     * Pads single digits to two characters, so 7 becomes "07" and 12 stays "12".
     */
    private fun intToTimeStr(value: Int): String {
        return if (value > 9) {
            value.toString()
        } else {
            "0$value"
        }
    }

    /**
     * Overrides the base class hook to ask for no horizontal margin.
     */
    override fun marginHorizontal(): Int {
        return 0
    }

    /**
     * Copies a snapshot of the four countdown entries into the views, in the order day, hour,
     * minute, second.
     */
    private fun refreshTimeView() {
        val countDownTimeString = countDownTimeString
        // With fewer than four entries, the views keep whatever text they already had.
        if (countDownTimeString.size < 4) {
            return
        }

        // The day count is shown without padding, so 3 stays "3" while the other three fields are
        // padded.
        viewBinding.tvDay.text = countDownTimeString[0].toString()
        viewBinding.tvHour.text = intToTimeStr(countDownTimeString[1])
        viewBinding.tvMinute.text = intToTimeStr(countDownTimeString[2])
        viewBinding.tvSecond.text = intToTimeStr(countDownTimeString[3])
    }

    /**
     * Non-null only between startTimer and stopTimer.
     */
    private var timer: Timer? = null

    // Refreshes the countdown once per second on the main thread
    private fun startTimer() {
        // The null check stops repeated onResume calls from stacking extra timers.
        if (timer == null) {
            timer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        Log.d("MainPageActionDialog", "run")
                        // TimerTask.run executes on the Timer's own background thread, so the view
                        // update is posted to the main handler.
                        HandlerUtil.getMainHandler().post {
                            // A refresh posted just before stopTimer can still run later, so the
                            // activity's state is checked first.
                            if (activity == null || activity!!.isDestroyed || activity!!.isFinishing) {
                                return@post
                            }
                            refreshTimeView()
                        }
                    }
                }, 0, 1000)
            }
        }
    }

    private fun stopTimer() {
        // cancel stops future runs, and clearing the field lets the next onResume create a fresh
        // Timer.
        timer?.cancel()
        timer = null
    }

    override fun initViews() {
        // Fills the views once immediately, before the timer's first tick.
        refreshTimeView()

        (viewBinding.llTimeBar.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            bottomMargin =
                sizeTransform(138)
        }

        viewBinding.ivActionBg.setOnClickListener {
            VipActivity.startActivity(it.context, "")
            dismiss()
        }

        viewBinding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    override fun onResume() {
        super.onResume()
        startTimer()
    }

    override fun initViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): LightpdfMainActionDialogFragmentBinding = LightpdfMainActionDialogFragmentBinding.inflate(
        inflater, container, false
    )
}
