/*
 * Tests SearchViewModel's search over cloud files and favourites against a stub server shared by
 * the class. Before each test it signs in anonymously. Each test uploads small text files with
 * UploadTask and turns each upload's resource id into a DocumentInfo through CloudApi. It then
 * starts a search and polls a LiveData state until it leaves Loading. Results, the has-more flags,
 * the title tabs and the second page are read straight from the view model's LiveData.
 */
package com.melvovan.lightpdf.main.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.api.CloudApi
import com.melvovan.lightpdf.common.bean.ConversionModel
import com.melvovan.lightpdf.common.bean.UploadFileModel
import com.melvovan.lightpdf.common.task.TaskComponent
import com.melvovan.lightpdf.common.task.TaskNotifyInterface
import com.melvovan.lightpdf.common.task.UploadTask
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.login.AnonLoginManager
import com.zhy.http.okhttp.model.State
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import java.io.File
import java.nio.file.Files
import java.util.UUID

/**
 * The Documents tab's search (SearchActivity's SearchViewModel, read by CloudSearchFragment and
 * CollectSearchFragment): cloud files and favourites found by part of their name, paged.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentSearchTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0, Files.createTempDirectory("search-stub").toFile())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun signInAnonymously() {
        // Waits up to 5 s (50 rounds of 100 ms) while the token is empty, then clears the cached
        // anonymous login and logs in again.
        for (i in 0 until 50) {
            if (GlobalData.token.isNotEmpty()) break
            Thread.sleep(100)
        }
        AnonLoginManager.clearCache()
        AnonLoginManager.startAnonLogin()
        // The assertion requires startAnonLogin to have stored a token by the time it returns.
        assertTrue(GlobalData.token.isNotEmpty())
    }

    private fun upload(name: String): DocumentInfo {
        // Each file's content is just its name.
        val file = File(app.cacheDir, name).apply { writeText(name) }
        var result: Any? = null
        // A random id for each upload model.
        TaskComponent().appendTask(UploadTask()).execute(
            UploadFileModel(UUID.randomUUID().toString(), file.path),
            object : TaskNotifyInterface {
                override fun notifyProgress(progress: Float) {}
                override fun notifyOneTaskSuc(taskName: String, data: Any) {}
                override fun notifySuccess(data: Any) { result = data }
                override fun notifyFailed(message: String) { fail(message) }
                override fun notifyCancel() {}
            })
        val api = CloudApi()
        // result is read right after execute, so this needs the chain to have called notifySuccess
        // by then; a null result fails the cast.
        return api.getDocumentInfo(api.findDocIdByResId((result as ConversionModel).resId), false)
    }

    private fun awaitState(state: LiveData<State>) {
        // Up to 100 rounds of looper idle plus 50 ms sleep, about 5 s.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            // Any non-null state other than Loading ends the wait, including NoData.
            if (state.value != null && state.value !is State.Loading) return
            Thread.sleep(50)
        }
        fail("no answer")
    }

    @Test
    fun searchFindsCloudFilesAndFavouritesByPartOfTheName() {
        val report = upload("quarterly-report.txt")
        upload("holiday.txt")
        val starred = upload("report-draft.txt")
        // Passing 1 marks report-draft as a favourite; the call must report success.
        assertTrue(CloudApi().collectDocument(starred.document_id, 1))

        val vm = SearchViewModel(app).apply { keyword = "report" }
        vm.loadAllData()
        awaitState(vm.allState)

        // "report" matches quarterly-report.txt and report-draft.txt but not holiday.txt.
        assertEquals(setOf(report.document_id, starred.document_id), vm.cloudDataList.value!!.map { it.document_id }.toSet())
        // Only the starred file appears among favourites.
        assertEquals(listOf(starred.document_id), vm.collectDataList.value!!.map { it.document_id })
        assertFalse(vm.cloudHasMore.value!!)
        val titles = vm.titleList.value!!.map { it.title }
        // The first tab is always All, and the cloud and favourite tabs follow when they have
        // results.
        assertEquals(app.getString(R.string.lightpdf__all), titles[0])
        assertTrue(titles.contains(app.getString(R.string.lightpdf__home_cloud)))
        assertTrue(titles.contains(app.getString(R.string.lightpdf__favorite)))
    }

    @Test
    fun aNameNobodyHasFindsNothing() {
        upload("holiday.txt")
        val vm = SearchViewModel(app).apply { keyword = "invoice" }
        vm.loadAllData()
        awaitState(vm.allState)
        // With no match the state is NoData, the cloud list stays unset and only the All tab
        // remains.
        assertEquals(State.NoData, vm.allState.value)
        assertNull(vm.cloudDataList.value)
        assertEquals(listOf(app.getString(R.string.lightpdf__all)), vm.titleList.value!!.map { it.title })
    }

    @Test
    fun cloudResultsPageByTwenty() {
        // 21 matching files, one more than a page of 20.
        repeat(21) { upload("scan-$it.txt") }
        val vm = SearchViewModel(app).apply { keyword = "scan" }
        vm.loadAllData()
        awaitState(vm.allState)
        assertEquals(20, vm.cloudDataList.value!!.size)
        assertTrue(vm.cloudHasMore.value!!)

        vm.cloudLoadMoreData(collect = false)
        awaitState(vm.cloudLoadMoreState)
        // 20 from the first page plus 1 more, counted as distinct ids so a repeat across pages
        // could not inflate the total.
        assertEquals(21, vm.cloudDataList.value!!.map { it.document_id }.toSet().size)
        assertFalse(vm.cloudHasMore.value!!)
    }
}
