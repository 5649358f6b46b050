package com.melvovan.lightpdf

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.melvovan.lightpdf.main.MainHostComposeActivity
import com.pelnemex.common.business.api.AppConfig
import com.zhy.http.okhttp.api.ResponseInterceptorManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stub.host.StartApp
import java.io.File
import kotlin.concurrent.thread

/** The start: the manifest's Application and launcher, through the splash to the main screen and its three tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = StartApp.startServer()

        @JvmStatic
        @AfterClass
        fun stopServer() = StartApp.stopServer()
    }

    @Test
    fun launcherReachesTheMainScreenAndItsTabs() {
        File("target/screens").deleteRecursively()
        StartApp().texts()
        val screens = File("target/screens").list()!!.filter { it.endsWith(".txt") }.sorted()
        assertTrue(screens.toString(), screens.first().endsWith("SplashActivity.txt"))
        for (tab in listOf("Home", "Documents", "Me")) {
            assertTrue(screens.toString(), screens.any { it.endsWith("MainHostComposeActivity-$tab.txt") })
        }
    }

    /** A file that another app opens while the main screen runs is taken in, not the launch intent again. */
    @Test
    fun aFileOpenedWhileTheMainScreenRunsIsTakenIn() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // the device's shared storage, with all-files access granted
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainHostComposeActivity::class.java).setup()
        val notes = File(app.filesDir, "notes.xyz").apply { writeText("notes") }
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.fromFile(notes)))
        val end = System.currentTimeMillis() + 30_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        assertEquals(app.getString(R.string.lightpdf__not_support_file), ShadowToast.getTextOfLatestToast())
    }

    /** A reply that the OCR service has stopped, met on a request thread, tells so in a dialog on the main screen. */
    @Test
    fun aStoppedServiceReplyShowsItsDialog() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Robolectric.buildActivity(MainHostComposeActivity::class.java).setup()
        val request = thread { assertTrue(ResponseInterceptorManager.checkAllIntercept(14115, "stopped")) }
        request.join()
        ShadowLooper.idleMainLooper()
        assertEquals(app.getString(R.string.lightpdf__ocr_stop_service),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
    }

    /** In India a non-member meets the special offer at the first start of the day, and the main screen at the next. */
    @Test
    @Config(qualifiers = "mcc404-en-rIN")
    fun theOfferInIndiaGreetsOnceADay() {
        // the distribution is read at the first start in this JVM; read it for this test's device
        AppConfig.init(ApplicationProvider.getApplicationContext())
        for (offer in listOf(true, false)) {
            File("target/screens").deleteRecursively()
            StartApp().texts()
            val screens = File("target/screens").list()!!.toList()
            assertEquals(screens.toString(), offer, screens.any { it.endsWith("SpecialOfferActivity.txt") })
        }
    }
}
