/*
 * Runs the app's task chains for conversion, PDF tools and OCR against a stub server started once
 * per class, with its data in a temporary work directory that also holds the input files. Each
 * chain is a TaskComponent whose tasks are appended in running order, typically upload, create a
 * task, poll progress and download. run feeds in the input and turns the chain's success or
 * failure callback into a Result, whose success value is the downloaded file's path. Inputs are
 * PDFs made with PDFBox, one page per string and optionally encrypted, or images drawn with AWT.
 * Outputs are checked by opening them: a docx's XML, a PDF's pages or text, or plain text.
 */
package com.melvovan.lightpdf.common.task

import com.melvovan.lightpdf.common.api.LightPDFToolsApi.OtherType
import com.melvovan.lightpdf.common.bean.UploadFileModel
import com.melvovan.lightpdf.login.AnonLoginManager
import com.melvovan.lightpdf.scanner.task.OCRApiTask
import com.melvovan.lightpdf.scanner.task.PathToUploadTask
import com.melvovan.lightpdf.scanner.task.PrepareOCRTask
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.util.UUID
import java.util.zip.ZipFile
import javax.imageio.ImageIO

/**
 * Conversion, PDF tools and OCR through the app's task chains (upload → create task → poll → download)
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class ConversionTasksTest {

    companion object {
        private lateinit var server: StubServer
        private lateinit var work: File

        @BeforeClass
        @JvmStatic
        fun startServer() {
            work = Files.createTempDirectory("convert-stub").toFile()
            server = StubServer.start(0, work)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    @Before
    fun signInAnonymously() {
        // What GlobalApplication.initAfterAgree does on its worker thread.
        AnonLoginManager.startAnonLogin()
    }

    /** Runs a chain as the program does; returns the last task's output, or the failure message. */
    private fun run(component: TaskComponent, input: Any): Result<Any> {
        // Stays a failure if execute returns without calling either callback, so the chain must
        // report before returning.
        var outcome: Result<Any> = Result.failure(IllegalStateException("no outcome"))
        component.execute(input, object : TaskNotifyInterface {
            override fun notifyProgress(progress: Float) {}
            override fun notifyOneTaskSuc(taskName: String, data: Any) {}
            override fun notifySuccess(data: Any) {
                outcome = Result.success(data)
            }

            override fun notifyFailed(message: String) {
                outcome = Result.failure(IllegalStateException(message))
            }

            override fun notifyCancel() {}
        })
        return outcome
    }

    /**
     * Each string becomes one page, written in 14 pt Helvetica at (72, 700).
     */
    private fun pdf(name: String, vararg pages: String, password: String? = null): File {
        val file = File(work, name)
        PDDocument().use { doc ->
            pages.forEach { text ->
                val page = PDPage()
                doc.addPage(page)
                PDPageContentStream(doc, page).use {
                    it.beginText()
                    it.setFont(PDType1Font.HELVETICA, 14f)
                    it.newLineAtOffset(72f, 700f)
                    it.showText(text)
                    it.endText()
                }
            }
            if (password != null) {
                // The same password opens and owns the file, with full permissions and a 128-bit
                // key.
                doc.protect(StandardProtectionPolicy(password, password, AccessPermission()).apply { encryptionKeyLength = 128 })
            }
            doc.save(file)
        }
        return file
    }

    /**
     * A new component on each call, with the tasks in the order they run.
     */
    private fun conversion() = TaskComponent().appendTask(UploadTask()).appendTask(ConversionTask())
        .appendTask(CheckProgressTask()).appendTask(DownloadTask())

    /**
     * Reads one entry of a zip, such as the XML inside a docx, as UTF-8 text.
     */
    private fun zipText(file: File, entry: String) = ZipFile(file).use { zip ->
        zip.getInputStream(zip.getEntry(entry)).readBytes().toString(Charsets.UTF_8)
    }

    @Test
    fun twoPagePdfBecomesWordHoldingItsText() {
        val source = pdf("report.pdf", "First page of the report", "Second page of the report")
        // The success value is the downloaded file's path as a String.
        val out = File(run(conversion(), UploadFileModel(UUID.randomUUID().toString(), source.path, false, otherType = OtherType.ToWord)).getOrThrow() as String)
        assertTrue(out.name, out.name.endsWith(".docx"))
        val body = zipText(out, "word/document.xml")
        assertTrue(body.contains("First page of the report"))
        assertTrue(body.contains("Second page of the report"))
    }

    @Test
    fun wordBecomesPdf() {
        val word = pdf("letter.pdf", "Dear reader, hello")
        // The input is made as a PDF and converted to docx first, so the second conversion has a
        // real Word file to turn back into a PDF.
        val docx = File(run(conversion(), UploadFileModel(UUID.randomUUID().toString(), word.path, false, otherType = OtherType.ToWord)).getOrThrow() as String)
        val out = File(run(conversion(), UploadFileModel(UUID.randomUUID().toString(), docx.path, false)).getOrThrow() as String)
        assertTrue(out.name.endsWith(".pdf"))
        PDDocument.load(out).use { assertTrue(org.apache.pdfbox.text.PDFTextStripper().getText(it).contains("Dear reader, hello")) }
    }

    @Test
    fun pictureBecomesAOnePagePdfOfIt() {
        // A 300 × 200 image, all black since nothing is drawn on it.
        val picture = File(work, "receipt.png").also { ImageIO.write(BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", it) }
        val out = File(run(conversion(), UploadFileModel(UUID.randomUUID().toString(), picture.path, false)).getOrThrow() as String)
        PDDocument.load(out).use {
            assertEquals(1, it.numberOfPages)
            // The page is as wide as the image, 300 points.
            assertEquals(300f, it.getPage(0).mediaBox.width)
        }
    }

    @Test
    fun mergeKeepsEveryPage() {
        val a = pdf("a.pdf", "A1", "A2")
        val b = pdf("b.pdf", "B1")
        // The list upload task takes the whole list of files, so the merge gets every one of them.
        val chain = TaskComponent().appendTask(UploadListForToolsTask()).appendTask(MergeTask())
            .appendTask(CheckProgressTask()).appendTask(DownloadTask())
        val input = listOf(a, b).map { UploadFileModel(UUID.randomUUID().toString(), it.path, false) }
        val out = File(run(chain, input).getOrThrow() as String)
        // Two pages from a.pdf and one from b.pdf make 3.
        PDDocument.load(out).use { assertEquals(3, it.numberOfPages) }
    }

    @Test
    fun compressGivesAPdfOfTheSamePages() {
        val source = pdf("big.pdf", "one", "two")
        val chain = TaskComponent().appendTask(UploadTask()).appendTask(CompressPDFTask())
            .appendTask(CheckProgressTask()).appendTask(DownloadTask())
        val out = File(run(chain, UploadFileModel(UUID.randomUUID().toString(), source.path, false)).getOrThrow() as String)
        // The output name carries "_compress", and the page count must not change.
        assertTrue(out.name, out.name.contains("_compress"))
        PDDocument.load(out).use { assertEquals(2, it.numberOfPages) }
    }

    @Test
    fun ocrOfAPhotoOfPrintedWordsGivesThoseWords() {
        val image = BufferedImage(900, 200, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE
            fillRect(0, 0, 900, 200)
            color = Color.BLACK
            font = Font(Font.SANS_SERIF, Font.PLAIN, 56)
            // Large black text on a white 900 × 200 image, which the OCR must read back.
            drawString("HELLO SCANNER WORLD", 30, 120)
            dispose()
        }
        val photo = File(work, "words.png").also { ImageIO.write(image, "png", it) }
        val chain = TaskComponent().appendTask(PathToUploadTask()).appendTask(UploadForToolsTask())
            .appendTask(PrepareOCRTask("en", "txt")).appendTask(OCRApiTask()).appendTask(CheckProgressTask()).appendTask(DownloadTask())
        // PathToUploadTask starts the chain, so the input is the image's path string instead of an
        // UploadFileModel.
        val out = File(run(chain, photo.path).getOrThrow() as String)
        // The text is upper-cased before comparing, so the letter case the OCR returns does not
        // matter.
        assertTrue(out.readText().uppercase().contains("HELLO SCANNER WORLD"))
    }

    @Test
    fun passwordProtectedPdfWithoutItsPasswordIsRefused() {
        val locked = pdf("locked.pdf", "secret", password = "pw")
        val result = run(conversion(), UploadFileModel(UUID.randomUUID().toString(), locked.path, false, otherType = OtherType.ToTxt))
        assertTrue(result.isFailure)
        // The failure message names ConversionTask, so the upload went through and the conversion
        // step refused the file.
        assertTrue(result.exceptionOrNull()!!.message!!.contains("ConversionTask"))
    }

    @Test
    fun passwordProtectedPdfWithItsPasswordConverts() {
        val locked = pdf("locked2.pdf", "opened text", password = "pw")
        // The password goes as the fourth argument, and the text output must hold the page's text.
        val out = File(run(conversion(), UploadFileModel(UUID.randomUUID().toString(), locked.path, false, "pw", OtherType.ToTxt)).getOrThrow() as String)
        assertTrue(out.readText().contains("opened text"))
    }
}
