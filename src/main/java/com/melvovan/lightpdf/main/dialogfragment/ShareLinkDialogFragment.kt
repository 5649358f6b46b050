package com.melvovan.lightpdf.main.dialogfragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.isTrue
import com.pelnemex.common.safeStartActivity
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.dialog.fragment.BaseBottomDialogFragment
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.checkShareAccountAndDo
import com.melvovan.lightpdf.common.util.copyToClipboard
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentShareLinkBinding

@StabilityInferred(parameters = 0)
class ShareLinkDialogFragment : BaseBottomDialogFragment() {

    companion object {
        private const val EXTRA_ID = "extra_id"
        private const val EXTRA_OWNER = "extra_owner"

        /**
         * The callback lives only on this instance and is not put in arguments, so a fragment
         * recreated by the system has a null callback and the share-link row does nothing.
         */
        fun getInstance(document: DocumentInfo, callback: ViewBinderCallback<DocumentInfo>, isOwner: Boolean = true): ShareLinkDialogFragment {
            return ShareLinkDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_ID, document)
                    putBoolean(EXTRA_OWNER, isOwner)
                }
                this.callback = callback
            }
        }
    }

    private lateinit var viewBinding: LightpdfDialogFragmentShareLinkBinding

    private var isOwner = true

    private var callback: ViewBinderCallback<DocumentInfo>? = null

    private lateinit var document: DocumentInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = arguments?.getParcelable<DocumentInfo>(EXTRA_ID)
        if (params == null) {
            dismiss()
            return
        }

        this.document = params
        // If the owner flag is missing, the user is treated as the owner, matching the default of
        // getInstance.
        this.isOwner = arguments?.getBoolean(EXTRA_OWNER, true).isTrue(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = LightpdfDialogFragmentShareLinkBinding.inflate(inflater, null, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        with(viewBinding) {
            llCopyLink.setOnClickListener {
                val activity = activity ?: return@setOnClickListener
                // A true result stops the action here and the dialog stays open; only a false
                // result goes on to dismiss and share.
                if (checkShareAccountAndDo(activity)) {
                    return@setOnClickListener
                }
                dismiss()
                it.context.copyToClipboard(getShareUrl())
            }

            llOther.setOnClickListener {
                val activity = activity ?: return@setOnClickListener
                if (checkShareAccountAndDo(activity)) {
                    return@setOnClickListener
                }
                dismiss()

                val shareLink = getShareUrl()
                val intent = Intent(Intent.ACTION_SEND).apply {
                    putExtra(Intent.EXTRA_TEXT, shareLink)
                    type = "text/plain"
                }
                it.context.safeStartActivity(Intent.createChooser(intent, getString(R.string.lightpdf__share_link)))
            }

            ivClose.setOnClickListener {
                dismiss()
            }

            // Non-owners see no arrow, and the disabled row never fires its click, so only owners
            // reach the callback.
            ivArrow.isVisible = isOwner
            rlShareLink.isEnabled = isOwner
            rlShareLink.setOnClickListener {
                callback?.onClick(it, document)
            }
            refreshViewWithPermission(document.permission)
        }
    }

    private fun getShareUrl(): String {
        // For example, document_id "42" gives "<host>/docs/42".
        return "${getWebHost()}/docs/${document.document_id}"
    }

    private fun getWebHost(): String {
        // The host depends on two flags: debug or release build, and mainland or international
        // distribution, giving four hosts.
        return if (AppConfig.meta().isDebug) {
            if (AppConfig.distribution().isMainland) {
                "https://dev-cn.docs.example"
            } else {
                "https://dev-intl.docs.example"
            }
        } else {
            if (AppConfig.distribution().isMainland) {
                "https://cn.docs.example"
            } else {
                "https://intl.docs.example"
            }
        }
    }

    // Permission 0 means sharing is closed, 1 read-only link, 2 editable link
    fun refreshViewWithPermission(permission: Int) {
        // The new value is written back to document so later callback clicks pass the current
        // permission. This uses viewBinding, so call it only after onViewCreated.
        document.permission = permission
        with(viewBinding) {
            // There is no else branch, so a value other than 0, 1 or 2 only updates
            // document.permission and the views keep their previous state.
            when (permission) {
                0 -> {
                    tvShareLink.text = getString(R.string.lightpdf__share_link) + "(${getString(R.string.lightpdf__share_link_close)})"
                    tvGetLink.setText(R.string.lightpdf__open_share_tips)
                    tvLinkPermission.isGone = true
                    // When sharing is closed, both share actions are hidden, so their click
                    // handlers cannot run.
                    llCopyLink.isGone = true
                    llOther.isGone = true
                }

                1 -> {
                    tvShareLink.text = getString(R.string.lightpdf__share_link) + "(${getString(R.string.lightpdf__share_link_open)})"
                    tvGetLink.setText(R.string.lightpdf__share_who_get_link)
                    tvLinkPermission.isVisible = true
                    tvLinkPermission.setText(R.string.lightpdf__share_who_get_link_read)
                    llCopyLink.isVisible = true
                    llOther.isVisible = true
                }

                2 -> {
                    tvShareLink.text = getString(R.string.lightpdf__share_link) + "(${getString(R.string.lightpdf__share_link_open)})"
                    tvGetLink.setText(R.string.lightpdf__share_who_get_link)
                    tvLinkPermission.isVisible = true
                    tvLinkPermission.setText(R.string.lightpdf__share_who_get_link_edit)
                    llCopyLink.isVisible = true
                    llOther.isVisible = true
                }
            }
        }
    }

}
