/*
 * Runs four scan outputs end to end under Robolectric, against one stub server shared by the whole
 * class, and checks each result file with PDFBox or as a zip. Before each test the user signs in
 * anonymously again. Each test then draws a photo with photo() and starts an output, either
 * through done() or by calling ScannerDataManager directly. output() waits for the new history
 * file. pages() reads the PDF's page boxes for the page count and shape checks.
 */
package com.melvovan.lightpdf.scanner

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dratalor.commondata.LoginDataManager
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.login.AnonLoginManager
import com.melvovan.lightpdf.scanner.activity.camera.ComposeCameraUI
import com.melvovan.lightpdf.scanner.activity.camera.CropResultActivity
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import org.apache.pdfbox.pdmodel.PDDocument
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stub.server.StubServer
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipFile
import javax.imageio.ImageIO

/**
 * The scan modes past plain scan to PDF, each from its output call to a file in the scan history: book scan
 * with the server's page correction (mode 5), photos to Word (mode 9), ID card on an A4 page (mode 2) and
 * paper erasure (mode 4).
 */
@RunWith(RobolectricTestRunner::class)
class ScannerJobsTest {

    companion object {
        /**
         * Set by startServer before any test runs and stopped by stopServer after all of them, so
         * every test in the class talks to the same server.
         */
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0, Files.createTempDirectory("scanner-stub").toFile())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun signInAnonymously() {
        // Saved login data and the anonymous cache are cleared first, so startAnonLogin begins
        // with no user or token left over from an earlier test class.
        LoginDataManager.clearDataInfo()
        AnonLoginManager.clearCache()
        AnonLoginManager.startAnonLogin()
    }

    /** A photo of a printed page that the user made. */
    private fun photo(name: String, words: String = "HELLO SCANNER"): String {
        // The photo is a landscape 800×600 page. The words are drawn in black at 56 pt from x 40
        // on baseline 300, about half way down.
        val image = BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE; fillRect(0, 0, 800, 600)
            color = Color.BLACK; font = Font(Font.SANS_SERIF, Font.PLAIN, 56)
            drawString(words, 40, 300); dispose()
        }
        // Written as PNG into the app's filesDir. The absolute path returned is what
        // CropSingleModel takes as its page.
        return File(context.filesDir, name).also { ImageIO.write(image, "png", it) }.absolutePath
    }

    /** Runs the output, then waits for the new file with this suffix in the scan history. */
    private fun output(suffix: String, start: () -> Unit): File {
        // The scan history list lives on across tests, so paths already in it are recorded first.
        // Without this, the ID card test could pick up the PDF the book scan left.
        val known = ScannerDataManager.scannerDataList.filterIsInstance<ConvertHistoryBean>().map { it.path }.toSet()
        start()
        // A 90 s deadline polled every 200 ms gives about 450 rounds before the AssertionError.
        val deadline = System.currentTimeMillis() + 90_000
        while (System.currentTimeMillis() < deadline) {
            // Runs work queued on the main looper, which does not advance by itself while this
            // thread sleeps.
            ShadowLooper.idleMainLooper()
            // A match must end with the suffix, be a path not seen before and exist on disk. An
            // entry whose file is missing is passed over, and polling continues.
            ScannerDataManager.scannerDataList.filterIsInstance<ConvertHistoryBean>()
                .firstOrNull { it.path.endsWith(suffix) && it.path !in known && File(it.path).exists() }
                ?.let { return File(it.path) }
            Thread.sleep(200)
        }
        throw AssertionError("no $suffix in the scan history")
    }

    /** The pages screen in a mode, its Done pressed as the user does (one page: no member tip). */
    private fun done(funcModel: Int, page: String) {
        val intent = Intent(context, CropResultActivity::class.java)
            .putParcelableArrayListExtra("extra_source_list", arrayListOf(CropSingleModel(page, full = true)))
            .putExtra("extra_func_model", funcModel)
            .putExtra("extra_source", "album")
            .putExtra("extra_extend_type", -1)
        val activity = Robolectric.buildActivity(CropResultActivity::class.java, intent).setup().get()
        // Lets work queued during setup run before Done is pressed.
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.fl_done).performClick()
    }

    /**
     * Each page's media box is returned, so size gives the page count and height over width gives
     * the page shape. The document is closed by use.
     */
    private fun pages(pdf: File) = PDDocument.load(pdf).use { doc -> doc.pages.map { it.mediaBox } }

    @Test
    fun bookScanIsCorrectedByTheServerIntoAPdf() {
        val pdf = output(".pdf") { done(5, photo("book.png")) }
        assertEquals(1, pages(pdf).size)
    }

    /** (The words themselves: Robolectric's legacy graphics keep no decoded pixels; ConversionTasksTest reads them.) */
    @Test
    fun photoToWordGivesAWordDocument() {
        val docx = output(".docx") { done(9, photo("letter.png")) }
        // A .docx is a zip, and word/document.xml is its main document part.
        ZipFile(docx).use { zip -> assertTrue(zip.getEntry("word/document.xml") != null) }
    }

    @Test
    fun idCardSidesLieOnOneA4Page() {
        val sides = listOf(CropSingleModel(photo("front.png"), full = true), CropSingleModel(photo("back.png"), full = true))
        val pdf = output(".pdf") {
            ScannerDataManager.startIdCardToPDF(CropResultActivity.CertModel(sides, scannerType = ComposeCameraUI.IDScannerType.ID_CARD))
        }
        val page = pages(pdf).single()
        // An A4 page is 210 × 297 mm, so height over width is about 1.414. In points, 842 / 595 ≈
        // 1.415, which falls within the 0.02 tolerance.
        assertEquals(297.0 / 210.0, (page.height / page.width).toDouble(), 0.02)
    }

    @Test
    fun paperErasureOutputsTheErasedPages() {
        val page = CropSingleModel(photo("marked.png"), full = true)
        // With empty words, the photo is a plain white page that stands as the already erased
        // result.
        val erased = photo("erased.png", "")
        val pdf = output(".pdf") {
            ScannerDataManager.startPaperErasureToPDF(context, listOf(CropResultActivity.PaperErasureModel(page, erased)))
        }
        assertEquals(1, pages(pdf).size)
    }
}
