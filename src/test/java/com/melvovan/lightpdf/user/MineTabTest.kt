/*
 * Sends feedback through FeedbackViewModel to a stub server and checks what the server stored. The
 * server's data directory is kept, so the test can read what was stored. send() starts the request
 * and runs the main looper until sendSuc holds an answer. The first test finds the stored folder
 * by its text and checks feedback.json and the zip of pictures. The second expects false for an
 * empty message.
 */
package com.melvovan.lightpdf.user

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.melvovan.lightpdf.user.viewmodel.FeedbackViewModel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipFile

/** The Mine tab's feedback job through FeedbackViewModel, against the replacement support service. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    companion object {
        private lateinit var server: StubServer
        /**
         * Kept so the tests can read the feedbacks folder the server writes under it.
         */
        private lateinit var data: File

        @BeforeClass
        @JvmStatic
        fun startServer() {
            data = Files.createTempDirectory("support").toFile()
            server = StubServer.start(0, data)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun send(content: String, pictures: List<String>): Boolean {
        val vm = FeedbackViewModel(app)
        vm.startSendFeedback(content, "me@example.com", pictures)
        val end = System.currentTimeMillis() + 15000
        // sendSuc stays null until an answer comes. The main looper is idled every 20 ms, for at
        // most 15 s.
        while (vm.sendSuc.value == null) {
            if (System.currentTimeMillis() > end) throw AssertionError("no answer")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return vm.sendSuc.value!!
    }

    @Test
    fun feedbackWithTextAndPictureIsHeld() {
        // Only the file name shot.png is checked later, inside the zip.
        val picture = File(app.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        assertTrue(send("The scan is blurry.\nPlease add sharpening.", listOf(picture.absolutePath)))
        // single with this predicate picks the one folder whose JSON mentions "blurry". It throws
        // if none or more than one match.
        val folder = File(data, "feedbacks").listFiles()!!.single { File(it, "feedback.json").readText().contains("blurry") }
        val fields = JsonParser.parseString(File(folder, "feedback.json").readText()).asJsonObject
        assertEquals("The scan is blurry.\nPlease add sharpening.", fields["description"].asString)
        assertEquals("me@example.com", fields["contact"].asString)
        // The folder must hold exactly one zip.
        val zip = folder.listFiles()!!.single { it.name.endsWith(".zip") }
        ZipFile(zip).use { z -> assertTrue(z.entries().toList().any { it.name.endsWith("shot.png") }) }
    }

    @Test
    fun emptyFeedbackIsRefusedByTheService() {
        assertEquals(false, send("", emptyList()))
    }
}
