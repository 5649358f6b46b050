package com.melvovan.lightpdf

import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.host.StartApp
import java.io.File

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
}
