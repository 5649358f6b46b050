/*
 * Shows a dialog where the user gives feedback on one chat message by picking tags from a
 * two-column grid and/or typing free text, then submits it through ChatFeedbackViewModel. onCreate
 * reads the message id from the arguments. onCreateView builds the binding and the view model and
 * attaches the observers. onViewCreated then wires the input listeners, which rely on both. Text
 * edits and the tag binder both work through the view model, and its buttonChecker observer
 * recomputes whether Submit is enabled. The sendState observer closes the dialog with a success
 * toast, or keeps it open and shows a network-error toast.
 */
package com.melvovan.lightpdf.chat.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.pelnemex.common.business.premission.BaseDialogFragment
import com.pelnemex.common.dp2px
import com.pelnemex.common.util.ToastUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.binder.ChatFeedbackItemViewBinder
import com.melvovan.lightpdf.chat.viewmodel.ChatFeedbackViewModel
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentChatFeedbackBinding
import com.zhy.http.okhttp.model.State

class ChatFeedbackDialogFragment : BaseDialogFragment() {
    private lateinit var viewBinding: LightpdfDialogFragmentChatFeedbackBinding
    private val adapter = MultiTypeAdapter()

    private lateinit var viewModel: ChatFeedbackViewModel

    /**
     * Stays empty when the argument is missing, which makes onCreate dismiss the dialog.
     */
    private var messageId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style has to be set before super.onCreate so that the dialog built later in
        // onCreateDialog uses it.
        setStyle(STYLE_NO_FRAME, R.style.LightPDF_BottomDialog)
        super.onCreate(savedInstanceState)

        arguments?.getString(EXTRA_MESSAGE_ID)?.let {
            messageId = it
        }

        // With no message id there is nothing to attach the feedback to, so the dialog closes at
        // once.
        if (messageId.isEmpty()) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LightpdfDialogFragmentChatFeedbackBinding.inflate(inflater).run {
            viewBinding = this
            // Scoped to this fragment, so each dialog instance gets its own tag selection and send
            // state.
            viewModel = ViewModelProvider(this@ChatFeedbackDialogFragment)[ChatFeedbackViewModel::class.java]
            // Bound to viewLifecycleOwner, so results that arrive after the view is destroyed are
            // not delivered to stale bindings.
            viewModel.sendState.observe(viewLifecycleOwner) {
                val context = inflater.context ?: return@observe
                when (it) {
                    is State.Success -> {
                        dismiss()
                        ToastUtil.showCenter(context, context.getString(R.string.lightpdf__feedback_suc))
                    }

                    is State.Error -> {
                        Log.d(
                            "chatFeedback",
                            "chat feedback error code:${it.status} message:${it.errorMessage} httpCode:${it.httpResponseCode}"
                        )
                        ToastUtil.showCenter(context, context.getString(R.string.lightpdf__network_error))
                    }
                }
            }
            // The emitted value is ignored and only acts as a trigger. Submit is enabled when at
            // least one tag is chosen or the text box is non-empty. For example, no tags and an
            // empty box give a disabled button at alpha 0.4.
            viewModel.buttonChecker.observe(viewLifecycleOwner) {
                viewBinding.tvSubmit.isEnabled =
                    viewModel.chatTagList.isNotEmpty() || viewBinding.etOther.editableText.isNotEmpty()
                viewBinding.tvSubmit.alpha = if (viewBinding.tvSubmit.isEnabled) 1f else 0.4f
            }

            // The adapter items are plain strings, so every tag row goes through this binder,
            // which holds the view model to report selections.
            adapter.register(String::class.java, ChatFeedbackItemViewBinder(viewModel))

            root
        }
    }

    private fun initView() {
        viewBinding.rvTag.layoutManager = GridLayoutManager(context, 2)
        // The default tag list has to be set before the adapter is attached so that the first
        // layout already shows the tags.
        adapter.items = viewModel.getDefaultTagDataList()
        viewBinding.rvTag.adapter = adapter
        viewBinding.etOther.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit re-runs the check, which emits buttonChecker so the observer above
                // recomputes the button state.
                viewModel.checkButtonEnable()
            }
        })
        viewBinding.tvSubmit.setOnClickListener {
            // The typed text is sent as is and may be empty when only tags are chosen.
            viewModel.submitFeedback(messageId, viewBinding.etOther.editableText.toString())
        }
        viewBinding.ivClose.setOnClickListener {
            dismiss()
        }

        // Sets the initial button state, disabled while nothing is selected or typed.
        viewModel.checkButtonEnable()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        // Full-width window with wrapped height, centred. Content is padded 27dp on each side,
        // 41dp plus the top inset at the top, and by the bottom inset below, so it stays clear of
        // the system bars.
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            setGravity(Gravity.CENTER)
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            ViewCompat.setOnApplyWindowInsetsListener(decorView) { v, insets ->
                v.setPadding(
                    27.dp2px(),
                    41.dp2px() + insets.systemWindowInsetTop,
                    27.dp2px(),
                    insets.systemWindowInsetBottom
                )
                insets
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs here because it needs the binding and view model created in onCreateView.
        initView()
    }

    companion object {
        private const val EXTRA_MESSAGE_ID = "extra_message_id"
        /**
         * The id travels in the arguments bundle, so a dialog the system recreates still has it.
         */
        fun getInstance(messageId: String): ChatFeedbackDialogFragment {
            val fragment = ChatFeedbackDialogFragment().apply {
                arguments = bundleOf(
                    EXTRA_MESSAGE_ID to messageId
                )
            }
            return fragment
        }
    }
}
