/*
 * Exercises the document chat against a local StubServer started once per class. The server's
 * temporary directory also holds the generated PDF and is where the test looks for feedback files.
 * Tests sign in through a raw OkHttp call and store the user in LoginDataManager. They then open a
 * chat on a two-page PDF and drive the view models, spinning the main looper in waitFor until
 * their LiveData reaches the expected state. Answers are checked for words from the page that
 * holds them, and source pages are counted from 1.
 */
package com.melvovan.lightpdf.chat

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.bean.BaseUserInfo
import com.melvovan.lightpdf.chat.binder.ChatDocAIViewBinder
import com.melvovan.lightpdf.chat.binder.ChatDocUserViewBinder
import com.melvovan.lightpdf.chat.viewmodel.ChatFeedbackViewModel
import com.melvovan.lightpdf.chat.viewmodel.ChatHistoryViewModel
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.api.ChatApi
import com.melvovan.lightpdf.common.util.checkPDFPasswordAndStartChat
import com.zhy.http.okhttp.api.WXNetworkException
import com.zhy.http.okhttp.model.State
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import java.io.File
import java.nio.file.Files

/**
 * Chat with documents through ChatViewModel / ChatHistoryViewModel against the replacement server: the file is
 * uploaded, embedded and answered from its own text.
 */
@RunWith(RobolectricTestRunner::class)
class ChatDocTest {

    companion object {
        private lateinit var server: StubServer
        private lateinit var dir: File

        @BeforeClass
        @JvmStatic
        fun startServer() {
            dir = Files.createTempDirectory("chat-stub").toFile()
            // Port 0 is passed, and every request uses server.baseUrl() rather than a fixed
            // address.
            server = StubServer.start(0, dir)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    private lateinit var app: Application
    private lateinit var pdf: File

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        // Rewritten before every test so each one starts from the same two pages: page 1 about the
        // turbine towers, page 2 about the solar panels.
        pdf = File(dir, "wind-farm.pdf")
        writePdf(
            pdf,
            "Wind farm report. The towers of the turbines are ninety metres tall.",
            "The solar panels on the roof give twelve kilowatts at noon."
        )
    }

    /** A fresh user signed in the way the account module leaves it: user id and token kept by LoginDataManager. */
    private fun signIn() {
        // Uses a plain OkHttpClient, separate from the one OkHttpUtils holds, so the sign-in
        // passes through none of its interceptors. body!! fails the test if the reply has no body.
        val body = OkHttpClient().newCall(
            Request.Builder().url(server.baseUrl() + "/base/passport/v2/login/anonymous")
                .post(FormBody.Builder().add("device_hash", "chat-test").build()).build()
        ).execute().body!!.string()
        // The reply's data object must hold user_id and api_token. Otherwise getString throws a
        // JSONException and the test fails before any chat starts.
        val data = JSONObject(body).getJSONObject("data")
        LoginDataManager.saveDataInfo(BaseUserInfo().apply {
            user_id = data.getString("user_id")
            api_token = data.getString("api_token")
        })
    }

    private fun writePdf(file: File, vararg pages: String) {
        // use closes the document even when adding pages or saving throws.
        PDDocument().use { doc ->
            pages.forEach { text ->
                val page = PDPage()
                doc.addPage(page)
                PDPageContentStream(doc, page).use {
                    it.beginText()
                    it.setFont(PDType1Font.HELVETICA, 12f)
                    // Each page gets one line at (50, 700) in PDF points from the bottom-left
                    // corner, in 12-point Helvetica. showText only accepts characters that this
                    // standard font can encode, so the page strings stay plain ASCII.
                    it.newLineAtOffset(50f, 700f)
                    it.showText(text)
                    it.endText()
                }
            }
            doc.save(file)
        }
    }

    /** Runs the main looper (LiveData posts) until the condition holds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is 30 seconds. The condition is checked after each idle of the main looper,
        // so one that already holds returns after a single idle without sleeping.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // The 50 ms sleep gives background request threads time to post their results before
            // the next idle.
            Thread.sleep(50)
        }
    }

    /**
     * Keeps only the AI items and drops the user questions, so every count below counts answers,
     * with the greeting as the first.
     */
    private fun ChatViewModel.aiItems() = dataList.value.orEmpty().filterIsInstance<ChatDocAIViewBinder.ChatDocAIItem>()

    private fun ChatViewModel.lastAnswer() = aiItems().last()

    /**
     * An answer counts as finished when exactly count AI items exist, the last one is ANSWERED
     * with a message id, and answering is false. For example, count is 1 after the greeting and 2
     * after one question.
     */
    private fun answered(vm: ChatViewModel, count: Int) =
        vm.aiItems().size == count && vm.lastAnswer().state == ChatDocAIViewBinder.ChatState.ANSWERED &&
                vm.lastAnswer().messageId != null && !vm.answering.value

    /** Opens a new chat on the PDF, as ChatDocActivity does with the files it was started with. */
    private fun startChat(): ChatViewModel {
        val vm = ChatViewModel(app)
        vm.title = "wind-farm"
        vm.initData(mutableListOf(ChatDocActivity.ChatDocFile(pdf.path, null, "wind-farm")))
        // startChat returns only once the greeting is finished, so callers can count answers from
        // 1.
        waitFor("the greeting") { answered(vm, 1) }
        return vm
    }

    private fun ask(vm: ChatViewModel, question: String, context: Context = app) {
        // Taken before sending, so the wait targets exactly one more answer than existed.
        val before = vm.aiItems().size
        // sendQuestion returns false when nothing is asked, as askingSignedOutLeadsToSignIn shows.
        // A false here fails the test at once instead of timing out.
        assertTrue(vm.sendQuestion(context, question))
        waitFor("the answer to $question") { answered(vm, before + 1) }
    }

    /** The file is uploaded and embedded, a conversation made, and the greeting streams from its first page. */
    @Test
    fun openingAChatOnAPdfGreetsFromItsText() {
        signIn()
        val vm = startChat()
        // aMissingFileFailsTheEmbedding shows this stays null when embedding fails.
        assertNotNull(vm.conversationId)
        val hello = vm.lastAnswer()
        assertTrue(hello.text, hello.text.contains("Wind farm report"))
        // The greeting has exactly one source: page 1, where "Wind farm report" is written.
        assertEquals(1, hello.sources.single().page)
    }

    /**
     * The chat screen opens on a picked PDF; two questions, each answered from the passage that shares its
     * words, with that passage as the source, and drawn in the screen's list.
     */
    @Test
    fun questionsAreAnsweredFromThePdfWithTheirSources() {
        signIn()
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A bare FragmentActivity launches the chat. The intent it started is then taken from its
        // shadow to build ChatDocActivity.
        checkPDFPasswordAndStartChat(home, home.supportFragmentManager, listOf(ChatDocActivity.ChatDocFile.createByFile(pdf.path, null)))
        val screen = Robolectric.buildActivity(ChatDocActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Fetched from the screen's own ViewModelProvider, so it is the instance the screen
        // created and draws its list from.
        val vm = ViewModelProvider(screen)[ChatViewModel::class.java]
        waitFor("the greeting") { answered(vm, 1) }
        ask(vm, "How tall are the turbine towers?", screen)
        assertTrue(vm.lastAnswer().text, vm.lastAnswer().text.contains("ninety metres"))
        assertEquals(1, vm.lastAnswer().sources.first().page)
        ask(vm, "What do the solar panels give?", screen)
        assertTrue(vm.lastAnswer().text, vm.lastAnswer().text.contains("twelve kilowatts"))
        // The turbine answer cites page 1, and the solar answer cites page 2, where its words are.
        assertEquals(2, vm.lastAnswer().sources.first().page)
        // The last user item is the second question, which shows that questions go into the same
        // list as answers.
        val question = vm.dataList.value!!.filterIsInstance<ChatDocUserViewBinder.ChatDocUserItem>().last()
        assertEquals("What do the solar panels give?", question.text)
        val rows = screen.findViewById<RecyclerView>(R.id.rv_content)
        // The list is drawn asynchronously, so its TextViews are searched repeatedly until the
        // answer text appears.
        waitFor("the answer drawn") { texts(rows).any { it.contains("twelve kilowatts") } }
        screen.finish()
    }

    /**
     * Collects the text of every TextView under the view, depth first. Other leaf views add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Follow-up questions are split at their own numbers, even where the first names a version such as 3.1. */
    @Test
    fun followUpQuestionsSplitAtTheirNumbers() {
        // The 3.1 inside the first line must not start a new item: three numbered lines in must
        // give three items, each keeping its number.
        assertEquals(listOf("1. What changed in version 3.1?", "2. Who signed it?", "3. When is it due?"),
            ChatViewModel(app).getFindQuestionList("1. What changed in version 3.1?\n2. Who signed it?\n3. When is it due?"))
    }

    /** The chat is found by title, resumes with its questions and answers, and is deleted. */
    @Test
    fun historyFindsResumesAndDeletesTheChat() {
        signIn()
        val chat = startChat()
        ask(chat, "How tall are the turbine towers?")

        val history = ChatHistoryViewModel(app)
        // The search term "wind" matches the title "wind-farm", and exactly one match is expected.
        history.loadFirstPage("wind")
        waitFor("the history") { history.dataList.value?.size == 1 }
        val item = history.dataList.value!!.single()
        assertEquals(chat.conversationId, item.conversationId)

        val resumed = ChatViewModel(app)
        // Setting conversationId before initData resumes this chat with its questions and answers.
        // The file comes from the history item's first detail URL.
        resumed.conversationId = item.conversationId
        resumed.initData(mutableListOf(ChatDocActivity.ChatDocFile(item.detail[0].url, null, item.title)))
        // At least two AI items are needed: the greeting and the earlier answer.
        waitFor("the resumed chat") { resumed.aiItems().size >= 2 }
        val asked = resumed.dataList.value!!.filterIsInstance<ChatDocUserViewBinder.ChatDocUserItem>()
        assertEquals("How tall are the turbine towers?", asked.single().text)
        assertTrue(resumed.lastAnswer().text.contains("ninety metres"))

        history.deleteHistory(item)
        waitFor("the deletion") { history.deleteSuc.value == true && history.dataList.value!!.isEmpty() }
        // Reloading without a search term shows the chat is gone on the server as well, ending in
        // the NoData state.
        history.loadFirstPage()
        // State.noData() returns the single NoData object, so == compares against it directly.
        waitFor("the empty history") { history.state.value == State.noData() }
    }

    /** A liked answer stays liked when the chat is read again; the whole chat is shared as a link. */
    @Test
    fun likeIsKeptAndTheChatIsShared() {
        signIn()
        val vm = startChat()
        ask(vm, "How tall are the turbine towers?")
        val answer = vm.lastAnswer()
        // answered() required a message id, so the !! cannot fail here.
        vm.changeMessageTag(answer.messageId!!, ChatApi.MessageTag.LIKE_IT)
        waitFor("the like") { vm.lastAnswer().tag == ChatApi.MessageTag.LIKE_IT }
        // The like is checked against the history read back from the server, not only the local
        // item. The call returns its result directly on the test thread.
        val stored = ChatApi().getChatHistoryList(vm.conversationId!!).items!!.first { it.messageId == answer.messageId }
        assertEquals(ChatApi.MessageTag.LIKE_IT, stored.getTag())

        val history = ChatHistoryViewModel(app)
        history.copyShareLink(app, vm.conversationId!!)
        waitFor("the share sheet") { shadowOf(app).peekNextStartedActivity() != null }
        // copyShareLink starts a chooser, and the shared text is the EXTRA_TEXT of the intent
        // wrapped inside it.
        val chooser = shadowOf(app).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The link must end in /shares/ followed by 32 lowercase hex characters.
        assertTrue(shared, Regex(".*/shares/[0-9a-f]{32}").matches(shared))
    }

    /** Feedback on an answer (its tags and words) is held by the server as feedbacks are. */
    @Test
    fun feedbackOnAnAnswerIsHeld() {
        signIn()
        val vm = startChat()
        ask(vm, "How tall are the turbine towers?")
        val feedback = ChatFeedbackViewModel(app)
        // Index 3 picks the fourth default tag, so the default list needs at least four entries.
        feedback.chatTagList.add(feedback.getDefaultTagDataList()[3])
        feedback.submitFeedback(vm.lastAnswer().messageId!!, "It left out the blades")
        waitFor("the feedback") { feedback.sendLiveData.value == true }
        // Each feedback is a directory under dir/feedbacks holding a feedback.json. The check
        // passes when any of them holds this answer's message id and the words. listFiles()!!
        // fails if no feedbacks directory was made.
        val held = File(dir, "feedbacks").listFiles()!!.map { File(it, "feedback.json").readText() }
        assertTrue(held.toString(), held.any { it.contains(vm.lastAnswer().messageId!!) && it.contains("It left out the blades") })
    }

    /** The non-member limits: a fourth chat meets the membership tips, and the eleventh question answers 14127. */
    @Test
    fun nonMemberLimits() {
        signIn()
        val vm = startChat()
        // Ten questions follow the greeting, and the eleventh is expected to be refused by the
        // server with status 14127.
        repeat(10) { ask(vm, "How tall are the turbine towers?") }
        assertTrue(vm.sendQuestion(app, "What do the solar panels give?"))
        waitFor("the refusal") { vm.errorLiveData.value != null }
        val (first, error) = vm.errorLiveData.value!!
        // The pair's first value is false for this answering error. aMissingFileFailsTheEmbedding
        // shows it is true for an error while opening the chat.
        assertFalse(first)
        assertEquals(14127, (error as WXNetworkException).status)
        // The refused answer is marked with the ANSWER_TIME_OUT tips type.
        assertEquals(ChatDocAIViewBinder.ChatErrorTips.ANSWER_TIME_OUT, vm.lastAnswer().errorType)

        // Two more chats make three for this user, so the check for a fourth must run its second
        // lambda, the tips, rather than the first.
        startChat()
        startChat()
        var tips = false
        var allowed = false
        ChatHistoryViewModel(app).checkAndDo({ allowed = true }, { tips = true }, {})
        // Whichever lambda runs ends the wait, and the assertion then requires that it was the
        // tips.
        waitFor("the limit check") { tips || allowed }
        assertTrue(tips)
    }

    /** Asking while signed out asks nothing and opens sign-in. */
    @Test
    fun askingSignedOutLeadsToSignIn() {
        signIn()
        val vm = startChat()
        // Clearing the sign-in data after the chat opens makes the next question a signed-out one.
        LoginDataManager.clearDataInfo()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertFalse(vm.sendQuestion(activity, "How tall are the turbine towers?"))
        waitFor("the sign-in screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity.component!!.className
        // The started screen must come from the account UI package, judged by its class name
        // prefix.
        assertTrue(started, started.startsWith("com.dratalor.accountui"))
        // Only the greeting remains, because nothing was asked.
        assertEquals(1, vm.aiItems().size)
    }

    /** A file that can't be read fails the embedding: the error is a first-stage one and no conversation is made. */
    @Test
    fun aMissingFileFailsTheEmbedding() {
        signIn()
        val vm = ChatViewModel(app)
        // This path names a file that was never written in dir.
        vm.initData(mutableListOf(ChatDocActivity.ChatDocFile(File(dir, "gone.pdf").path, null, "gone")))
        waitFor("the failure") { vm.errorLiveData.value != null }
        // true marks a failure while opening the chat, before any conversation exists.
        assertTrue(vm.errorLiveData.value!!.first)
        assertEquals(null, vm.conversationId)
    }
}
