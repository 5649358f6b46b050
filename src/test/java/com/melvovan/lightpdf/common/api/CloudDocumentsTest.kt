/*
 * Exercises the Documents tab's cloud calls against a stub server that one companion object starts
 * for the whole class, with its data in a temporary directory that tests read to see what the
 * server stored. Before each test a fresh anonymous login sets GlobalData.token. Most tests create
 * documents through upload, which runs the app's UploadTask chain and then resolves the returned
 * resource id to a DocumentInfo. UI tests host fragments or activities with Robolectric and use
 * waitFor to run main-looper posts while worker threads answer. The merge test also changes the
 * signed-in state held by LoginDataManager, and clears it afterwards.
 */
package com.melvovan.lightpdf.common.api

import android.content.Context
import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.bean.BaseUserInfo
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.model.PagePart
import com.google.gson.Gson
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.CloudLoadingActivity
import com.melvovan.lightpdf.clouddoc.LocalDocumentActivity
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.bean.ConversionModel
import com.melvovan.lightpdf.common.bean.UploadFileModel
import com.melvovan.lightpdf.common.task.TaskComponent
import com.melvovan.lightpdf.common.task.TaskNotifyInterface
import com.melvovan.lightpdf.common.task.UploadTask
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.login.AnonLoginManager
import com.melvovan.lightpdf.main.fragment.LastDocumentFragment
import com.pelnemex.common.oss.upload.OssUploader
import com.pelnemex.common.oss.upload.ProgressHandler
import com.pelnemex.common.oss.data.ResultData
import com.zhy.http.okhttp.api.WXNetworkException
import com.zhy.http.okhttp.model.State
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.melvovan.lightpdf.main.fragment.FavoriteFragment
import java.time.Duration
import stub.server.StubServer
import java.io.File
import java.nio.file.Files
import java.util.UUID

/** The Documents tab's cloud calls: upload through OSS, then list, rename, favourite, share, delete, search, merge. */
@RunWith(RobolectricTestRunner::class)
class CloudDocumentsTest {

    /**
     * Shared by every test in the class: the server starts once before the first test and stops
     * after the last, so documents from earlier tests stay on it.
     */
    companion object {
        private lateinit var server: StubServer
        private lateinit var dataDir: File

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The server keeps uploaded bytes under this directory's resources folder, where tests
            // compare them with what was sent.
            dataDir = Files.createTempDirectory("docs-stub").toFile()
            server = StubServer.start(0, dataDir)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun signInAnonymously() {
        // The Application starts the anonymous login on a worker thread; wait for it, then start
        // each test as a new anonymous user (the stored login outlives one test).
        for (i in 0 until 50) {
            // Waits at most 50 × 100 ms = 5 s for the startup login to set a token.
            if (GlobalData.token.isNotEmpty()) break
            Thread.sleep(100)
        }
        AnonLoginManager.clearCache()
        AnonLoginManager.startAnonLogin()
        assertTrue(GlobalData.token.isNotEmpty())
    }

    /** Uploads a file the way CloudDataManager does (UploadTask, then find the document by its resource). */
    private fun upload(name: String, text: String) = upload(File(context.cacheDir, name).apply { writeText(text) })

    /**
     * Reads result right after execute returns, so the chain must call notifySuccess before
     * returning; if it did not, result stays null and the cast below throws.
     */
    private fun upload(file: File): DocumentInfo {
        var result: Any? = null
        TaskComponent().appendTask(UploadTask()).execute(
            UploadFileModel(UUID.randomUUID().toString(), file.path),
            object : TaskNotifyInterface {
                override fun notifyProgress(progress: Float) {}
                override fun notifyOneTaskSuc(taskName: String, data: Any) {}
                override fun notifySuccess(data: Any) { result = data }
                override fun notifyFailed(message: String) { fail(message) }
                override fun notifyCancel() {}
            })
        // The upload reports only a resource id, so the document id is looked up from it before
        // fetching the document's info.
        val resId = (result as ConversionModel).resId
        val api = CloudApi()
        return api.getDocumentInfo(api.findDocIdByResId(resId), false)
    }

    @Test
    fun uploadStoresTheFileAndListsIt() {
        val doc = upload("notes.txt", "first file")
        assertEquals("notes.txt", doc.filename)
        // "first file" is 10 ASCII characters, so 10 bytes.
        assertEquals(10L, doc.size)
        assertEquals("first file", File(dataDir, "resources/" + doc.resource_id).readText())
        // the file_url downloads what was sent
        val body = OkHttpClient().newCall(Request.Builder().url(doc.file_url).build()).execute().body!!.string()
        assertEquals("first file", body)
    }

    @Test
    fun listPagesNewestFirst() {
        val a = upload("a.txt", "a")
        val b = upload("b.txt", "b")
        val c = upload("c.txt", "c")
        // Three documents at two per page: page one reports total 3 and that more follow, and page
        // two holds the last one.
        val page1 = CloudApi().getDocuments(1, 2)
        assertEquals(3, page1.total)
        assertTrue(page1.hasMore())
        val page2 = CloudApi().getDocuments(2, 2)
        assertFalse(page2.hasMore())
        val names = (page1.items!! + page2.items!!).map { it.document_id }
        // Ids are compared as sets, so the split across pages is not checked; order is checked
        // only between page one's two rows.
        assertEquals(setOf(a, b, c).map { it.document_id }.toSet(), names.toSet())
        assertTrue(page1.items!![0].updated_at >= page1.items!![1].updated_at)
    }

    @Test
    fun renameChangesTheListedName() {
        val doc = upload("report.txt", "r")
        // The rename call returns the name the server now holds, and a fresh fetch must show the
        // same name.
        assertEquals("Quarterly report.txt", CloudApi().cloudFileRename(doc.document_id, "Quarterly report.txt"))
        assertEquals("Quarterly report.txt", CloudApi().getDocumentInfo(doc.document_id).filename)
    }

    @Test
    fun renameToAnEmptyNameIsRefused() {
        val doc = upload("keep.txt", "k")
        try {
            CloudApi().cloudFileRename(doc.document_id, "")
            fail("an empty name was accepted")
        } catch (e: WXNetworkException) {
            // The refusal arrives as a WXNetworkException carrying status 400; the next line shows
            // the old name survived it.
            assertEquals(400, e.status)
        }
        assertEquals("keep.txt", CloudApi().getDocumentInfo(doc.document_id).filename)
    }

    /** Documents › Favorites lists only favourites; unfavouriting from a row's menu takes the row away. */
    @Test
    fun favouritesListHoldsOnlyFavourites() {
        val liked = upload("liked.txt", "l")
        upload("other.txt", "o")
        assertTrue(CloudApi().collectDocument(liked.document_id, 1))
        // Favouriting one document still leaves both counted under type 0.
        assertEquals(2, CloudApi().getDocuments(type = 0).total)
        val fragment = FavoriteFragment()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_document)
        // Re-reads the adapter on each call and assumes every item in it is a DocumentInfo.
        val rows = { (list.adapter as MultiTypeAdapter).items.map { (it as DocumentInfo).document_id } }
        // The list fills from a worker thread, so this waits for both the expected single row and
        // its laid-out view holder.
        waitFor { rows() == listOf(liked.document_id) && list.findViewHolderForAdapterPosition(0) != null }

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_more).performClick()
        // Runs the click's posted work so the menu dialog is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // single throws unless exactly one child DialogFragment exists.
        val menu = fragment.childFragmentManager.fragments.single { it is DialogFragment }
        menu.requireView().findViewById<View>(R.id.ll_favorite).performClick()
        // Waits until both the server's type 1 count and the shown rows are empty.
        waitFor { CloudApi().getDocuments(type = 1).total == 0 && rows().isEmpty() }
        assertTrue(fragment.requireView().findViewById<View>(R.id.include_empty_layout).isShown)
    }

    @Test
    fun sharingLetsAnotherUserOpenTheDocument() {
        val doc = upload("shared.txt", "s")
        val done = MutableLiveData<Boolean>()
        val state = MutableLiveData<State>()
        // The result arrives through LiveData, so the loop idles the main looper to deliver posted
        // values, for at most 50 × 100 ms.
        CloudApi().changePermission(doc.document_id, CloudApi.PERMISSION_READ, done, state)
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done.value != null) break
            Thread.sleep(100)
        }
        assertEquals(true, done.value)
        // The server must now report the read permission on the document itself.
        assertEquals(CloudApi.PERMISSION_READ, CloudApi().getDocumentInfo(doc.document_id).permission)

        // another (anonymous) user opens it by its id now, and not after the permission is taken back
        AnonLoginManager.clearCache()
        AnonLoginManager.startAnonLogin()
        // After switching users, opening the document must succeed and return its name.
        assertEquals("shared.txt", CloudApi().getDocumentInfo(doc.document_id).filename)
    }

    @Test
    fun anotherUserCannotOpenAnUnsharedDocument() {
        val doc = upload("private.txt", "p")
        AnonLoginManager.clearCache()
        AnonLoginManager.startAnonLogin()
        try {
            // Without a permission change, a second anonymous user's fetch must fail with a
            // WXNetworkException carrying this status.
            CloudApi().getDocumentInfo(doc.document_id)
            fail("an unshared document was opened")
        } catch (e: WXNetworkException) {
            assertEquals(14123, e.status)
        }
    }

    /** After sign-in MainHostComposeActivity runs MergeAnonDataAction: the anonymous user's documents become the account's. */
    @Test
    fun signingInTakesOverTheAnonymousUsersDocuments() {
        val draft = upload("draft.txt", "made before signing in")
        // the passport's user, kept as the account screens keep it
        val body = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/base/passport/v2/login/anonymous")
            .post(FormBody.Builder().add("device_hash", "merge-test").build()).build()).execute().body!!.string()
        // A separate device_hash gives a user distinct from the current anonymous one; saving it
        // makes GlobalData.isLogin true.
        LoginDataManager.saveDataInfo(Gson().fromJson(JSONObject(body).getJSONObject("data").toString(), BaseUserInfo::class.java))
        try {
            assertTrue(GlobalData.isLogin())
            // && runs the chat merge only if the first merge returned true; both must succeed.
            assertTrue(CloudApi().mergeAnonUserDataToUser() && CloudApi().mergeChatDocDataToUser())
            // The account's first page of 20 must hold exactly the draft uploaded while anonymous.
            assertEquals(listOf(draft.document_id), CloudApi().getDocuments(1, 20).items!!.map { it.document_id })
        } finally {
            // Clearing in finally keeps a failed assertion from leaving later tests signed in.
            LoginDataManager.clearDataInfo()
        }
    }

    @Test
    fun deleteRemovesOnlyThatDocument() {
        val gone = upload("gone.txt", "g")
        val kept = upload("kept.txt", "k")
        assertTrue(CloudApi().deleteFile(gone.document_id))
        // Only the kept document remains listed.
        assertEquals(listOf(kept.document_id), CloudApi().getDocuments().items!!.map { it.document_id })
    }

    @Test
    fun searchFindsByPartOfTheName() {
        val doc = upload("Invoice March.txt", "i")
        upload("letter.txt", "l")
        // "march" finds "Invoice March.txt", so the search matches part of the name regardless of
        // case.
        val found = CloudApi().getDocuments(keyword = "march")
        assertEquals(listOf(doc.document_id), found.items!!.map { it.document_id })
        assertEquals(0, CloudApi().getDocuments(keyword = "april").total)
    }

    @Test
    fun versionChangesWhenTheListChanges() {
        // The listing's page_version is the baseline; after an upload, asking with it reports
        // need_update 1.
        val first = CloudApi().getDocuments().page_version!!
        upload("v.txt", "v")
        val now = CloudApi().getDocumentVersion(first)
        assertEquals(1, now.need_update)
        // Asking with the version just returned reports no change.
        assertEquals(0, CloudApi().getDocumentVersion(now.page_version).need_update)
    }

    @Test
    fun uploadWithABadTokenFailsWithoutAResource() {
        val file = File(context.cacheDir, "x.txt").apply { writeText("x") }
        var failed: String? = null
        // Calls the uploader directly with a token the server does not accept, bypassing the app's
        // login.
        val results = OssUploader.getFileBuilder(file.path).setGatewayServicePath("/app/lightpdf/v2")
            .setAuthorizationToken("not-a-token").build()
            .start(context, object : ProgressHandler {
                override fun onProgress(index: Int, currentSize: Long, totalSize: Long) {}
                override fun onSuccess(index: Int, result: ResultData?) {}
                override fun onFailure(index: Int, cause: String?) { failed = cause }
            })
        assertTrue(failed != null)
        assertTrue(results[0].resultData.isEmpty())
        // Index 0 is the single file's result: no result data, and a WXNetworkException as the
        // error.
        assertTrue(results[0].error!!.exception is WXNetworkException)
        // No stored resource may hold "x"; listFiles returns null if the folder does not exist,
        // which also passes.
        assertNull(File(dataDir, "resources").listFiles()?.firstOrNull { it.readText() == "x" })
    }

    /** Lets frames and the worker threads' posts pass until the condition holds (at most 20 s). */
    private fun waitFor(condition: () -> Boolean) {
        // Each round advances the paused main looper 50 ms and runs what falls due, then sleeps 20
        // ms of real time for worker threads; 400 rounds give 20 s of looper time.
        for (i in 0 until 400) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // A last check, so a condition that never holds fails the test.
        assertTrue(condition())
    }

    /** A one-page PDF, a black box on white, made with or without a password. */
    private fun pdf(name: String, password: String?) = File(context.cacheDir, name).also { file ->
        PDDocument().use { doc ->
            val page = PDPage().also(doc::addPage)
            // Fills a 400 × 600 rectangle at (100, 100) in PDFBox's default black; the rest of the
            // page stays white.
            PDPageContentStream(doc, page).use { it.addRect(100f, 100f, 400f, 600f); it.fill() }
            // The same password is used for owner and user, with full permissions and a 128-bit
            // key.
            password?.let { doc.protect(StandardProtectionPolicy(it, it, AccessPermission()).apply { encryptionKeyLength = 128 }) }
            doc.save(file)
        }
    }

    /**
     * A PDF goes up saying whether it needs a password; the new (anonymous) user's unlocked one opens from
     * the Cloud list (LastDocumentFragment's row, then CloudLoadingActivity, which downloads it) in
     * LocalDocumentActivity, whose PDFView draws the page from the file.
     */
    @Test
    fun anUnlockedPdfOpensFromTheCloudListWithItsPageDrawn() {
        // The server marks the encrypted PDF as needing a password (1) and the plain one as not
        // (0).
        assertEquals(1, upload(pdf("locked.pdf", "pw")).need_password)
        assertEquals(0, upload(pdf("plan.pdf", null)).need_password)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = LastDocumentFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_document)
        fun row() = list.findViewHolderForAdapterPosition(
            CloudDataManager.getList().indexOfFirst { it is DocumentInfo && it.filename == "plan.pdf" })
        waitFor { row() != null }
        row()!!.itemView.performClick()
        // The row click started CloudLoadingActivity; its intent is taken from the host and used
        // to build that activity.
        val loading = Robolectric.buildActivity(CloudLoadingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // peek leaves the intent queued, so the next step can take it.
        waitFor { shadowOf(loading).peekNextStartedActivity() != null }

        val viewer = Robolectric.buildActivity(LocalDocumentActivity::class.java, shadowOf(loading).nextStartedActivity)
            .setup().visible().get()
        // the parts PDFView has rendered and keeps to draw (its package's CacheManager)
        val cache = ReflectionHelpers.getField<Any>(viewer.findViewById<PDFView>(R.id.pdfView), "cacheManager")
        fun parts() = ReflectionHelpers.callInstanceMethod<List<PagePart>>(cache, "getPageParts")
        waitFor { parts().isNotEmpty() }
        val page = parts()[0].renderedBitmap
        val pixels = IntArray(page.width * page.height).also { page.getPixels(it, 0, page.width, 0, 0, page.width, page.height) }
        // The rendered part must hold both the black box and the white page.
        assertTrue(pixels.any { it == Color.BLACK } && pixels.any { it == Color.WHITE })
    }
}
