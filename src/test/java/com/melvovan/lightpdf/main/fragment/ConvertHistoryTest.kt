/*
 * Tests the conversion and scan history lists end to end. A real job, either a PDF-to-Word
 * conversion through the stub server or an image-to-PDF scan, adds a row to the Room history
 * table. The matching fragment is then hosted in a bare FragmentActivity, and the row is opened,
 * renamed and deleted through its UI. newRow records the existing ids before the job so only the
 * new row is picked. openRenameDelete drives the fragment and uses waitFor to poll the database,
 * the file on disk and the fragment's data list until each step shows.
 */
package com.melvovan.lightpdf.main.fragment

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.drakeet.multitype.MultiTypeAdapter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.api.LightPDFToolsApi.OtherType
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.db.LightPDFDatabase
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.login.AnonLoginManager
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.StubServer
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.time.Duration
import javax.imageio.ImageIO

/**
 * The conversion history (TransferFragment) and the scan history (ScannerFragment), over Room's
 * ConvertHistoryDao: a result is listed, opened, renamed and deleted from its row's menu.
 */
@RunWith(RobolectricTestRunner::class)
class ConvertHistoryTest {

    /**
     * One stub server shared by both tests.
     */
    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0, Files.createTempDirectory("history-stub").toFile())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun waitFor(what: String, condition: () -> Boolean) {
        // A 60 s deadline per wait, long enough for a conversion round trip through the server.
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            // Fails with "no" plus the awaited thing once the deadline passes.
            assertTrue("no $what", System.currentTimeMillis() < end)
            // frames pass too, so the list lays out and binds its rows as on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // A real sleep gives background threads wall-clock time, which idling the looper alone
            // does not.
            Thread.sleep(20)
        }
    }

    /**
     * Defaults to conversion rows; instance!! requires the app to have created the database.
     */
    private fun history(taskType: Int = ConvertHistoryBean.TASK_TYPE_CONVERT) =
        LightPDFDatabase.instance!!.convertHistoryDao().getHistoryByType(taskType)

    /**
     * Writes a one-page PDF with one Helvetica 14 line at (72,700) into filesDir, replacing any
     * earlier file of that name.
     */
    private fun onePagePdf(): File = File(app.filesDir, "minutes.pdf").also { file ->
        PDDocument().use { doc ->
            val page = PDPage().also(doc::addPage)
            PDPageContentStream(doc, page).use {
                it.beginText(); it.setFont(PDType1Font.HELVETICA, 14f); it.newLineAtOffset(72f, 700f)
                it.showText("Minutes of the meeting"); it.endText()
            }
            doc.save(file)
        }
    }

    /** Opens the row's menu (HistoryShareDialogFragment) and taps one of its actions. */
    private fun menuAction(fragment: Fragment, list: RecyclerView, action: Int) {
        // Position 0 is the row under test; iv_more opens its menu.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single fails if no dialog fragment is showing, or more than one.
        val menu = fragment.childFragmentManager.fragments.single { it is DialogFragment }
        menu.requireView().findViewById<View>(action).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Yields null while row 0 is not bound yet, so callers can poll it.
     */
    private fun shown(list: RecyclerView) =
        list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_name)?.text?.toString()

    /** Runs a job and waits for the history row that it adds. */
    private fun newRow(taskType: Int, suffix: String, job: () -> Unit): ConvertHistoryBean {
        // Ids present before the job, so a row left from an earlier test is never taken as the new
        // one.
        val known = history(taskType).map { it.id }.toSet()
        job()
        waitFor("history row") { history(taskType).any { it.id !in known && it.path.endsWith(suffix) } }
        // Uses the same test as the wait above: a row not in known whose path ends with the
        // expected suffix.
        return history(taskType).first { it.id !in known && it.path.endsWith(suffix) }
    }

    /**
     * The history list's jobs on its newest row, as the user does them: open it, rename it (an empty
     * name is refused), delete it; the database row and the file follow.
     */
    private fun openRenameDelete(fragment: Fragment, taskType: Int, row: ConvertHistoryBean, newName: String, rows: () -> List<Any>) {
        // The extension with its dot, for example ".docx"; a rename keeps it, so "Board minutes"
        // becomes "Board minutes.docx".
        val suffix = "." + row.path.substringAfterLast('.')
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow makes the fragment's view exist before it is looked up on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_document)
        // the fragment reloads its list from the database on resume; its rows are bound after that
        waitFor("listed result") {
            (list.adapter as MultiTypeAdapter).items.firstOrNull() === rows().firstOrNull() && shown(list) == row.showName
        }
        // 100 ms more of frames so the bound rows settle before they are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping the row must start another activity; only that one was started is checked.
        assertTrue(shadowOf(activity).nextStartedActivity != null)

        menuAction(fragment, list, R.id.ll_rename)
        val editor = ShadowDialog.getLatestDialog()
        // An emptied name must be refused with an error in the dialog.
        editor.findViewById<EditText>(R.id.et_text).setText("")
        editor.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(app.getString(R.string.lightpdf__rename_empty), editor.findViewById<TextView>(R.id.tv_error).text.toString())
        editor.findViewById<EditText>(R.id.et_text).setText(newName)
        editor.findViewById<View>(R.id.tv_sure).performClick()
        // The database row's name carries the new name plus the kept extension.
        waitFor("renamed row") { history(taskType).single { it.id == row.id }.showName == newName + suffix }
        waitFor("renamed row shown") { shown(list) == newName + suffix }
        // The file on disk is renamed as well, so the row's path now ends with the new name.
        val renamed = File(history(taskType).single { it.id == row.id }.path)
        assertEquals(newName + suffix, renamed.name)
        assertTrue(renamed.exists())

        menuAction(fragment, list, R.id.ll_delete)
        // Confirms the delete in the dialog that the menu action opens.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // the database row, the file, then the list's row go, on the fragment's worker thread
        waitFor("deleted row, file and list row") {
            history(taskType).none { it.id == row.id } && !renamed.exists() && rows().none { it is ConvertHistoryBean && it.id == row.id }
        }
    }

    @Test
    fun aConversionIsListedOpenedRenamedAndDeleted() {
        // Gets an anonymous login before the conversion goes to the server.
        AnonLoginManager.startAnonLogin()
        val pdf = onePagePdf()
        val row = newRow(ConvertHistoryBean.TASK_TYPE_CONVERT, ".docx") {
            // The conversion job; the finish callback is left empty because the database row is
            // awaited instead.
            ConvertDataManager.startConvertTask(listOf(ConvertHistoryBean.pathToBean(pdf.path, null)), OtherType.ToWord) {}
        }
        // The rows lambda reads the manager's in-memory list, which the deletion must also clear.
        openRenameDelete(TransferFragment(), ConvertHistoryBean.TASK_TYPE_CONVERT, row, "Board minutes") { ConvertDataManager.convertDataList }
    }

    @Test
    fun aScanIsListedOpenedRenamedAndDeleted() {
        val page = File(app.filesDir, "page.png")
        // A blank 300x400 image serves as the scanned page.
        ImageIO.write(BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", page)
        val row = newRow(ConvertHistoryBean.TASK_TYPE_SCANNER, ".pdf") {
            ScannerDataManager.startScanImageToPDF(listOf(CropSingleModel(page.path, full = true)), "Scan")
        }
        openRenameDelete(ScannerFragment(), ConvertHistoryBean.TASK_TYPE_SCANNER, row, "Receipt") { ScannerDataManager.scannerDataList }
    }
}
