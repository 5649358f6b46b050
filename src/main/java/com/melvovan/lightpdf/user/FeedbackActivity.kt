/*
 * Gathers feedback text, an optional e-mail and gallery pictures and hands them to the view model,
 * then swaps the form for a success panel once the send succeeds. The adapter's list holds picture
 * paths as strings with one add tile kept last; addImages inserts before that tile, and submit
 * picks only the strings back out. The view model's state drives the loading dialog and error
 * toast, while its sendSuc result chooses between the success panel and a toast.
 */
package com.melvovan.lightpdf.user

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.openGallery
import com.melvovan.lightpdf.databinding.LightpdfActivityFeedbackBinding
import com.melvovan.lightpdf.user.viewbinder.AddImageViewBinder
import com.melvovan.lightpdf.user.viewbinder.ImageViewBinder
import com.melvovan.lightpdf.user.viewmodel.FeedbackViewModel
import com.zhy.http.okhttp.model.State

/**
 * 意见反馈：文字、联系邮箱与图片 <br>
 * Feedback: text, a contact e-mail and pictures (the "add" tile opens the gallery) sent through
 * [FeedbackViewModel]; an empty text is refused before anything is sent.
 */
class FeedbackActivity : BaseViewBindingActivity<LightpdfActivityFeedbackBinding>() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }

    private val viewModel by viewModels<FeedbackViewModel>()
    private val adapter = MultiTypeAdapter()

    override fun initView() {
        viewBinding.includeTitleBar.tvTitle.setText(R.string.lightpdf__user_feedback)
        viewBinding.includeTitleBar.ivBack.setOnClickListener { finish() }
        // Picture tiles get a click callback that does nothing, so tapping a picture has no
        // effect.
        adapter.register(String::class.java, ImageViewBinder(object : ViewBinderCallback<String> {
            override fun onClick(view: View, data: String) {
            }
        }))
        adapter.register(AddImageViewBinder.AddImageModel::class.java, AddImageViewBinder(object :
            ViewBinderCallback<AddImageViewBinder.AddImageModel> {
            override fun onClick(view: View, data: AddImageViewBinder.AddImageModel) {
                // The gallery's result is a list of picture paths, which addImages places ahead of
                // the add tile.
                openGallery(this@FeedbackActivity, successBlock = { addImages(it) })
            }
        }))
        // The list starts with just the add tile; addImages relies on that tile staying last.
        adapter.items = listOf(AddImageViewBinder.AddImageModel())
        viewBinding.rvData.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        viewBinding.rvData.adapter = adapter
        viewBinding.tvSubmit.setOnClickListener {
            // Trimmed first, so text of only spaces counts as empty.
            val content = viewBinding.etFeedback.text.toString().trim()
            if (content.isEmpty()) {
                ToastUtil.show(this, R.string.lightpdf__feedback_hint)
                return@setOnClickListener
            }
            // filterIsInstance drops the add tile, leaving only picture paths in display order;
            // the trimmed e-mail may be empty.
            viewModel.startSendFeedback(content, viewBinding.etEmail.text.toString().trim(), adapter.items.filterIsInstance<String>())
        }
    }

    /** 新图片插在"添加"格之前 */
    private fun addImages(paths: List<String>) {
        val items = adapter.items.toMutableList()
        // Inserting at size - 1 puts the new paths before the last item, e.g. [a, add] plus [b, c]
        // gives [a, b, c, add].
        items.addAll(items.size - 1, paths)
        adapter.items = items
        // The whole list was replaced, so every row is rebound.
        adapter.notifyDataSetChanged()
    }

    override fun initViewModel() {
        viewModel.state.observe(this) {
            // Any state other than Loading hides the dialog, and an Error also shows the network
            // toast.
            if (it is State.Loading) {
                showLoadingDialog("", false)
            } else {
                hideLoadingDialog()
                if (it is State.Error) {
                    ToastUtil.show(this, R.string.lightpdf__network_error)
                }
            }
        }
        // true hides the form and shows the success panel; false shows the same network toast as a
        // failed request.
        viewModel.sendSuc.observe(this) { ok ->
            if (ok) {
                viewBinding.svContent.visibility = View.GONE
                viewBinding.llFeedbackSuc.visibility = View.VISIBLE
            } else {
                ToastUtil.show(this, R.string.lightpdf__network_error)
            }
        }
    }

    override fun initData() {
    }
}
