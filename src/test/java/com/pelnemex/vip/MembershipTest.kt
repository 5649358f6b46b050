/*
 * Checks membership through VipApi against one StubServer per class. Before each test, the common,
 * account and payment setup runs and a new anonymous token is fetched from the passport endpoint.
 * VipApi gets the token per call through setToken, while PaymentApiManager is given it separately
 * before ordering. Membership must stay off after an unpaid order and after a refused licence
 * code.
 */
package com.pelnemex.vip

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.pelnemex.account.AccountApplication
import com.pelnemex.common.CommonInitializer
import com.pelnemex.payment.PaymentApplication
import com.pelnemex.payment.api.manager.PaymentApiManager
import com.pelnemex.payment.api.params.ProductParams
import com.pelnemex.payment.logic.OrderLogic
import com.pelnemex.vip.api.VipApi
import com.zhy.http.okhttp.api.WXNetworkException
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer
import java.nio.file.Files

/** Membership through the vip module against the replacement server: only a paid order makes a member, and nothing pays. */
@RunWith(RobolectricTestRunner::class)
class MembershipTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0, Files.createTempDirectory("vip-stub").toFile())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    private lateinit var token: String

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // What the manifest's startup initializer does in the program.
        CommonInitializer().create(app)
        // Account and payment each take the same pro id.
        AccountApplication.getInstance().applicationOnCreate(app).setProId("lightpdf-test")
        PaymentApplication.getInstance().applicationOnCreate(app).setProId("lightpdf-test")
        val request = Request.Builder()
            .url(server.baseUrl() + "/base/passport/v2/login/anonymous")
            .post(FormBody.Builder().add("device_hash", "test-device").build())
            .build()
        val body = OkHttpClient().newCall(request).execute().body!!.string()
        // Each test gets its own anonymous user through a plain OkHttp call. A missing data or
        // api_token throws here.
        token = JSONObject(body).getJSONObject("data").getString("api_token")
    }

    /** A new user is no member; placing an order (unpaid) leaves them no member. */
    @Test
    fun orderingDoesNotMakeAMember() {
        val before = VipApi().setToken(token).getVipInfo()
        assertEquals(0, before.status)
        assertEquals(0, before.isActivated)

        // The payment module does not share VipApi's token, so it is set here before the order.
        PaymentApiManager.setToken(token)
        val order = OrderLogic.getPayPalInfo(
            ProductParams.generateJsonTemplate("lightpdf_personal_yearly", 1, 2, null, null)
        )!!
        // The order stays at status 0, unpaid.
        assertEquals(0, order.transaction!!.status)

        val after = VipApi().setToken(token).getVipInfo()
        assertEquals(0, after.status)
        assertEquals(0, after.isActivated)
        assertEquals(0, after.isLifetime)
    }

    /** A licence code is refused with the server's message; no code makes a member. */
    @Test
    fun redeemIsRefusedWithTheServersMessage() {
        try {
            // The code is refused with 13400 and the server's message. An AssertionError is not
            // caught, so an accepted code fails the test.
            VipApi().setToken(token).activationVip("ABCD-1234")
            throw AssertionError("a code was accepted")
        } catch (e: WXNetworkException) {
            assertEquals(13400, e.status)
            assertTrue(e.errorMsg!!.contains("Invalid redemption code"))
        }
        // After the refusal the user is still no member (status 0).
        assertEquals(0, VipApi().setToken(token).getVipInfo().status)
    }
}
