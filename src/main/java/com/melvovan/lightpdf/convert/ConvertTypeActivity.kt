/*
 * Shows the target formats that the passed-in files can be converted to, and starts a conversion
 * when one is tapped. The caller hands over string pairs through start(). initVariables copies
 * them into the view model's userSelectedList. initData asks the view model to build the type
 * list, and the observer set up in initViewModel feeds it to the adapter. A row click runs
 * convertPDTToOther: VIP users convert every file at once, while others first see a limit dialog
 * and, in its callback, convert only the first file.
 */
package com.melvovan.lightpdf.convert

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.safeStartActivity
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.drakeet.multitype.MultiTypeAdapter
import com.dratalor.accountui.util.AccountStartUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.convert.viewbinder.ConvertTypeViewBinder
import com.melvovan.lightpdf.convert.viewmodel.ConvertTypeViewModel
import com.melvovan.lightpdf.databinding.LightpdfActivityConvertTypeBinding
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import java.io.File
import java.io.Serializable
import java.util.UUID

class ConvertTypeActivity : BaseViewBindingActivity<LightpdfActivityConvertTypeBinding>() {

    /**
     * viewModels() scopes the view model to this activity, so the list filled in initVariables is
     * the same one read when a row is clicked.
     */
    private val viewModel: ConvertTypeViewModel by viewModels()

    private val adapter: MultiTypeAdapter = MultiTypeAdapter()

    companion object {
        private const val TAG = ""
        private const val EXTRA_LIST = "extra_list"
        // The list travels as a Serializable extra, and initVariables reads it back only as an
        // ArrayList.
        fun start(context: Context, list: List<Pair<String, String>>) {
            val intent = Intent(context, ConvertTypeActivity::class.java)
            intent.putExtra(EXTRA_LIST, list as Serializable)
            safeStartActivity(context, intent)
        }
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra(EXTRA_LIST) as? ArrayList<Pair<String, String>>
        // An unreadable or empty list closes the screen, because there is nothing to convert.
        if (list.isNullOrEmpty()) {
            finish()
            return
        }
        viewModel.userSelectedList.addAll(list)
    }

    override fun initView() {
        viewBinding.apply {
            includeTitleBar.ivBack.setOnClickListener {
                finish()
            }
            includeTitleBar.tvTitle.setText(R.string.lightpdf__choice_convert_type)
            adapter.register(
                ConvertTypeViewModel.ConvertTypeModel::class.java,
                ConvertTypeViewBinder(object :
                    ViewBinderCallback<ConvertTypeViewModel.ConvertTypeModel> {
                    override fun onClick(v: View, item: ConvertTypeViewModel.ConvertTypeModel) {
                        // Every click converts the whole selected list; only the target type comes
                        // from the tapped item.
                        convertPDTToOther(viewModel.userSelectedList, item.otherType)
                    }
                })
            )
            rvData.layoutManager = LinearLayoutManager(this@ConvertTypeActivity)
            rvData.adapter = adapter
        }
    }

    override fun initViewModel() {
        viewModel.dataList.observe(this) {
            // The whole item list is swapped, so every row is redrawn.
            adapter.items = it
            adapter.notifyDataSetChanged()
        }
    }

    override fun initData() {
        viewModel.initTypeList()
    }

    private fun convertPDTToOther(
        pdfList: List<Pair<String,String>>?,
        otherType: LightPDFToolsApi.OtherType
    ) {
        if (pdfList == null) {
            return
        }
        //会员不用限制,直接跳
        if (GlobalData.isVip()) {
            // Each pair becomes one LocalDocumentInfo, with the pair's first value used as a file
            // path and its second passed through unchanged.
            val uploadFileList = arrayListOf<LocalDocumentInfo>()

            pdfList?.forEach {
                var uploadFile = it.first
                val file = File(uploadFile)
                // A fresh random id per document means the same path selected twice yields two
                // distinct records.
                val id = UUID.randomUUID().toString()
                uploadFileList.add(
                    LocalDocumentInfo(
                        id,
                        file.absolutePath,
                        file.lastModified(),
                        0,
                        it.second,
                        0
                    )
                )
            }

            // The completion callback closes this screen and posts 0 on the "toTransfer" channel.
            ConvertDataManager.startConvertTask(uploadFileList, otherType){
                finish()
                LiveEventBus.get().with("toTransfer").postValue(0)
            }
            return
        }

        // Skips showing the dialog on an activity that is finishing or destroyed, where a fragment
        // transaction can fail.
        if (isDestroyed || isFinishing) {
            return
        }
        // The list size picks the limit type: three files give CONVERT_MULTI_PAGE, while one file
        // gives CONVERT_PAGE.
        val dialogFragment = VipTipsDialogFragment.getInstanceByType(
            this,
            if (pdfList.size > 1) VipTipsDialogFragment.Companion.LimitType.CONVERT_MULTI_PAGE
            else VipTipsDialogFragment.Companion.LimitType.CONVERT_PAGE
        ) {
            //非会员的话，就只能转一个了
            try {
                // Only the first pair is used; an empty list or a missing file ends the callback
                // without converting anything.
                val pair = pdfList.getOrNull(0) ?: return@getInstanceByType
                val uploadFile = pair.first

                val file = File(uploadFile)
                if (!file.exists()) {
                    return@getInstanceByType
                }
                val id = UUID.randomUUID().toString()

                ConvertDataManager.startConvertTask(
                    listOf(
                        LocalDocumentInfo(
                            id,
                            file.absolutePath,
                            file.lastModified(),
                            0,
                            pair.second,
                            0
                        )
                    ),
                    otherType
                ) {
                    finish()
                    LiveEventBus.get().with("toTransfer").postValue(0)
                }
            } catch (e: Exception) {
                Log.e(TAG, "start upload error", e)
                // Only a failure whose message is exactly "token is null!" opens the account
                // screen; any other failure is just logged.
                if (e.message == "token is null!") {
                    AccountStartUtil.start(this, "Android LightPDF")
                }
            }
        }
        dialogFragment.show(supportFragmentManager, null)
    }

}
