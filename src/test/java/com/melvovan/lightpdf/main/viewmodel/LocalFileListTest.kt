/*
 * Tests the local file picker's FileViewModel and FileListActivity against a fake media store.
 * MediaProvider keeps an in-memory SQLite "files" table and is registered under the "media"
 * authority before each test; addFile inserts rows that point at files in the cache directory.
 * load sets a list type, calls getAllSupportData and polls until the state is Success, after which
 * the tabs and their lists are checked. The last test drives the activity itself, including the
 * password dialog for a PDF encrypted with PDFBox, and checks the intent handed to
 * ConvertTypeActivity.
 */
package com.melvovan.lightpdf.main.viewmodel

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.drakeet.multitype.MultiTypeAdapter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.convert.ConvertTypeActivity
import com.melvovan.lightpdf.main.FileListActivity
import com.melvovan.odbc.model.FileModel
import com.zhy.http.okhttp.model.State
import org.junit.AfterClass
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import stub.server.StubServer
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * The local-file picker's list (FileListActivity → FileViewModel → FileDaoImpl): the device's
 * media database is an SQLite table served under the "media" authority, as on a device; the
 * selection FileDaoImpl builds runs against it for real.
 */
@RunWith(RobolectricTestRunner::class)
class LocalFileListTest {

    /** The device's media store: one "files" table with the MediaStore columns FileDaoImpl reads. */
    class MediaProvider : ContentProvider() {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database that lives as long as this
         * provider.
         */
        val db: SQLiteDatabase = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, _size INTEGER, date_modified INTEGER, date_added INTEGER, mime_type TEXT)")
        }
        override fun onCreate() = true
        /**
         * Projection, selection, arguments and sort order go straight to SQLite, so the app's
         * selection runs as real SQL; the uri is ignored and every query reads the files table.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            db.query("files", projection, selection, args, null, null, sort)
        /**
         * Writes through the resolver are ignored; tests add rows directly on db.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0, Files.createTempDirectory("files-stub").toFile())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var media: MediaProvider

    @Before
    fun setUpMedia() {
        // A new provider per test, so each test starts with an empty table.
        media = Robolectric.setupContentProvider(MediaProvider::class.java, "media")
    }

    /**
     * With exists false the row is added but no file is written, modelling a media entry whose
     * file is gone.
     */
    private fun addFile(name: String, modified: Long, exists: Boolean = true): String {
        val file = File(app.cacheDir, name)
        if (exists) file.writeText(name)
        media.db.insert("files", null, ContentValues().apply {
            // The size is the name's length, which matches the bytes writeText wrote; mime_type is
            // left null.
            put("_display_name", name); put("_data", file.path); put("_size", name.length)
            put("date_modified", modified); put("date_added", modified)
        })
        return file.path
    }

    private fun load(type: FileListActivity.Companion.FileListType): FileViewModel {
        val vm = FileViewModel(app).apply { loadListType = type }
        vm.getAllSupportData()
        // Up to 100 rounds of looper idle plus 50 ms sleep, about 5 s.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (vm.state.value is State.Success) break
            Thread.sleep(50)
        }
        // Fails if the state never reached Success.
        assertEquals(State.Success, vm.state.value)
        return vm
    }

    @Test
    fun listsSupportedFilesPerTabNewestFirst() {
        // The modified times order the files: higher means newer.
        val pdf = addFile("report.PDF", 100)
        val docx = addFile("letter.docx", 200)
        addFile("notes.txt", 300)
        addFile("gone.pdf", 400, exists = false)

        val vm = load(FileListActivity.Companion.FileListType.ALL)
        val tabs = vm.dataList.value!!
        // Six tabs in this order, the first labelled with the All string.
        assertEquals(listOf(app.getString(R.string.lightpdf__crop_all), "PDF", "Word", "Excel", "PPT", "CAD"), tabs.map { it.name })
        // suffixes match case-insensitively, txt is not offered, a row whose file is gone is dropped
        assertEquals(listOf(docx, pdf), tabs[0].list.map { it.mPath })
        assertEquals(listOf(pdf), tabs[1].list.map { it.mPath })
        assertEquals(listOf(docx), tabs[2].list.map { it.mPath })
        // The first tab is selected at start, and its list is the one shown.
        assertEquals(tabs[0], vm.selectedTitleModel.value)
        assertEquals(tabs[0].list, vm.showDataList.value)
    }

    @Test
    fun chatDocumentsOfferTxtAndEpubButNotOldExcel() {
        val txt = addFile("notes.txt", 100)
        addFile("sheet.xls", 200)
        val epub = addFile("book.epub", 300)

        val tabs = load(FileListActivity.Companion.FileListType.CHAT_DOC).dataList.value!!
        // epub (300) comes before txt (100); the xls file appears in neither tab.
        assertEquals(listOf(epub, txt), tabs[0].list.map { it.mPath })
        assertEquals(emptyList<String>(), tabs.first { it.name == "Excel" }.list.map { it.mPath })
    }

    /** Lets frames and the worker threads' posts pass until the condition holds (at most 10 s). */
    private fun waitFor(condition: () -> Boolean) {
        // Up to 200 rounds of 50 ms of frames plus 20 ms sleep.
        for (i in 0 until 200) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // A final check that fails as a plain assertion if the condition never held.
        assertTrue(condition())
    }

    /**
     * The Home tab's Convert tile (FileListActivity.startActivityAndDoConvert): a PDF made without a
     * password is picked with no prompt; one made with a password asks for it, refuses a wrong one and
     * takes the right one; Convert hands both, each with its password, to ConvertTypeActivity.
     */
    @Test
    fun convertTileAsksOnlyALockedPdfForItsPassword() {
        val open = addFile("open.pdf", 100)
        val locked = addFile("locked.pdf", 200)
        // Overwrites the files registered just above with real PDFs at the same paths.
        PDDocument().use { it.addPage(PDPage()); it.save(open) }
        PDDocument().use {
            it.addPage(PDPage())
            // Owner and user password are both "pw", with a 128-bit key.
            it.protect(StandardProtectionPolicy("pw", "pw", AccessPermission()).apply { encryptionKeyLength = 128 })
            it.save(locked)
        }
        // the device's shared storage, with all-files access granted
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        FileListActivity.startActivityAndDoConvert(app)
        // visible() attaches the window so the RecyclerView lays out and binds rows.
        val activity = Robolectric.buildActivity(FileListActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_content)
        val convert = activity.findViewById<TextView>(R.id.tv_upload)
        fun tap(path: String) {
            // Waits until row 1 is bound, meaning the list shows at least two rows.
            waitFor { list.findViewHolderForAdapterPosition(1) != null }
            // Finds the row by path among the adapter items; every item is cast to FileModel, so a
            // non-file item would throw.
            val row = (list.adapter as MultiTypeAdapter).items.indexOfFirst { (it as FileModel).mPath == path }
            list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        tap(open)
        // The unencrypted PDF opens no dialog, and Convert becomes enabled.
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(convert.isEnabled)

        tap(locked)
        val dialog = ShadowDialog.getLatestDialog()
        // Kept from the first dialog and read after each attempt.
        val error = dialog.findViewById<TextView>(R.id.tv_error)
        dialog.findViewById<EditText>(R.id.et_text).setText("wrong")
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        // The wrong password's error arrives later, so the test waits for text to appear.
        waitFor { error.text.isNotEmpty() }
        assertEquals(app.getString(R.string.lightpdf__logout_password_error), error.text.toString())
        dialog.findViewById<EditText>(R.id.et_text).setText("pw")
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        // The right password closes the dialog.
        waitFor { !dialog.isShowing }

        convert.performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ConvertTypeActivity::class.java.name, next.component!!.className)
        // Both files in tap order, the unprotected one paired with an empty password.
        assertEquals(listOf(open to "", locked to "pw"), next.getSerializableExtra("extra_list"))
    }
}
