/*
 * Runs a search screen that hosts six result fragments in one container and shows exactly one of
 * them at a time, picked by the view model's tabType. Each non-empty edit of the search box stores
 * the keyword in the shared SearchViewModel and reloads all results, while an empty box shows the
 * input prompt. The view model drives the horizontal title row, the loading and empty overlays
 * through allState, and the keyboard through showKeyBoard. Four bus events and the cancel button
 * close the screen.
 */
package com.melvovan.lightpdf.main

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.dratalor.accountui.util.setTextViewClearingListener
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.databinding.LightpdfActivitySearchBinding
import com.melvovan.lightpdf.main.fragment.ChatSearchFragment
import com.melvovan.lightpdf.main.fragment.CloudSearchFragment
import com.melvovan.lightpdf.main.fragment.CollectSearchFragment
import com.melvovan.lightpdf.main.fragment.ConvertSearchFragment
import com.melvovan.lightpdf.main.fragment.ScannerSearchFragment
import com.melvovan.lightpdf.main.fragment.SearchDocumentFragment
import com.melvovan.lightpdf.main.viewbinder.SearchTitleItemViewBinder
import com.melvovan.lightpdf.main.viewmodel.SearchViewModel
import com.zhy.http.okhttp.model.State

class SearchActivity : BaseViewBindingActivity<LightpdfActivitySearchBinding>() {

    private val tag = "SearchActivity"

    /**
     * One fragment instance per result type lives as long as the activity, so switching tabs only
     * hides and shows views instead of recreating them.
     */
    private val searchFragment = SearchDocumentFragment()
    private val aiFragment = ChatSearchFragment()
    private val scannerFragment = ScannerSearchFragment()
    private val transferFragment = ConvertSearchFragment()
    private val cloudFragment = CloudSearchFragment()
    private val collectFragment = CollectSearchFragment()

    private val vm: SearchViewModel by viewModels()

    /**
     * Lazy so the binder is built on first use of the adapter; the binder gets the same view model
     * the activity observes.
     */
    private val adapter by lazy {
        MultiTypeAdapter().apply {
            //入口条目
            register(
                SearchTitleItemViewBinder.SearchTitleItem::class.java,
                SearchTitleItemViewBinder(vm),
            )
        }
    }

    private fun hideKeyBoard() {
        closeKeyBord()
    }

    /**
     * Makes the field focusable and focused before asking the input method manager to show the
     * keyboard for it, with SHOW_FORCED.
     */
    private fun showKeyBoard() {
        with(viewBinding.etSearch) {
            val service = context.getSystemService(Context.INPUT_METHOD_SERVICE)
            val imm = service as InputMethodManager
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            findFocus()
            imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
        }
    }

    /**
     * Shares the empty layout with switchNoSearch, so it must set the icon and both texts again
     * and make the description visible, which switchNoSearch hides.
     */
    private fun switchNoData() {
        with(viewBinding) {
            includeLoadingLayout.root.isVisible = false
            includeEmptyLayout.ivEmptyIcon.setImageResource(R.drawable.lightpdf__search_empty_icon)
            includeEmptyLayout.tvEmptyTips.setText(R.string.lightpdf__search_empty_tips)
            includeEmptyLayout.tvEmptyDesc.setText(R.string.lightpdf__search_empty_desc)
            includeEmptyLayout.root.isVisible = true
            includeEmptyLayout.tvEmptyDesc.isVisible = true
        }
    }

    /**
     * Shows the input prompt: it hides the loading overlay and the description line, and reuses
     * the empty layout with the prompt icon and text.
     */
    private fun switchNoSearch() {
        with(viewBinding) {
            includeLoadingLayout.root.isVisible = false
            includeEmptyLayout.ivEmptyIcon.setImageResource(R.drawable.lightpdf__search_input_icon)
            includeEmptyLayout.tvEmptyTips.setText(R.string.lightpdf__search_input_tips)
            includeEmptyLayout.tvEmptyDesc.isVisible = false
            includeEmptyLayout.root.isVisible = true
        }
    }

    override fun initData() {
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#F2F4F6"))
        // The isAdded checks keep a fragment from being added twice to fl_fragment. All six go
        // into the same container, and then every one except searchFragment is hidden, so the ALL
        // results show until tabType says otherwise.
        supportFragmentManager.beginTransaction().apply {
            if (!searchFragment.isAdded) {
                add(R.id.fl_fragment, searchFragment)
            }
            if (!aiFragment.isAdded) {
                add(R.id.fl_fragment, aiFragment)
            }
            if (!transferFragment.isAdded) {
                add(R.id.fl_fragment, transferFragment)
            }
            if (!scannerFragment.isAdded) {
                add(R.id.fl_fragment, scannerFragment)
            }
            if (!cloudFragment.isAdded) {
                add(R.id.fl_fragment, cloudFragment)
            }
            if (!collectFragment.isAdded) {
                add(R.id.fl_fragment, collectFragment)
            }
            hide(aiFragment).hide(transferFragment).hide(scannerFragment)
                .hide(cloudFragment).hide(collectFragment)
        }.commit()
    }

    override fun initView() {
        viewBinding.apply {
            // The same color string is used for the status bar in initData, so the empty overlay
            // matches it.
            includeEmptyLayout.root.setBackgroundColor(Color.parseColor("#F2F4F6"))

            //没有结果条目可以点击
            includeEmptyLayout.root.setOnClickListener { }

            setTextViewClearingListener(viewBinding.ivClear, viewBinding.etSearch)

            rvTitle.layoutManager =
                LinearLayoutManager(this@SearchActivity, LinearLayoutManager.HORIZONTAL, false)
            rvTitle.adapter = adapter

            etSearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Each keystroke starts a reload: typing "ab" calls loadAllData(true) for "a"
                    // and then for "ab". Clearing the box back to "" only shows the prompt and
                    // leaves vm.keyword at "ab".
                    when (val sKey = s?.toString()) {
                        null, "" -> {
                            //搜索框关键字为空
                            switchNoSearch()
                        }

                        else -> {
                            //搜索框输入变化
                            vm.keyword = sKey
                            vm.loadAllData(true)
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int,
                ) {
                }
            })

            tvCancel.setOnClickListener {
                this@SearchActivity.finish()
            }

            switchNoSearch()

            etSearch.setOnClickListener {
                showKeyBoard()
            }
            // The search key only hides the keyboard, because the text watcher has already started
            // the search. Returning false for other actions leaves them to the default handling.
            etSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyBoard()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }

            // Posted with a 50 ms delay, so the keyboard request runs after initView has returned
            // instead of during it.
            HandlerUtil.getMainHandler().postDelayed({
                showKeyBoard()
            }, 50)
        }
    }

    override fun initViewModel() {
        // Each of these four events closes the search screen through onBackPressed, which includes
        // its exit animation.
        LiveEventBus.get().with("toDocument").myObserve(this, Observer {
            onBackPressed()
        })
        LiveEventBus.get().with("toTransfer").myObserve(this, Observer {
            onBackPressed()
        })
        LiveEventBus.get().with("toAIDocument").myObserve(this, Observer {
            onBackPressed()
        })
        LiveEventBus.get().with("toScanner").myObserve(this, Observer {
            onBackPressed()
        })

        // The whole title list is replaced, so the adapter is told that all of its data changed.
        vm.titleList.observe(this) { t ->
            adapter.items = t
            adapter.notifyDataSetChangedNoWarning()
        }

        vm.tabType.observe(this) { type ->
            Log.d(tag, "switch type:${type.name}")
            // Every fragment is hidden first, so at most one is shown afterwards. Any type not
            // handled here leaves all six hidden. The fragment that is shown is refreshed right
            // away.
            supportFragmentManager.beginTransaction().apply {
                hide(searchFragment).hide(aiFragment).hide(transferFragment)
                    .hide(scannerFragment).hide(cloudFragment).hide(collectFragment)
                when (type) {
                    MainHostComposeActivity.DocumentModel.AI -> {
                        show(aiFragment)
                        aiFragment.refreshView()
                    }

                    MainHostComposeActivity.DocumentModel.TRANSFER -> {
                        show(transferFragment)
                        transferFragment.refreshView()
                    }

                    MainHostComposeActivity.DocumentModel.SCANNER -> {
                        show(scannerFragment)
                        scannerFragment.refreshView()
                    }

                    MainHostComposeActivity.DocumentModel.CLOUD -> {
                        show(cloudFragment)
                        cloudFragment.refreshView()
                    }

                    MainHostComposeActivity.DocumentModel.FAVORITE -> {
                        show(collectFragment)
                        collectFragment.refreshView()
                    }

                    MainHostComposeActivity.DocumentModel.ALL -> {
                        show(searchFragment)
                        searchFragment.refreshView()
                    }

                    else -> {}
                }
            }.commit()
            // Rebinds the title row after each tab change as well as after each list update.
            adapter.notifyDataSetChangedNoWarning()
        }

        // An empty search box takes priority over any state. A late result for an old keyword
        // therefore still leaves the input prompt on screen.
        vm.allState.observe(this) { state ->
            if (viewBinding.etSearch.text.isEmpty()) {
                switchNoSearch()
            } else {
                when (state) {
                    is State.Loading -> {
                        // Loading only shows the spinner overlay and leaves the empty layout as it
                        // was.
                        viewBinding.includeLoadingLayout.root.isVisible = true
                    }

                    is State.NoData -> {
                        switchNoData()
                        viewBinding.includeLoadingLayout.root.isVisible = false
                    }

                    is State.Success -> {
                        viewBinding.includeEmptyLayout.root.isVisible = false
                        viewBinding.includeLoadingLayout.root.isVisible = false
                    }

                    is State.Error -> {
                        // An error uses the same no-result layout as NoData and also shows a
                        // network error toast.
                        switchNoData()
                        ToastUtil.showCenter(
                            this@SearchActivity, getString(R.string.lightpdf__network_error)
                        )
                        viewBinding.includeLoadingLayout.root.isVisible = false
                    }

                    else -> {
                        // Any other state just removes the loading overlay.
                        viewBinding.includeLoadingLayout.root.isVisible = false
                    }
                }
            }
        }


        vm.showKeyBoard.observe(this) { show ->
            if (show) {
                showKeyBoard()
            } else {
                hideKeyBoard()
            }
        }
    }

    /**
     * Finishes without calling the superclass, then applies the from_top and out_bottom animations
     * to the closing transition.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.from_top, R.anim.out_bottom)
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is closed every time the activity pauses, including when another screen
        // opens on top of it.
        closeKeyBord()
    }
}
