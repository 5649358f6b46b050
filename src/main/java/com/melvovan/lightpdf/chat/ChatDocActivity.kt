/*
 * Shows a document chat: a RecyclerView of question and answer items fed by ChatViewModel, a
 * Compose title bar and input bar, and a pane that previews a cited PDF page. The two start
 * functions pack either new files or a saved conversation into the intent, and initData unpacks
 * them into the view model. The view model's LiveData then drive the list, the input bar, error
 * handling and the preview through the observers set in initViewModel. Compose state fields mirror
 * view model values so the bars recompose, and the input bar switches between typing,
 * press-to-speak voice input and a selection bar for sharing or deleting messages.
 */
package com.melvovan.lightpdf.chat

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.speech.SpeechRecognizer
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.bean.ChatHistoryFromNet
import com.melvovan.lightpdf.chat.binder.ChatDocAIViewBinder
import com.melvovan.lightpdf.chat.binder.ChatDocChangeViewBinder
import com.melvovan.lightpdf.chat.binder.ChatDocQuestionAgainViewBinder
import com.melvovan.lightpdf.chat.binder.ChatDocUserViewBinder
import com.melvovan.lightpdf.chat.dialogfragment.ChatFeedbackDialogFragment
import com.melvovan.lightpdf.chat.speak.SpeakManager
import com.melvovan.lightpdf.chat.view.ChatVoiceChangeView
import com.melvovan.lightpdf.clouddoc.PDFPreviewFragment
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.util.checkPDFPasswordAndStartChat
import com.melvovan.lightpdf.common.util.getFileNameWithoutSuffix
import com.melvovan.lightpdf.databinding.LightpdfActivityChatDocBinding
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.zhy.http.okhttp.api.WXNetworkException
import java.io.Serializable

/**
 * 文档对话界面：上方是问答列表（RecyclerView + binders），下方是 Compose 输入栏（文字 / 按住说话），
 * 点击来源时在下半屏用 PDFPreviewFragment 预览。
 * Chat screen: the Q&A list above, the Compose input bar below, a PDF preview pane for sources.
 */
class ChatDocActivity : BaseViewBindingActivity<LightpdfActivityChatDocBinding>() {

    /**
     * 对话的一个文档：本地路径或链接，或已上传的 resourceId。
     */
    data class ChatDocFile(
        val pathOrUrl: String? = null,
        val password: String? = null,
        val fileName: String = "",
        val resourceId: String? = null,
    ) : Serializable {
        companion object {
            /**
             * Builds an entry for a local file with its name taken from the path minus its suffix;
             * resourceId stays null.
             */
            fun createByFile(path: String, password: String?): ChatDocFile =
                ChatDocFile(path, password, getFileNameWithoutSuffix(path))
        }
    }

    /**
     * Intent keys shared by the start functions and initData, plus the request code that
     * onRequestPermissionsResult matches for the microphone request.
     */
    companion object {
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_FILES = "extra_files"
        private const val EXTRA_CONVERSATION_ID = "extra_conversation_id"
        private const val EXTRA_TYPE = "extra_type"
        private const val EXTRA_DETAIL = "extra_detail"
        private const val REQUEST_AUDIO_CODE = 1001

        /** 新建对话：上传并解析文件 */
        fun start(context: Context, title: String, list: List<ChatDocFile>) {
            // The list is copied into an ArrayList so it goes into the intent as a Serializable; a
            // context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start one.
            context.startActivity(Intent(context, ChatDocActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_FILES, ArrayList(list))
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        /** 打开历史对话 */
        fun startByConversationId(
            context: Context, title: String, conversationId: String,
            detail: List<ChatHistoryFromNet.ChatConversationDetail>, type: Int
        ) {
            // initData takes the history path whenever EXTRA_CONVERSATION_ID is present, and reads
            // the type with 0 as its default.
            context.startActivity(Intent(context, ChatDocActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_CONVERSATION_ID, conversationId)
                putExtra(EXTRA_TYPE, type)
                putExtra(EXTRA_DETAIL, ArrayList(detail))
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    val tag = "ChatDocActivity"
    /**
     * Activity-scoped view model, passed to every binder so the list items and this screen act on
     * the same state.
     */
    private val viewModel: ChatViewModel by viewModels()
    private val adapter = MultiTypeAdapter()
    /**
     * Kept so closePreview can remove the fragment it added; null while no preview is shown.
     */
    private var previewFragment: PDFPreviewFragment? = null

    /** 列表相对底部的滚动距离（向上为负） */
    var allBottomY = 0
    /**
     * Read by BottomBar to show the jump-to-bottom icon; scrollToBottom turns it off.
     */
    val showSlideBottomIcon = mutableStateOf(false)

    /** 语音输入模式 */
    val speakState = mutableStateOf(false)
    /**
     * Voice flags read by BottomBar and onSpeakResult: a cancelled press drops the recognised
     * text, isDownState shows the recording overlay, and speakingState and isErrorState pick the
     * overlay's colour and tip.
     */
    val userCancelState = mutableStateOf(false)
    val isErrorState = mutableStateOf(false)
    val isDownState = mutableStateOf(false)
    val speakingState = mutableStateOf(false)
    val startSpeakState = mutableStateOf(false)
    var allDragOffset = Offset.Zero
    /**
     * Scaled level from onSpeakVolume, pushed into ChatVoiceChangeView on each recomposition.
     */
    private val voiceVolume = mutableStateOf(0.0)

    /**
     * Text field content; it is cleared only after a question is accepted.
     */
    private val inputText = mutableStateOf("")
    /**
     * A counter rather than a flag: each re-edit bumps it, so BottomBar's LaunchedEffect restarts
     * even when the same text is re-edited twice.
     */
    private val reEditTick = mutableStateOf(0)
    /**
     * Mirrors the view model's hasMore; the top-of-list listener reads and clears it.
     */
    private var hasMore = false
    /**
     * Compose copies of view model values, so BottomBar and SelectBar recompose when the LiveData
     * change.
     */
    private val selectedCount = mutableStateOf(0)
    private val funcModel = mutableStateOf(ChatViewModel.FunctionModel.MODE_IDLE)
    private val showStopAnswering = mutableStateOf(false)

    // 解析失败时重新选择文件
    private val reChoiceLauncher = registerForActivityResult(ChatDocLauncherContract()) { list ->
        if (list.isNullOrEmpty()) return@registerForActivityResult
        // Registered as a field so it is in place before the activity starts, as the Activity
        // Result API requires; it hands the newly chosen files to checkPDFPasswordAndStartChat
        // with finish as its callback.
        checkPDFPasswordAndStartChat(this, supportFragmentManager, list) { finish() }
    }

    override fun initView() {
        viewBinding.rvContent.layoutManager = LinearLayoutManager(this)
        // One binder per item class; MultiTypeAdapter picks the binder from each item's class.
        adapter.register(ChatDocAIViewBinder.ChatDocAIItem::class.java, ChatDocAIViewBinder(viewModel))
        adapter.register(ChatDocUserViewBinder.ChatDocUserItem::class.java, ChatDocUserViewBinder(viewModel))
        adapter.register(
            ChatDocQuestionAgainViewBinder.ChatDocQuestionAgainItem::class.java,
            ChatDocQuestionAgainViewBinder(viewModel)
        )
        adapter.register(ChatDocChangeViewBinder.ChatDocChangeItem::class.java, ChatDocChangeViewBinder(viewModel))
        viewBinding.rvContent.adapter = adapter
        viewBinding.rvContent.addOnScrollListener(ChatDocScrollListener(this))
        viewBinding.rvContent.addOnItemTouchListener(ChatDocTouchListener(this))
        viewBinding.rvContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 滑到顶部时加载更早的消息
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore && !recyclerView.canScrollVertically(-1)) {
                    // Cleared before the request so later idle events at the top do not ask for
                    // the same page again; the hasMore observer sets it when the view model
                    // reports more. With no conversationId the flag is still cleared and nothing
                    // loads.
                    hasMore = false
                    viewModel.loadMore(viewModel.conversationId ?: return)
                }
            }
        })

        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        viewBinding.cvTitleBar.setContent { TitleBar(title) }
        viewBinding.composeView.setContent { BottomBar() }
        // A click on the preview container closes the preview, the same as pressing back.
        viewBinding.flChatDocFragment.setOnClickListener { closePreview() }
    }

    override fun initViewModel() {
        viewModel.dataList.observe(this) { list ->
            adapter.items = list
            adapter.notifyDataSetChanged()
            // The whole list is replaced each time, and the view model's noScrollBottom flag
            // suppresses the jump to the end, as after a delete.
            if (!viewModel.noScrollBottom && list.isNotEmpty()) {
                scrollToBottom()
            }
        }
        viewModel.hasMore.observe(this) { hasMore = it }
        viewModel.errorLiveData.observe(this) { (isFirst, e) -> onChatError(isFirst, e) }
        viewModel.reChoiceEvent.observe(this) { reChoiceLauncher.launch(true) }
        viewModel.exitEvent.observe(this) { finish() }
        viewModel.funcModel.observe(this) {
            funcModel.value = it
            // Leaving selection mode empties the selection, and the list is redrawn so the binders
            // show the new mode.
            if (it == ChatViewModel.FunctionModel.MODE_IDLE) viewModel.selectedList.value = mutableListOf()
            adapter.notifyDataSetChanged()
        }
        viewModel.selectedList.observe(this) {
            selectedCount.value = it.size
            adapter.notifyDataSetChanged()
        }
        // On success the deleted items are dropped from a copy of the list, noScrollBottom keeps
        // the scroll position, and MODE_IDLE also clears the selection through the funcModel
        // observer.
        viewModel.deleteResult.observe(this) { suc ->
            if (!suc) return@observe
            val list = viewModel.dataList.value.orEmpty().toMutableList()
            list.removeAll(viewModel.deleteList)
            viewModel.noScrollBottom = true
            viewModel.dataList.value = list
            viewModel.funcModel.value = ChatViewModel.FunctionModel.MODE_IDLE
        }
        viewModel.editTextValue.observe(this) {
            // 重新编辑：文字回到输入框并弹出键盘
            inputText.value = it
            // Leaves voice mode so the text field is composed; the tick change then restarts
            // BottomBar's LaunchedEffect, which focuses the field.
            speakState.value = false
            reEditTick.value++
        }
        viewModel.showStopAnswering.observe(this) { showStopAnswering.value = it }
        viewModel.showFeedbackDialog.observe(this) { messageId ->
            ChatFeedbackDialogFragment.getInstance(messageId).show(supportFragmentManager, "ChatFeedbackDialogFragment")
        }
        viewModel.startDownLoadLoading.observe(this) { loading ->
            viewBinding.ivLoading.isVisible = loading
        }
        // Null is how showPreview and closePreview clear the value, so it is skipped here.
        viewModel.previewLiveData.observe(this) { data -> data?.let { showPreview(it) } }
        // A sign-in made elsewhere reaches the view model through this observer.
        LoginNotifyManager.observer(this) { event: LoginStateEvent ->
            if (event is LoginStateEvent.LoginSuccess) viewModel.onLoginSuccess()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initData() {
        viewModel.title = intent.getStringExtra(EXTRA_TITLE)
        val conversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID)
        viewModel.conversationId = conversationId
        viewModel.sourceConversationId = conversationId
        val files = mutableListOf<ChatDocFile>()
        // A conversation id selects the history path: the same id goes into both conversationId
        // and sourceConversationId, and each saved detail becomes a ChatDocFile built from its
        // url, password, title and resourceId.
        if (conversationId != null) {
            viewModel.chatType = intent.getIntExtra(EXTRA_TYPE, 0)
            // as? checks only that the extra is an ArrayList; the element type goes unchecked,
            // hence the suppression on this method.
            val detail = intent.getSerializableExtra(EXTRA_DETAIL) as? ArrayList<ChatHistoryFromNet.ChatConversationDetail>
            detail?.let { viewModel.fileList.addAll(it) }
            detail?.forEach {
                files.add(ChatDocFile(it.url, it.password, it.title, it.resourceId))
            }
        } else {
            (intent.getSerializableExtra(EXTRA_FILES) as? ArrayList<ChatDocFile>)?.let { files.addAll(it) }
        }
        // Both paths end here, with an empty list when the extras are missing.
        viewModel.initData(files)
    }

    /**
     * 解析失败 / 回答失败：免费额度用完（14127）时提示会员，解析阶段的提示取消即退出。
     */
    private fun onChatError(isFirst: Boolean, e: Exception) {
        // Any error other than a WXNetworkException has no status and falls through to the generic
        // handling below.
        val status = (e as? WXNetworkException)?.status
        if (status == 14127) {
            if (isFirst) {
                // Link chats and file chats get different limit dialogs.
                val type = if (viewModel.isLink()) VipTipsDialogFragment.Companion.LimitType.CHAT_LINK_LIMIT
                else VipTipsDialogFragment.Companion.LimitType.CHAT_PAGE_LIMIT
                VipTipsDialogFragment.getInstanceByType(this, type, cancelBlock = VipTipsFinishActivity1(this))
                    .show(supportFragmentManager, "VipTipsDialogFragment")
            } else {
                // 问答次数用完，最后一条回答显示会员提示
                viewModel.changeChatAIItemToVipTips()
            }
            return
        }
        // Later failures other than the quota are not handled here. For the first stage the tip is
        // chosen in order: a link gets LINK_ANALYSIS_AGAIN, a file with no conversation id gets
        // FILE_ANALYSIS_FAILED, and one whose id is set gets FILE_ANALYSIS_AGAIN.
        if (isFirst) {
            viewModel.changeChatAIItemToErrorTips(
                when {
                    viewModel.isLink() -> ChatDocAIViewBinder.ChatErrorTips.LINK_ANALYSIS_AGAIN
                    viewModel.conversationId.isNullOrEmpty() -> ChatDocAIViewBinder.ChatErrorTips.FILE_ANALYSIS_FAILED
                    else -> ChatDocAIViewBinder.ChatErrorTips.FILE_ANALYSIS_AGAIN
                }
            )
        }
    }

    private fun showPreview(data: ChatViewModel.PreviewData) {
        if (data.type == 1) {
            // 链接对话的来源直接用浏览器打开
            startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(data.filePathOrUrl)))
            // Cleared so the LiveData does not hand the same source to a new observer, for example
            // after recreation, and reopen the browser.
            viewModel.previewLiveData.value = null
            return
        }
        val fragment = PDFPreviewFragment.getInstance(data.filePathOrUrl, data.password, data.page)
        previewFragment = fragment
        // replace keeps at most one preview in the container, and commitAllowingStateLoss lets the
        // change go through even after state has been saved.
        supportFragmentManager.beginTransaction().replace(R.id.fl_chat_doc_fragment, fragment).commitAllowingStateLoss()
        viewBinding.flChatDocFragment.isVisible = true
    }

    private fun closePreview() {
        previewFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
        previewFragment = null
        viewBinding.flChatDocFragment.isVisible = false
        // Clearing the value keeps a re-attached observer from reopening the preview just closed.
        viewModel.previewLiveData.value = null
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes the preview first, then leaves selection mode, and only then finishes the
        // screen.
        when {
            viewBinding.flChatDocFragment.isVisible -> closePreview()
            viewModel.isSelectedModel -> viewModel.funcModel.value = ChatViewModel.FunctionModel.MODE_IDLE
            else -> super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Speech output and the running chat are stopped before the activity goes away.
        SpeakManager.stopSpeak()
        viewModel.stopChat()
        super.onDestroy()
    }

    fun scrollToBottom() {
        // Resets the tracked offset and hides the jump icon, since the list is about to sit at its
        // end.
        allBottomY = 0
        showSlideBottomIcon.value = false
        // On an empty list itemCount - 1 is -1, so it is clamped to position 0.
        viewBinding.rvContent.scrollToPosition((adapter.itemCount - 1).coerceAtLeast(0))
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The decor view's token hides the keyboard whichever view holds focus.
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /**
     * 录音权限：没有时去申请并返回 false；设备不支持语音识别时提示并退出语音模式。
     */
    fun checkAudioPermission(): Boolean {
        // Returns false right after asking; the answer arrives in onRequestPermissionsResult, so a
        // caller has to try again once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_AUDIO_CODE)
            return false
        }
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            NormalTipsDialog(
                this,
                NormalTipsDialog.NormalDialogModel(getString(R.string.lightpdf__chat_no_support), getString(R.string.lightpdf__dialog_ok)),
                SpeakStateDialogCallback(this)
            ).show()
            return false
        }
        return true
    }

    /** 语音识别的音量（0..10 dB 左右） */
    fun onSpeakVolume(volume: Float) {
        // Negative readings are clamped to zero, then scaled by ten: a level of 2.5 gives 25.0,
        // and -2 gives 0.0.
        voiceVolume.value = (volume.coerceAtLeast(0f) * 10).toDouble()
    }

    /** 语音识别结果：松手未取消时直接发送 */
    fun onSpeakResult(text: String) {
        // Nothing is sent if the user cancelled the press or nothing was recognised.
        if (userCancelState.value || text.isBlank()) return
        viewModel.sendQuestion(this, text)
    }

    private fun sendInput() {
        val text = inputText.value
        if (text.isBlank()) return
        // The text and keyboard stay when sendQuestion returns false, so the question can be sent
        // again.
        if (viewModel.sendQuestion(this, text)) {
            inputText.value = ""
            hideKeyboard(this)
        }
    }

    @Composable
    private fun TitleBar(title: String) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(Color.White)
        ) {
            Image(
                painterResource(R.drawable.lightpdf__title_bar_back), null,
                Modifier
                    .align(Alignment.CenterStart)
                    .clickable(onClick = CloseChatDocAction(this@ChatDocActivity))
                    .padding(12.dp)
            )
            AndroidView(TitleBarTextViewFactory(title), Modifier.align(Alignment.Center))
        }
    }

    @Composable
    private fun BottomBar() {
        val requester = remember { FocusRequester() }
        val controller = LocalSoftwareKeyboardController.current
        // Keyed on the tick so each re-edit restarts it; the value 0 at first composition skips
        // the keyboard.
        LaunchedEffect(reEditTick.value) {
            if (reEditTick.value > 0) showBottomInputKeyboard(requester, controller)
        }
        Box(Modifier.fillMaxWidth()) {
            // Share and delete modes replace the whole input row with SelectBar.
            if (funcModel.value != ChatViewModel.FunctionModel.MODE_IDLE) {
                SelectBar()
                return@Box
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Toggles between voice and text input; in voice mode the to-text icon shows.
                Image(
                    painterResource(if (speakState.value) R.drawable.lightpdf__chat_to_text_icon else R.drawable.lightpdf__chat_voice_icon),
                    null,
                    Modifier
                        .size(32.dp)
                        .clickable(onClick = FunctionItemClickAction { speakState.value = !speakState.value })
                )
                Box(
                    Modifier
                        .weight(1f)
                        .padding(horizontal = 8.dp)
                        .background(Color(0xFFF3F5F8), RoundedCornerShape(20.dp))
                        .padding(horizontal = 12.dp, vertical = 10.dp)
                ) {
                    if (speakState.value) {
                        // Press handling lives in voiceInputPointer; keyed on Unit, the gesture
                        // handler is set up once and not restarted on recomposition.
                        Text(
                            stringResource(if (isDownState.value) R.string.lightpdf__chat_please_speak else R.string.lightpdf__chat_press_to_speak),
                            Modifier
                                .fillMaxWidth()
                                .pointerInput(Unit) { voiceInputPointer(this@ChatDocActivity) },
                            fontSize = 15.sp
                        )
                    } else {
                        // The hint is drawn beneath the empty field in the same Box, so it shows
                        // until the first character is typed.
                        if (inputText.value.isEmpty()) {
                            Text(stringResource(R.string.lightpdf__chat_doc_hint_text), color = Color(0xFF999999), fontSize = 15.sp)
                        }
                        BasicTextField(
                            inputText.value, { inputText.value = it },
                            Modifier
                                .fillMaxWidth()
                                .focusRequester(requester),
                            keyboardActions = KeyboardActions(onAny = BottomInputKeyboardActions)
                        )
                    }
                }
                // While an answer is running, the stop button takes the send button's place;
                // otherwise voice mode shows neither.
                if (showStopAnswering.value) {
                    Image(
                        painterResource(R.drawable.lightpdf__chat_stop_talking), null,
                        Modifier
                            .size(32.dp)
                            .clickable(onClick = FunctionItemClickAction { viewModel.stopChat(); showStopAnswering.value = false })
                    )
                } else if (!speakState.value) {
                    // Only the drawable reflects blank input; the click stays active, and
                    // sendInput ignores blank text.
                    Image(
                        painterResource(if (inputText.value.isBlank()) R.drawable.lightpdf__chat_send_disable else R.drawable.lightpdf__chat_send),
                        null,
                        Modifier
                            .size(32.dp)
                            .clickable(onClick = FunctionItemClickAction { sendInput() })
                    )
                }
            }
            if (showSlideBottomIcon.value) {
                Image(
                    painterResource(R.drawable.lightpdf__chat_slide_to_bottom), null,
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(end = 16.dp)
                        .clickable(onClick = FunctionItemClickAction { scrollToBottom() })
                )
            }
            // Recording overlay: blue while speech is heard, red otherwise, with volume bars and a
            // tip chosen error first, then speaking, then silence.
            if (isDownState.value) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(64.dp)
                        .background(if (speakingState.value) Color(0xFF206CFF) else Color(0xFFFF4D4F))
                        .clickable(onClick = AllViewHideKeyboardAction(controller))
                ) {
                    AndroidView({ ChatVoiceChangeView(it, null) }, Modifier.fillMaxWidth().height(32.dp).align(Alignment.Center)) {
                        // Runs on each recomposition that reads voiceVolume, pushing the new level
                        // into the view.
                        it.setVolume(voiceVolume.value)
                    }
                    Text(
                        stringResource(
                            when {
                                isErrorState.value -> R.string.lightpdf__chat_speak_louder
                                speakingState.value -> R.string.lightpdf__chat_speaking_tips
                                else -> R.string.lightpdf__chat_no_speaking_tips
                            }
                        ),
                        Modifier.align(Alignment.BottomCenter),
                        color = Color.White, fontSize = 12.sp
                    )
                }
            }
        }
    }

    @Composable
    private fun SelectBar() {
        Row(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The selection is copied when composed, so a click acts on the list as shown.
            val enable = selectedCount.value > 0
            val selected = viewModel.selectedList.value.orEmpty().toList()
            // Any selection mode other than MODE_SHARE gets the delete action.
            if (funcModel.value == ChatViewModel.FunctionModel.MODE_SHARE) {
                Image(
                    painterResource(if (enable) R.drawable.lightpdf__chat_bottom_bar_copy_link else R.drawable.lightpdf__chat_bottom_bar_copy_link_disable),
                    null,
                    Modifier.clickable(enabled = enable, onClick = FunctionItemClickAction {
                        viewModel.copyShareLink(this@ChatDocActivity, viewModel.conversationId ?: "", selected)
                    })
                )
            } else {
                Image(
                    painterResource(if (enable) R.drawable.lightpdf__chat_bottom_bar_delete else R.drawable.lightpdf__chat_bottom_bar_delete_disable),
                    null,
                    Modifier.clickable(enabled = enable, onClick = FunctionItemClickAction {
                        viewModel.showDeleteDialog(this@ChatDocActivity, selected)
                    })
                )
            }
            Box(Modifier.weight(1f))
            Text(
                stringResource(R.string.lightpdf__cancel),
                Modifier.clickable(onClick = FunctionItemClickAction {
                    // Returning to MODE_IDLE clears the selection through the funcModel observer.
                    viewModel.funcModel.value = ChatViewModel.FunctionModel.MODE_IDLE
                }),
                fontSize = 15.sp
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denied request, or a cancelled one whose results array is empty, leaves voice mode.
        if (requestCode == REQUEST_AUDIO_CODE && grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
            speakState.value = false
        }
    }
}
