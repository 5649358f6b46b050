package com.melvovan.lightpdf.scanner.activity.camera

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.filter.FilterData
import com.melvovan.lightpdf.filter.FilterType
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import org.apache.pdfbox.pdmodel.PDDocument
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stub.server.StubServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

/**
 * Scan to PDF (mode 0) from a picture brought in from the album: the page screen gets the album's
 * copy, the filter is chosen as the filter panel chooses it, Done makes the PDF through
 * ScannerDataManager (CropTask → ImageListToPDFTask), and it lands in the scan history.
 * One page, so the non-member multi-page tip does not stand in the way.
 */
@RunWith(RobolectricTestRunner::class)
class ScanToPdfTest {
    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0, Files.createTempDirectory("scan-stub").toFile())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Test
    fun albumPictureCroppedFilteredBecomesAOnePagePdfInTheScanHistory() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The album hands over a copy in the app's storage (PictureSelector's sandbox copy).
        val page = File(context.filesDir, "album_page.jpg")
        val image = BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE; fillRect(0, 0, 600, 800)
            color = Color.BLACK; fillRect(100, 100, 400, 40)
            dispose()
        }
        ImageIO.write(image, "jpg", page)

        val model = CropSingleModel(page.absolutePath, full = true)
        val intent = Intent(context, CropResultActivity::class.java)
            .putParcelableArrayListExtra("extra_source_list", arrayListOf(model))
            .putExtra("extra_func_model", 0)
            .putExtra("extra_source", "album")
            .putExtra("extra_extend_type", -1)
        val activity = Robolectric.buildActivity(CropResultActivity::class.java, intent).setup().get()
        FilterSelectAction(activity, activity.viewBinding).invoke(FilterData(FilterType.FILTER_GRAY))
        assertEquals(FilterType.FILTER_GRAY, activity.sourceList[0].filterType)

        val before = ScannerDataManager.scannerDataList.size
        activity.findViewById<android.view.View>(R.id.fl_done).performClick()
        val deadline = System.currentTimeMillis() + 60_000
        var pdf: ConvertHistoryBean? = null
        while (pdf == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            pdf = ScannerDataManager.scannerDataList.filterIsInstance<ConvertHistoryBean>()
                .firstOrNull { it.path.endsWith(".pdf") && File(it.path).exists() }
            Thread.sleep(200)
        }
        assertTrue("no PDF in the scan history", pdf != null && ScannerDataManager.scannerDataList.size > before)
        PDDocument.load(File(pdf!!.path)).use { assertEquals(1, it.numberOfPages) }
    }
}
