/*
 * Tests the photo tools by running the app's task objects against a local stub server, starting
 * each case from a picture written straight into the server's upload folder. One server and one
 * data directory are created in startServer and shared by every test, so uploads sit side by side
 * under distinct ids. Most tests go from a create task through pollAndDownload, which chains
 * CheckProgressTask and DownloadTask, and then check single pixels of the result with
 * javax.imageio. The two failure tests expect the create step itself to throw TaskException.
 */
package com.melvovan.lightpdf.cutout

import android.app.Application
import android.os.Looper
import android.provider.MediaStore
import android.util.SizeF
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.melvovan.lightpdf.common.bean.ConversionModel
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.bean.PDFToolsModel
import com.melvovan.lightpdf.common.task.CheckProgressTask
import com.melvovan.lightpdf.common.task.CreateExternalRemoveWatermarkTask
import com.melvovan.lightpdf.common.task.CreateRemoveMaskTask
import com.melvovan.lightpdf.common.task.DownloadTask
import com.melvovan.lightpdf.common.task.PictureFixedTask
import com.melvovan.lightpdf.common.task.PictureRemoveShadowTask
import com.melvovan.lightpdf.common.task.TaskException
import com.melvovan.lightpdf.cutout.fixed.FixedResultActivity
import com.melvovan.lightpdf.cutout.task.IdPhotoTask
import com.melvovan.lightpdf.cutout.viewmodel.CutOutViewModel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

/**
 * The photo tools through the app's tasks (create → poll → download) against the replacement
 * server; the uploaded picture is put where the server keeps uploads, since the upload itself is
 * the cloud part. Pictures are read back with javax.imageio (no native Android graphics).
 */
@RunWith(RobolectricTestRunner::class)
class PhotoToolsTest {

    /**
     * Shared by all tests in the class; both are set in startServer before any test runs.
     */
    companion object {
        private lateinit var server: StubServer
        private lateinit var dataDir: File

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // A fresh temporary directory per run, so no uploads from an earlier run are visible.
            dataDir = Files.createTempDirectory("photo-stub").toFile()
            server = StubServer.start(0, dataDir)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    /** Puts a picture where uploads land and returns its resource id. */
    private fun upload(id: String, image: BufferedImage): String {
        // The resources folder must exist before ImageIO writes into it; mkdirs does nothing when
        // it is already there.
        File(dataDir, "resources").mkdirs()
        // The id is used as the bare file name with no extension, and the content is always PNG
        // whatever name the test later reports.
        ImageIO.write(image, "png", File(dataDir, "resources/$id"))
        return id
    }

    /**
     * Fills the whole canvas with the base colour, then lets the caller draw shapes on top; the
     * default draw adds nothing.
     */
    private fun picture(w: Int, h: Int, fill: Color, draw: (java.awt.Graphics2D) -> Unit = {}) =
        BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).apply {
            // dispose releases the Graphics2D once the caller's shapes are drawn.
            createGraphics().apply { color = fill; fillRect(0, 0, w, h); draw(this); dispose() }
        }

    private fun pollAndDownload(bean: ConvertTaskBean): BufferedImage {
        // Takes the bean from a create task and yields the result that DownloadTask turns into a
        // local file.
        val result = CheckProgressTask().executeTask(bean)
        // The temp file's path tells DownloadTask where to save, and the returned path is what
        // gets read back.
        val path = DownloadTask(File.createTempFile("result", ".png").absolutePath).executeTask(result)
        return ImageIO.read(File(path))
    }

    @Test
    fun idPhotoIsCutOutAtTheAskedSize() {
        // A blue 200x300 background with a red 80x240 oval from (60,60) as the subject to cut out.
        val id = upload("portrait", picture(200, 300, Color(30, 90, 200)) {
            it.color = Color(200, 40, 40); it.fillOval(60, 60, 80, 240)
        })
        // 295x413 is the asked output size in pixels, checked exactly below.
        val bean = IdPhotoTask(SizeF(295f, 413f)).executeTask(ConversionModel(id, "portrait.png"))
        val photo = pollAndDownload(bean)
        assertEquals(295, photo.width)
        assertEquals(413, photo.height)
        // ushr 24 moves the alpha byte of the ARGB int down; 0 at corner (2,2) means the
        // background became transparent.
        assertEquals(0, photo.getRGB(2, 2) ushr 24)
        // (147,300) is horizontally central in the 295-wide result; the true flag keeps the alpha
        // so the opacity check below is meaningful.
        val centre = Color(photo.getRGB(147, 300), true)
        assertEquals(255, centre.alpha)
        // Strong red with little blue means the point lies on the red subject and not on the blue
        // background.
        assertTrue(centre.red > 150 && centre.blue < 100)
    }

    @Test
    fun photoFixEnlargesThePictureAndSavesItToTheAlbum() {
        // A gray 120x80 picture with a black 40x40 square spanning x 30 to 69 and y 20 to 59.
        val id = upload("blurry", picture(120, 80, Color.GRAY) { it.color = Color.BLACK; it.fillRect(30, 20, 40, 40) })
        val photo = pollAndDownload(PictureFixedTask().executeTask(PDFToolsModel("u1", "blurry.jpg", id)))
        // Exactly double the 120x80 upload.
        assertEquals(240, photo.width)
        assertEquals(160, photo.height)
        // At twice the size, (100,80) corresponds to (50,40) of the upload, inside the black
        // square, so it must stay dark.
        assertTrue(Color(photo.getRGB(100, 80)).red < 30)

        // the result screen, opened as the crop screen opens it, saves the fixed picture to the album
        // (its save button runs the view model's load once storage access is given)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The raw upload, used as the before picture.
        val before = File(dataDir, "resources/blurry")
        // The fixed picture is re-encoded as JPEG in the app cache, matching the image/jpeg type
        // expected in the album.
        val after = File(app.cacheDir, "fixed.jpg").also { ImageIO.write(photo, "jpg", it) }
        // This only records the intent on the shadow application; the next line takes it back with
        // nextStartedActivity to build the screen.
        FixedResultActivity.startActivity(app, before.path, after.path)
        val screen = Robolectric.buildActivity(FixedResultActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Calls load directly instead of pressing save, so no storage permission prompt is
        // involved.
        ViewModelProvider(screen)[CutOutViewModel::class.java].load()
        val album = shadowOf(app.contentResolver).insertStatements
        // Saving runs off the main thread, so this waits up to 250 rounds of 20 ms sleep plus a
        // main looper idle for both an album insert and a dialog.
        for (i in 0 until 250) {
            if (album.isNotEmpty() && ShadowDialog.getLatestDialog() != null) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // single fails if the album got no insert or more than one.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.single().uri)
        assertEquals("image/jpeg", album.single().contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // A null latest toast means no toast was shown during the save.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shadowRemovalFlattensThePaper() {
        // white paper whose left half lies in a shadow, with dark writing on both halves
        val id = upload("shadowed", picture(240, 160, Color.WHITE) {
            // The left half, x 0 to 119, is the shadowed gray part.
            it.color = Color(120, 120, 120); it.fillRect(0, 0, 120, 160)
            // Two 5x5 dark marks, one at (40,70) in the shadow and one at (180,70) on the lit
            // half.
            it.color = Color(20, 20, 20); it.fillRect(40, 70, 5, 5); it.fillRect(180, 70, 5, 5)
        })
        val photo = pollAndDownload(PictureRemoveShadowTask().executeTask(PDFToolsModel("u2", "shadowed.jpg", id)))
        // (20,20) is blank shadowed paper, so it must come out nearly white.
        assertTrue(Color(photo.getRGB(20, 20)).red > 240)
        // (42,72) lies inside the left mark, so the writing in the shadow must stay dark.
        assertTrue(Color(photo.getRGB(42, 72)).red < 100)
    }

    @Test
    fun watermarkRemovalFillsTheMarkFromAround() {
        val id = upload("marked", picture(200, 120, Color(40, 120, 60)) {
            // A light bar 80x4 spanning x 60 to 139 and y 50 to 53 on a green background.
            it.color = Color(220, 220, 220); it.fillRect(60, 50, 80, 4)
        })
        val result = CheckProgressTask().executeTask(
            CreateExternalRemoveWatermarkTask().executeTask(PDFToolsModel("u3", "marked.jpg", id))
        )
        // downloaded as the crop screen's task chain does, under the picture's name as a png
        val path = DownloadTask().executeTask(result)
        // The path itself is the failure message, so a mismatch shows where the file actually
        // went.
        assertTrue(path, path.endsWith("/marked.png"))
        val photo = ImageIO.read(File(path))
        // (100,51) is inside the bar; a green pixel there means the mark was filled from the green
        // around it.
        val filled = Color(photo.getRGB(100, 51))
        assertTrue(filled.green in 100..140 && filled.red < 80)
    }

    @Test
    fun brushErasureFillsTheMaskedArea() {
        // A yellowish 100x100 scene with a black square from 45 to 54 on both axes.
        val id = upload("scene", picture(100, 100, Color(200, 180, 20)) {
            it.color = Color.BLACK; it.fillRect(45, 45, 10, 10)
        })
        // The white part of the mask, from 40 to 59, fully covers the black square.
        val mask = upload("scene-mask", picture(100, 100, Color.BLACK) {
            it.color = Color.WHITE; it.fillRect(40, 40, 20, 20)
        })
        // The task takes the picture id and the mask id as a Pair.
        val photo = pollAndDownload(CreateRemoveMaskTask().executeTask(id to mask))
        // (50,50) was black; yellowish values here mean the masked area was filled from its
        // surroundings.
        val filled = Color(photo.getRGB(50, 50))
        assertTrue(filled.red > 180 && filled.blue < 60)
    }

    @Test(expected = TaskException::class)
    fun idPhotoOfAPictureNotUploadedFails() {
        // No file with this id is ever written to the resources folder.
        IdPhotoTask(SizeF(295f, 413f)).executeTask(ConversionModel("never-uploaded", "x.png"))
    }

    @Test(expected = TaskException::class)
    fun idPhotoOfAPlainPictureFindsNoSubject() {
        // A uniformly white picture gives the task no subject to find.
        val id = upload("plain", picture(50, 50, Color.WHITE))
        IdPhotoTask(SizeF(295f, 413f)).executeTask(ConversionModel(id, "plain.png"))
    }
}
