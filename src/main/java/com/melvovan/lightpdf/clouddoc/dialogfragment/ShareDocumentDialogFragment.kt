/*
 * Shows a bottom sheet that turns link sharing for one cloud document on or off, picks read or
 * edit access, and copies the share link. The document id comes from the fragment arguments.
 * Permission state lives in a CloudPermissionViewModel scoped to the activity. Clicks call
 * changePermission. Each liveData emission moves beSetPermission into nowSetPermission, and
 * refreshView then redraws the checkboxes, the switch and the copy button. Failures arrive through
 * the state LiveData and show a toast.
 */
package com.melvovan.lightpdf.clouddoc.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.util.ToastUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.viewmodel.CloudPermissionViewModel
import com.melvovan.lightpdf.common.api.CloudApi
import com.melvovan.lightpdf.common.dialog.NormalTipsWithTitleDialog
import com.melvovan.lightpdf.common.dialog.fragment.BaseBottomDialogFragment
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.copyToClipboard
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentShareDocumentBinding
import com.zhy.http.okhttp.model.State

class ShareDocumentDialogFragment : BaseBottomDialogFragment() {

    companion object {
        private const val EXTRA_ID = "extra_id"

        /**
         * The id stored under EXTRA_ID is read back in onCreate, so a fragment built without this
         * factory dismisses itself.
         */
        fun getInstance(documentId: String): ShareDocumentDialogFragment {
            return ShareDocumentDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_ID, documentId)
                }
            }
        }
    }

    private lateinit var viewBinding: LightpdfDialogFragmentShareDocumentBinding

    /**
     * Scoped to the activity, so isOwner and the permission fields come from outside this fragment
     * and outlive it.
     */
    private val viewModel: CloudPermissionViewModel by activityViewModels()

    private var docId: String = ""

    /**
     * The host depends on two flags: debug builds use the dev hosts, and mainland distribution
     * picks the cn host, so a release non-mainland build gets the www host.
     */
    private val webHost: String
        get() = if (AppConfig.meta().isDebug) {
            if (AppConfig.distribution().isMainland)
                "https://dev-cn.docs.example"
            else
                "https://dev-global.docs.example"
        } else {
            if (AppConfig.distribution().isMainland)
                "https://cn.docs.example"
            else
                "https://www.docs.example"
        }

    /**
     * For example, docId "abc" gives "$webHost/docs/abc".
     */
    private val shareUrl: String
        get() = "$webHost/docs/$docId"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no id, the fragment dismisses itself and docId stays empty.
        arguments?.getString(EXTRA_ID)?.also {
            docId = it
        } ?: dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated without a parent; the dialog base class hosts the returned root.
        viewBinding = LightpdfDialogFragmentShareDocumentBinding.inflate(inflater, null, false)
        // Observers bind to viewLifecycleOwner, so they are dropped with the view and added again
        // when it is recreated.
        initViewModel()
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // For a non-owner, the sharing switch row is hidden and only the row that matches the
        // current permission is shown, with no checkbox.
        if (!viewModel.isOwner) {
            viewBinding.llOpenShare.visibility = View.GONE
            viewBinding.rlEdit.visibility = if (viewModel.nowSetPermission == CloudApi.PERMISSION_EDIT) View.VISIBLE else View.GONE
            viewBinding.rlRead.visibility = if (viewModel.nowSetPermission == CloudApi.PERMISSION_READ) View.VISIBLE else View.GONE
            viewBinding.ivEditCheckbox.visibility = View.GONE
            viewBinding.ivReadCheckbox.visibility = View.GONE
        }
        // Draws the cached nowSetPermission right away, before any reply from the server.
        refreshView(viewModel.nowSetPermission)
        viewBinding.tvCopy.setOnClickListener {
            copyToClipboard(it.context, shareUrl)
            ToastUtil.showCenter(it.context, getString(R.string.lightpdf__copy_suc_tips))
            dismiss()
        }

        viewBinding.llOpenShare.setOnClickListener {
            // A selected switch means a permission other than NONE is set. Turning sharing off
            // goes through a confirm dialog, while turning it on grants read access at once.
            if (viewBinding.ivSwitch.isSelected) {
                val dialogModel: NormalTipsWithTitleDialog.NormalTitleDialogModel =
                    NormalTipsWithTitleDialog.NormalTitleDialogModel(
                        getString(R.string.lightpdf__share_close_dialog_title),
                        getString(R.string.lightpdf__share_close_dialog_content1) +
                                "\n" + getString(R.string.lightpdf__share_close_dialog_content2),
                        getString(R.string.lightpdf__dialog_ok),
                        getString(R.string.lightpdf__cancel)
                    )
                NormalTipsWithTitleDialog(
                    it.context, dialogModel,
                    object : NormalDialogCallback {
                        override fun onSure() {
                            viewModel.changePermission(docId, CloudApi.PERMISSION_NONE)
                        }
                        override fun onCancel() {}
                    }
                ).show()
                return@setOnClickListener
            }
            viewModel.changePermission(docId, CloudApi.PERMISSION_READ)
        }

        viewBinding.rlEdit.setOnClickListener {
            // Read and edit choices take effect only while sharing is on.
            if (!viewBinding.ivSwitch.isSelected) return@setOnClickListener
            viewModel.changePermission(docId, CloudApi.PERMISSION_EDIT)
        }

        viewBinding.rlRead.setOnClickListener {
            if (!viewBinding.ivSwitch.isSelected) return@setOnClickListener
            viewModel.changePermission(docId, CloudApi.PERMISSION_READ)
        }
    }

    private fun initViewModel() {
        viewModel.liveData.observe(viewLifecycleOwner) {
            // Each emission shifts the state. Starting at READ and then tapping edit, a success
            // gives lastPermission READ and nowSetPermission EDIT.
            viewModel.lastPermission = viewModel.nowSetPermission
            viewModel.nowSetPermission = viewModel.beSetPermission
            refreshView(viewModel.nowSetPermission)
        }
        viewModel.state.observe(viewLifecycleOwner) {
            // Only the Error state is shown; context?.run skips the toast if the fragment is
            // detached.
            if (it is State.Error) {
                context?.run {
                    ToastUtil.showCenter(
                        this,
                        getString(R.string.lightpdf__network_error)
                    )
                }
            }
        }
    }

    /**
     * NONE clears the switch and both checkboxes and disables copy. READ or EDIT selects the
     * switch and the matching checkbox.
     */
    private fun refreshView(permission: Int) {
        viewBinding.ivReadCheckbox.isSelected = permission == CloudApi.PERMISSION_READ
        viewBinding.ivEditCheckbox.isSelected = permission == CloudApi.PERMISSION_EDIT
        viewBinding.ivSwitch.isSelected = permission != CloudApi.PERMISSION_NONE
        viewBinding.tvCopy.isEnabled = permission != CloudApi.PERMISSION_NONE
    }
}
