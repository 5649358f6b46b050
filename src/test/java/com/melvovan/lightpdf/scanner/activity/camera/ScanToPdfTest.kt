package com.melvovan.lightpdf.scanner.activity.camera

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Point
import androidx.test.core.app.ApplicationProvider
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.filter.FilterData
import com.melvovan.lightpdf.filter.FilterType
import com.melvovan.lightpdf.main.MainHostComposeActivity
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stub.server.StubServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

/**
 * Scan to PDF (mode 0): two pictures from the album, one cropped by its dragged corners and filtered as
 * the filter panel chooses, become a PDF through ScannerDataManager (CropTask → ImageListToPDFTask) in the
 * scan history, past the non-member multi-page tip as the code lets it; a picture from
 * the camera stand-in joins the scan; a page rotated on the crop screen comes back; deleting the last page
 * leaves nothing to output.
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

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** A photo of a printed page that the user made: white paper with a black line. */
    private fun photo(name: String): File {
        val page = File(context.filesDir, name)
        val image = BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE; fillRect(0, 0, 600, 800)
            color = Color.BLACK; fillRect(100, 100, 400, 40)
            dispose()
        }
        ImageIO.write(image, "jpg", page)
        return page
    }

    private fun pagesScreen(vararg models: CropSingleModel): ActivityController<CropResultActivity> {
        val intent = Intent(context, CropResultActivity::class.java)
            .putParcelableArrayListExtra("extra_source_list", arrayListOf(*models))
            .putExtra("extra_func_model", 0)
            .putExtra("extra_source", "album")
            .putExtra("extra_extend_type", -1)
        return Robolectric.buildActivity(CropResultActivity::class.java, intent).setup()
    }

    @Test
    fun twoAlbumPicturesOneCroppedAndFilteredBecomeATwoPagePdfInTheScanHistory() {
        // The album hands over copies in the app's storage (PictureSelector's sandbox copies); on the
        // first the user drags the corners to the paper's inner part.
        val corners = arrayOf(Point(100, 100), Point(500, 100), Point(500, 700), Point(100, 700))
        val activity = pagesScreen(
            CropSingleModel(photo("album_page.jpg").absolutePath, points = corners),
            CropSingleModel(photo("album_page2.jpg").absolutePath, full = true)
        ).get()
        FilterSelectAction(activity, activity.viewBinding).invoke(FilterData(FilterType.FILTER_GRAY))
        assertEquals(FilterType.FILTER_GRAY, activity.sourceList[0].filterType)

        val before = ScannerDataManager.scannerDataList.size
        activity.findViewById<android.view.View>(R.id.fl_done).performClick()
        // a non-member with more than one page gets the membership tip; closing it still exports
        ShadowLooper.idleMainLooper()
        activity.supportFragmentManager.fragments.filterIsInstance<VipTipsDialogFragment>().single()
            .requireView().findViewById<android.view.View>(R.id.tv_cancel).performClick()
        val deadline = System.currentTimeMillis() + 60_000
        var pdf: ConvertHistoryBean? = null
        while (pdf == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            pdf = ScannerDataManager.scannerDataList.filterIsInstance<ConvertHistoryBean>()
                .firstOrNull { it.path.endsWith(".pdf") && File(it.path).exists() }
            Thread.sleep(200)
        }
        assertTrue("no PDF in the scan history", pdf != null && ScannerDataManager.scannerDataList.size > before)
        PDDocument.load(File(pdf!!.path)).use {
            assertEquals(2, it.numberOfPages)
            // the first page is the dragged part of the photo
            assertEquals(400f, it.getPage(0).mediaBox.width, 2f)
            assertEquals(600f, it.getPage(0).mediaBox.height, 2f)
        }
    }

    /** Turned while the membership tip shows, the screen keeps no restored tip whose buttons have lost their actions. */
    @Test
    fun aRecreatedScreenDropsTheRestoredMembershipTip() {
        val screen = pagesScreen(CropSingleModel(photo("album_page.jpg").absolutePath, full = true),
            CropSingleModel(photo("album_page2.jpg").absolutePath, full = true))
        screen.get().findViewById<android.view.View>(R.id.fl_done).performClick()
        ShadowLooper.idleMainLooper()
        screen.get().supportFragmentManager.fragments.filterIsInstance<VipTipsDialogFragment>().single()
        screen.recreate()
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<VipTipsDialogFragment>(), screen.get().supportFragmentManager.fragments.filterIsInstance<VipTipsDialogFragment>())
    }

    @Test
    fun thePictureTakenByTheCameraJoinsTheScan() {
        System.setProperty("camera.picture", photo("camera_page.jpg").absolutePath)
        CameraActivity.start(context, MainHostComposeActivity.ToolType.SMART_SCAN)
        val camera = Robolectric.buildActivity(CameraActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        // CameraX finds no camera here; the shutter works once its start has given up
        val deadline = System.currentTimeMillis() + 30_000
        while (camera.viewModel.fileList.value.isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            camera.findViewById<android.view.View>(R.id.iv_takepic).performClick()
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(100)
        }
        val taken = camera.viewModel.fileList.value!!.single()
        assertTrue(BitmapFactory.decodeFile(taken.path).width == 600)
    }

    /** The crop screen hands its pages back as Android hands a result over: through a Parcel. */
    @Test
    fun aRotatedPageComesBackFromTheCropScreen() {
        val page = CropSingleModel(photo("turned_page.jpg").absolutePath, full = true)
        val intent = CropImageActivity.getIntent(context, listOf(page), "album", 0, 0, -1)
        val activity = Robolectric.buildActivity(CropImageActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        activity.findViewById<android.view.View>(R.id.ll_rotate_right).performClick()
        activity.findViewById<android.view.View>(R.id.tv_done).performClick()
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
        val parcel = android.os.Parcel.obtain()
        shadowOf(activity).resultIntent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val result = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(CropSingleModel::class.java.classLoader) }
        @Suppress("UNCHECKED_CAST")
        val pages = result.getSerializableExtra(CropImageActivity.EXTRA_RESULT_CROP_LIST) as List<CropSingleModel>
        assertEquals(90, pages.single().rotate)
    }

    @Test
    fun deletingTheLastPageLeavesNoOutputAndClosesTheScreen() {
        val activity = pagesScreen(CropSingleModel(photo("only_page.jpg").absolutePath, full = true)).get()
        activity.findViewById<android.view.View>(R.id.iv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_sure).performClick()
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(activity.sourceList.isEmpty())
        assertTrue(activity.isFinishing)
    }
}
