package com.melvovan.lightpdf.scanner.activity

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dratalor.commondata.LoginDataManager
import com.melvovan.lightpdf.common.bean.UploadFileModel
import com.melvovan.lightpdf.common.task.OcrPPTask
import com.melvovan.lightpdf.common.task.UploadTask
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.db.bean.FileIconType
import com.melvovan.lightpdf.login.AnonLoginManager
import com.melvovan.lightpdf.scanner.bean.ConversionToOcrPPTask
import com.melvovan.lightpdf.scanner.task.CheckOcrPPProgressTask
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.util.UUID
import javax.imageio.ImageIO

/**
 * Photo to editable text: a page of printed words is recognised by the server's
 * /tasks/ocrpp (the tasks OcrViewModel chains after cropping), shown in OcrTextActivity, edited and
 * saved as an OCR history entry whose JSON holds the edited text, and as a .txt file.
 */
@RunWith(RobolectricTestRunner::class)
class OcrTextEditTest {

    companion object {
        private lateinit var server: StubServer
        private lateinit var dataDir: File

        @BeforeClass
        @JvmStatic
        fun startServer() {
            dataDir = Files.createTempDirectory("ocr-stub").toFile()
            server = StubServer.start(0, dataDir)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    @Test
    fun scannedPageIsRecognisedEditedAndSaved() {
        // The tasks need a token of this server: an anonymous one, as a guest gets at start
        // (a user or token left by an earlier test class belongs to an earlier server).
        LoginDataManager.clearDataInfo()
        AnonLoginManager.clearCache()
        AnonLoginManager.startAnonLogin()
        val page = BufferedImage(800, 200, BufferedImage.TYPE_INT_RGB).apply {
            createGraphics().apply {
                color = Color.WHITE; fillRect(0, 0, 800, 200)
                color = Color.BLACK; font = Font(Font.SANS_SERIF, Font.PLAIN, 56)
                drawString("HELLO SCANNER", 40, 120); dispose()
            }
        }
        // the cropped page on the device, uploaded as OcrViewModel's chain does
        val local = File.createTempFile("page", ".png").also { ImageIO.write(page, "png", it) }
        val uploaded = UploadTask().executeTask(UploadFileModel(UUID.randomUUID().toString(), local.absolutePath))

        val detail = CheckOcrPPProgressTask().executeTask(
            OcrPPTask(false).executeTask(ConversionToOcrPPTask().executeTask(uploaded))
        )
        assertTrue(detail.lineDataList.joinToString(" ") { it.text }.contains("SCANNER"))

        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        OcrTextActivity.start(app, listOf(detail), emptyList(), emptyList(), false)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(OcrTextActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.ocrEditText.text.toString().contains("SCANNER"))

        activity.ocrEditText.setText("HELLO EDITED")
        activity.saveEditChange()
        assertTrue(activity.isFinishing)

        // the save runs on the scanner pool; wait for the history entry
        var saved: ConvertHistoryBean? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            saved = ScannerDataManager.scannerDataList.filterIsInstance<ConvertHistoryBean>()
                .firstOrNull { it.type == FileIconType.OCR }
            if (saved != null) break
            Thread.sleep(100)
        }
        val data = ScannerDataManager.jsonToOcrData(File(saved!!.path))
        assertEquals("HELLO EDITED", data.map[0]?.editTextData)

        // and as a .txt file, what the screen's "share TXT" runs with the kept pages
        ScannerDataManager.startOcrDataToTxt(activity, activity.viewModel.getPageDataList(), false)
        var txt: ConvertHistoryBean? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            txt = ScannerDataManager.scannerDataList.filterIsInstance<ConvertHistoryBean>().firstOrNull { it.path.endsWith(".txt") }
            if (txt != null) break
            Thread.sleep(100)
        }
        assertTrue(File(txt!!.path).readText().contains("HELLO EDITED"))
    }
}
