/*
 * Signs in anonymously through LoginApi against a StubServer that the companion starts once before
 * the class (port argument 0, fresh temporary folder) and stops after it. The common application
 * is set up with init() before the account application, and only then is the call made.
 */
package com.pelnemex.account.api

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.pelnemex.account.AccountApplication
import com.pelnemex.common.CommonApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class LoginApiTest {
    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0, Files.createTempDirectory("passport").toFile())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    /** Anonymous sign-in gets a token from the passport service whose second part is the new user's id. */
    @Test
    fun anonLoginReturnsTokenForTheNewUser() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        CommonApplication.getInstance().applicationOnCreate(app).init()
        AccountApplication.getInstance().applicationOnCreate(app)
        val anon = LoginApi().anonLogin()
        // Field [1] of the comma-split token must equal device_id: for a token "t,42,x" that is
        // "42". A token with no comma throws an index error instead of failing the assertion.
        assertEquals(anon.device_id, anon.api_token.split(",")[1])
    }
}
