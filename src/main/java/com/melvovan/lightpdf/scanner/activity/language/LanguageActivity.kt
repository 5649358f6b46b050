/*
 * Lets the user pick languages from a list and hands the chosen set back to the calling screen.
 * The caller builds the launch intent with the current selection, and initVariables copies it into
 * the view model's selected list. The list shows the view model's languages and shares that view
 * model with each row. Done returns the selection with RESULT_OK, back returns RESULT_CANCELED,
 * and the view model's max signal opens a tip dialog.
 */
package com.melvovan.lightpdf.scanner.activity.language

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.drakeet.multitype.MultiTypeAdapter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.databinding.LightpdfActivityLanguageBinding
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean
import com.melvovan.lightpdf.scanner.viewbinder.LanguageViewBinder
import com.melvovan.lightpdf.scanner.viewmodel.LanguageViewModel
import java.io.Serializable

class LanguageActivity : BaseViewBindingActivity<LightpdfActivityLanguageBinding>() {

    companion object {
        val EXTRA_RESULT_LIST = "extra_result_list"
        private val EXTRA_NOW_LIST = "extra_now_list"
        fun getIntentForResult(
            context: Context,
            selectedList: List<LanguageSelectBean>
        ): Intent {
            val intent = Intent(context, LanguageActivity::class.java)
            // The list is cast to Serializable, so its runtime class must implement it or this
            // throws ClassCastException.
            intent.putExtra(EXTRA_NOW_LIST, selectedList as Serializable)
            return intent
        }
    }

    private val viewModel by viewModels<LanguageViewModel>()

    private val adapter = MultiTypeAdapter()
    override fun initData() {
        viewModel.languageList
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        // If the extra is missing or not a list, the safe cast gives an empty list, so nothing
        // starts selected.
        val selectedList = intent.getSerializableExtra(EXTRA_NOW_LIST) as? List<LanguageSelectBean> ?: emptyList()
        viewModel.selectedLanguage.addAll(selectedList)
    }

    override fun initView() {
        // The row binder gets the same view model, so it works on the same selectedLanguage list
        // that Done sends back.
        adapter.register(LanguageSelectBean::class.java, LanguageViewBinder(viewModel))
        viewBinding.rvLanguage.layoutManager = LinearLayoutManager(this)
        viewBinding.rvLanguage.adapter = adapter
        viewBinding.tvDone.setOnClickListener {
            val intent = Intent()
            // Sends the view model's selected list under EXTRA_RESULT_LIST, cast the same way as
            // on launch.
            intent.putExtra(EXTRA_RESULT_LIST, viewModel.selectedLanguage as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun initViewModel() {
        viewModel.languageList.observe(this) {
            adapter.items = it
            // Each new list replaces all items and redraws the whole list.
            adapter.notifyDataSetChanged()
        }
        viewModel.dialogModel.observe(this) {
            // The dialog opens only for the max-tip value; other values are ignored.
            if (it == viewModel.dialogModelMax) {
                val normalDialogModel = NormalTipsDialog.NormalDialogModel(
                    getString(R.string.lightpdf__language_select_max_tips),
                    getString(R.string.lightpdf__language_select_max_tips_sure)
                )
                val normalDialog = NormalTipsDialog(
                    this, normalDialogModel,
                    object : NormalDialogCallback {
                        // Both callbacks are empty, so closing the dialog changes no state here.
                        override fun onCancel() {
                        }

                        override fun onSure() {
                        }
                    })
                normalDialog.show()
            }
        }
    }

    override fun onBackPressed() {
        // Sets no result intent, so the caller gets no list; the back icon ends here too.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
