/*
 * Lets the user turn sharing of one cloud document off, or set it to read-only or editable, and
 * returns the chosen permission to the caller. The DocumentInfo arrives in the intent built by
 * getIntent; without it the screen finishes. Taps call changePermission on
 * CloudPermissionViewModel, and each liveData emission shifts the view model's permission fields
 * and redraws the toggles through refreshView. Back hands the document, carrying the current
 * permission, back as an OK result.
 */
package com.melvovan.lightpdf.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.viewmodel.CloudPermissionViewModel
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.api.CloudApi
import com.melvovan.lightpdf.databinding.LightpdfActivitySharePremissionBinding
import com.zhy.http.okhttp.model.State

class SharePermissionActivity : BaseViewBindingActivity<LightpdfActivitySharePremissionBinding>() {

    companion object {
        private const val EXTRA_DOC = "extra_doc"

        const val RESULT_EXTRA_PERMISSION = "result_extra_permission"

        /**
         * The result comes back under RESULT_EXTRA_PERMISSION as the same DocumentInfo type.
         */
        fun getIntent(context: Context, document: DocumentInfo): Intent {
            return Intent(context, SharePermissionActivity::class.java)
                .putExtra(EXTRA_DOC, document)
        }
    }

    private val viewModel by viewModels<CloudPermissionViewModel>()

    private var document: DocumentInfo? = null

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        // A missing extra ends the screen, but finish does not return early, so each later method
        // here rechecks document for null.
        intent.getParcelableExtra<DocumentInfo>(EXTRA_DOC)?.let { doc ->
            document = doc
        } ?: finish()
    }

    override fun initData() {
        StatusBarUtil.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.lightpdf__block_bg)
        )
        document?.let {
            // Seeding nowSetPermission with the stored value means the back result keeps that
            // permission when nothing was changed.
            viewModel.nowSetPermission = it.permission
            viewModel.lastPermission = 1
        } ?: finish()
    }

    override fun initView() {
        val doc = document ?: run {
            finish()
            return
        }

        val viewBinding = this.viewBinding

        viewBinding.ivClose.setOnClickListener { onBackPressed() }

        viewBinding.ivSwitch.setOnClickListener {
            // The selected state, set by refreshView, means sharing is on, so a tap turns it off;
            // when off, a tap turns sharing on at read-only.
            if (viewBinding.ivSwitch.isSelected) {
                viewModel.changePermission(doc.document_id, CloudApi.PERMISSION_NONE)
            } else {
                viewModel.changePermission(doc.document_id, CloudApi.PERMISSION_READ)
            }
        }
        viewBinding.llRead.setOnClickListener {
            viewModel.changePermission(doc.document_id, CloudApi.PERMISSION_READ)
        }
        viewBinding.llEdit.setOnClickListener {
            viewModel.changePermission(doc.document_id, CloudApi.PERMISSION_EDIT)
        }

        refreshView(doc.permission)
    }

    override fun initViewModel() {
        viewModel.liveData.observe(this) {
            // The toggles change only when liveData emits, not on the tap itself: the old current
            // value moves to lastPermission and beSetPermission becomes current.
            viewModel.lastPermission = viewModel.nowSetPermission
            viewModel.nowSetPermission = viewModel.beSetPermission
            refreshView(viewModel.nowSetPermission)
        }
        viewModel.state.observe(this) {
            // On error only a toast shows; the permission fields and toggles keep their previous
            // values.
            if (it is State.Error) {
                ToastUtil.showCenter(this, getString(R.string.lightpdf__network_error))
            }
        }
    }

    // permission: 0 = sharing off, 1 = read only, 2 = editable
    private fun refreshView(permission: Int) {
        val viewBinding = this.viewBinding
        viewBinding.ivRead.isSelected = permission == CloudApi.PERMISSION_READ
        viewBinding.ivEdit.isSelected = permission == CloudApi.PERMISSION_EDIT
        viewBinding.ivSwitch.isSelected = permission != CloudApi.PERMISSION_NONE

        // Example: permission 0 deselects the switch and hides the read and edit rows; 2 selects
        // the switch and the edit icon.
        viewBinding.llPermission.visibility = if (permission == CloudApi.PERMISSION_NONE) View.GONE else View.VISIBLE
    }

    override fun onBackPressed() {
        val doc = document ?: run {
            finish()
            return
        }

        val data = Intent().apply {
            // doc and document are the same object, so this assignment changes the document put
            // into the result extra.
            doc.permission = viewModel.nowSetPermission
            putExtra(RESULT_EXTRA_PERMISSION, document)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

}
