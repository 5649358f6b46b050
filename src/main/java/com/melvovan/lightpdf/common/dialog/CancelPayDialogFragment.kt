/*
 * Shows a payment-offer dialog and limits how often it may appear, using two values kept through
 * SpUtils. Callers should first ask checkTimeAndShow and then build the dialog with getInstance,
 * which passes the GoodsData in the arguments bundle. onCreate reads that data and initView fills
 * the price views from it. The buy button and closing both go through the activity-scoped
 * VipViewModel or the host activity. Every dismiss or cancel stores the current time, and the next
 * check compares against that time.
 */
package com.melvovan.lightpdf.common.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.LanguageUtil
import com.pelnemex.common.SpUtils
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.business.premission.BaseDialogFragment
import com.pelnemex.common.dp2px
import com.pelnemex.payment.bean.GoodsData
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentCancelPayBinding
import com.melvovan.lightpdf.user.vip.viewmodel.VipViewModel
import java.util.Calendar
import java.util.Date

@StabilityInferred(parameters = 0)
class CancelPayDialogFragment : BaseDialogFragment() {
    companion object {
        private const val EXTRA_SOURCE = "extra_source"
        /**
         * Holds the time of the last dismiss or cancel; checkTimeAndShow reads it and treats a
         * missing value as 0.
         */
        private const val SP_SHOW_PAY_REASON_TIME_KEY = "sp_show_pay_reason_time_key"
        /**
         * Holds how many more times the dialog may be allowed; it starts at 3 when unset.
         */
        private const val SP_SHOW_MAX_TIME = "sp_show_max_time"

        /**
         * 同一天只让弹一次，且剩余次数用完后不再弹
         */
        private fun checkTimeLessOne(
            context: Context,
            beforeTime: Long,
            nowTime: Long
        ): Boolean {
            var res = true
            // With the default of 3, three allowed checks bring this to 0, and every later check
            // returns false.
            var max = SpUtils.getInt(context, SP_SHOW_MAX_TIME, 3)

            val cal = Calendar.getInstance()
            cal.time = Date(beforeTime)
            // Only the weekday number is kept, so the two times are compared by weekday and never
            // by full date.
            val beforeDay = cal[Calendar.DAY_OF_WEEK]

            cal.time = Date(nowTime)
            val nowDay = cal[Calendar.DAY_OF_WEEK]

            // Both parts must hold to block the dialog. Example: dismissed Monday 23:00 and
            // checked Tuesday 09:00 gives 10 hours, but the weekdays are 2 and 3, so abs is 1 and
            // the dialog is allowed. A stored time of 0 is always more than 24 hours ago.
            if (nowTime - beforeTime < 24 * 60 * 60 * 1000 && kotlin.math.abs(nowDay - beforeDay) < 1) {
                res = false
            }

            if (max <= 0) {
                res = false
            }

            // The count is used up at check time, not when the dialog is actually shown, so a
            // caller that checks but never shows still loses one.
            if (res) {
                max -= 1
                SpUtils.putInt(context, SP_SHOW_MAX_TIME, max)
            }

            return res
        }

        /**
         * This only checks and decrements the count; the timestamp is written later, by dismiss
         * and onCancel.
         */
        fun checkTimeAndShow(context: Context): Boolean {
            return checkTimeLessOne(
                context,
                SpUtils.getLong(context, SP_SHOW_PAY_REASON_TIME_KEY, 0),
                System.currentTimeMillis()
            )
        }

        /**
         * GoodsData is put as Serializable so that onCreate can read it back from the arguments.
         */
        fun getInstance(source: GoodsData): CancelPayDialogFragment {
            val fragment = CancelPayDialogFragment()
            val args = Bundle()
            args.putSerializable(EXTRA_SOURCE, source)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The instance is shared with the host activity, which listens to buyNow and can send
     * dismissEvent.
     */
    private val acViewModel: VipViewModel by activityViewModels()
    private lateinit var viewBinding: LightpdfDialogFragmentCancelPayBinding
    private var goodData: GoodsData? = null
    /**
     * One runnable is kept so that onDismiss can remove the exact callback that onAnimationEnd
     * posted.
     */
    private val animRunnable = Runnable { startAnimation() }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // When goodData is null, no views are filled and no listeners are set; only the animation
        // starts.
        val item = goodData
        if (item != null) {
            Log.d(tag, "initView: item = $item")
            // CN prices need both a mainland distribution and the "cn" query language; every other
            // case uses the En views.
            val useCnPrice =
                AppConfig.distribution().isMainland() && LanguageUtil.getQueryLanguage() == "cn"
            viewBinding.tvPrice.visibility = if (useCnPrice) View.VISIBLE else View.GONE
            viewBinding.tvPriceUnit.visibility = if (useCnPrice) View.VISIBLE else View.GONE
            viewBinding.tvPriceEn.text =
                if (LanguageUtil.getQueryLanguage() == "tw" || LanguageUtil.getQueryLanguage() == "cn") "20" else "15"
            // These lines read the visibility set just above, so they must stay after the tvPrice
            // and tvPriceUnit assignments.
            viewBinding.tvPriceEn.visibility = if (!viewBinding.tvPrice.isVisible) View.VISIBLE else View.GONE
            viewBinding.tvPriceUnitEn.visibility =
                if (!viewBinding.tvPriceUnit.isVisible) View.VISIBLE else View.GONE
            viewBinding.ivDiscountBg.setImageResource(if (useCnPrice) R.drawable.lightpdf__bug_action_discount_bg else R.drawable.lightpdf__bug_action_discount_en_bg)
            viewBinding.llDiscountCn.visibility = if (useCnPrice) View.VISIBLE else View.GONE
            viewBinding.llDiscountEn.visibility = if (!viewBinding.llDiscountCn.isVisible) View.VISIBLE else View.GONE
            viewBinding.tvPriceUnitEn1.text = item.currencyUnit
            viewBinding.tvPriceEn1.text = item.price
            viewBinding.tvNextYearDesc.text = getString(R.string.lightpdf__vip_next_year_tips, item.priceText)
            viewBinding.tvNextYearDesc.visibility =
                if (AppConfig.distribution().isOverseas()) View.VISIBLE else View.GONE

            // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
            acViewModel.dismissEvent.observe(viewLifecycleOwner) {
                dismiss()
            }

            if (LanguageUtil.getQueryLanguage() == "cn") {
                viewBinding.tvSubmit.text =
                    getString(R.string.lightpdf__vip_buy_now) + item.priceText
            }
            // The click only posts to the shared view model; the purchase itself is handled by
            // whoever observes buyNow.
            viewBinding.tvSubmit.setOnClickListener {
                acViewModel.buyNow.postValue(true)
            }

            // Closing ends the host activity as well, unless that activity is already finishing or
            // destroyed.
            viewBinding.ivClose.setOnClickListener {
                dismiss()
                activity?.let {
                    if (!it.isFinishing && !it.isDestroyed)
                        it.finish()
                }
            }
        }

        startAnimation()
    }

    private fun startAnimation() {
        // Moves ivAnim from its start to 90% of the parent's width, with no vertical change.
        val horizontalAnim = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0.00f,
            Animation.RELATIVE_TO_PARENT,
            0.90f,
            Animation.RELATIVE_TO_PARENT,
            0.00f,
            Animation.RELATIVE_TO_PARENT,
            0.00f
        )

        horizontalAnim.duration = 2000
        horizontalAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                viewBinding.ivAnim.clearAnimation()
                viewBinding.ivAnim.visibility = View.GONE
                // Hides the image and restarts after 2000 ms. Together with the 2000 ms run, this
                // repeats about every 4 seconds until onDismiss removes the callback.
                HandlerUtil.getMainHandler().postDelayed(animRunnable, 2000)
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })
        viewBinding.ivAnim.clearAnimation()
        viewBinding.ivAnim.visibility = View.VISIBLE
        viewBinding.ivAnim.startAnimation(horizontalAnim)
    }

    /**
     * Writing the time here makes checkTimeLessOne block a new show within the same weekday and 24
     * hours.
     */
    override fun dismiss() {
        super.dismiss()
        context?.let {
            SpUtils.putLong(it, SP_SHOW_PAY_REASON_TIME_KEY, System.currentTimeMillis())
        }
    }

    /**
     * Cancel is also recorded, so any way of closing starts the waiting period.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        context?.let {
            SpUtils.putLong(it, SP_SHOW_PAY_REASON_TIME_KEY, System.currentTimeMillis())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle is called before super.onCreate so that the style is in place before the dialog
        // is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LightPDF_FlutterStyleDialog)
        super.onCreate(savedInstanceState)
        val item = arguments?.getSerializable(EXTRA_SOURCE)
        goodData = item as? GoodsData
        // Without valid GoodsData the fragment dismisses itself right away, which also records the
        // timestamp.
        if (goodData == null) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With both turned off, back presses and outside touches cannot close the dialog; it
        // closes through ivClose or dismissEvent.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LightpdfDialogFragmentCancelPayBinding.inflate(inflater)
        return viewBinding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Stopping the animation and removing the posted runnable ends the restart loop from
        // startAnimation.
        viewBinding.ivAnim.clearAnimation()
        HandlerUtil.getMainHandler().removeCallbacks(animRunnable)
    }

    override fun onStart() {
        super.onStart()
        // Window changes are made in onStart because the dialog window exists by then.
        dialog?.let {
            val dialogWindow = dialog?.window
            if (dialogWindow != null) {
                val width = LayoutParams.MATCH_PARENT
                val height = LayoutParams.WRAP_CONTENT
                dialogWindow.setLayout(width, height)
                dialogWindow.setGravity(Gravity.CENTER)

                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                val decorView = dialogWindow.decorView
                val uiOptions = decorView.systemUiVisibility
                // 让布局延伸到导航栏区域
                decorView.systemUiVisibility = uiOptions or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

                // Pads 16 dp on each side and the status-bar inset at the top, with 0 at the
                // bottom. The insets are returned unconsumed, so child views still receive them.
                ViewCompat.setOnApplyWindowInsetsListener(dialogWindow.decorView) { decorView, windowInsets ->
                    decorView.setPadding(
                        16.dp2px(), windowInsets.systemWindowInsetTop, 16.dp2px(), 0
                    )
                    windowInsets
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs here because viewLifecycleOwner and viewBinding are both ready by this
        // point.
        initView()
    }

}
