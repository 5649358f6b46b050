package com.melvovan.lightpdf.cutout

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.melvovan.lightpdf.cutout.widget.FixImageView
import com.melvovan.lightpdf.login.AnonLoginManager
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import org.junit.AfterClass
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stub.server.StubServer
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

/**
 * AI erasure (brush): AIErasureActivity's fixImageTask uploads the picture and the brushed mask,
 * runs /tasks/watermark type 92 on the replacement server and shows the downloaded result.
 */
@RunWith(RobolectricTestRunner::class)
class AIErasureActivityTest {

    companion object {
        private lateinit var server: StubServer
        private lateinit var work: File

        @BeforeClass
        @JvmStatic
        fun startServer() {
            work = Files.createTempDirectory("erasure-stub").toFile()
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
        AnonLoginManager.startAnonLogin()
    }

    private fun findFixImageView(view: View): FixImageView? = when (view) {
        is FixImageView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findFixImageView(view.getChildAt(it)) }
        else -> null
    }

    private fun pixels(size: Int, colour: (Int, Int) -> Int) =
        Bitmap.createBitmap(IntArray(size * size) { colour(it % size, it / size) }, size, size, Bitmap.Config.ARGB_8888)

    private fun inSquare(x: Int, y: Int, from: Int, to: Int) = x in from until to && y in from until to

    @Test
    fun brushedObjectIsFilledFromAround() {
        val yellow = Color.rgb(200, 180, 20)
        // a yellow picture with a black object in the middle; the user brushes over the object
        val source = pixels(100) { x, y -> if (inSquare(x, y, 45, 55)) Color.BLACK else yellow }
        val brush = pixels(100) { x, y -> if (inSquare(x, y, 40, 60)) Color.RED else Color.TRANSPARENT }
        val file = File(work, "scene.png")
        ImageIO.write(java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_RGB).apply {
            for (y in 0 until 100) for (x in 0 until 100) setRGB(x, y, if (inSquare(x, y, 45, 55)) 0 else yellow)
        }, "png", file)

        // started from a screen, as its start(context, model) expects an activity context
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        AIErasureActivity.start(host, CropSingleModel(file.absolutePath))
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(AIErasureActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val view = findFixImageView(activity.window.decorView)
        assertNotNull(view)

        activity.onFixImage(source, null, brush)
        val deadline = System.currentTimeMillis() + 30_000
        var centre = 0
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            val result = view!!.resultBitmap
            if (result != null && result.width == 100) {
                centre = result.getPixel(50, 50)
                if (Color.red(centre) > 150) break
            }
            Thread.sleep(100)
        }
        // the black object is gone, filled with the yellow around it
        assertTrue("centre ${Integer.toHexString(centre)}", Color.red(centre) > 180 && Color.blue(centre) < 60)
    }
}
