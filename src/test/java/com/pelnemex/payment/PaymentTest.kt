/*
 * Checks goods and orders through the payment module against one StubServer per class. Before each
 * test, the payment application is set up with a pro id, and the module is given a fresh anonymous
 * token fetched straight from the server's passport endpoint. Orders come from OrderLogic and are
 * queried back through PaymentApiManager. The order and the goods list must both still show
 * nothing as paid or bought.
 */
package com.pelnemex.payment

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.pelnemex.payment.api.manager.PaymentApiManager
import com.pelnemex.payment.api.params.ProductParams
import com.pelnemex.payment.logic.OrderLogic
import com.zhy.http.okhttp.api.WXNetworkException
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer
import java.io.File
import java.nio.file.Files

/** Goods and orders through the payment module against the replacement server: nothing pays, so nothing is bought. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0, Files.createTempDirectory("pay-stub").toFile())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }

        /** A signed-in (anonymous) user's token from the passport service. */
        private fun anonymousToken(): String {
            // The token is fetched with a plain OkHttp call, not through the app's APIs. A missing
            // body, data or api_token throws here.
            val request = Request.Builder()
                .url(server.baseUrl() + "/base/passport/v2/login/anonymous")
                .post(FormBody.Builder().add("device_hash", "test-device").build())
                .build()
            val body = OkHttpClient().newCall(request).execute().body!!.string()
            return JSONObject(body).getJSONObject("data").getString("api_token")
        }
    }

    @Before
    fun setUp() {
        PaymentApplication.getInstance()
            .applicationOnCreate(ApplicationProvider.getApplicationContext<Application>())
            .setProId("lightpdf-test")
        // Every test starts as a new anonymous user. ordersAreTheirOwnersOnly expects another
        // call, even with the same device_hash, to give another user.
        PaymentApiManager.setToken(anonymousToken())
    }

    /** The goods come with their prices; an order placed for one stays unpaid and nothing counts as bought. */
    @Test
    fun orderStaysUnpaidAndNothingIsBought() {
        val products = PaymentApiManager.productsApi.getGoods("en")
        val personal = products.goods!!.personal!!
        assertTrue(personal.isNotEmpty())
        personal.forEach {
            assertTrue(it.priceValue > 0)
            assertFalse(it.priceText.isNullOrEmpty())
            assertFalse(it.hasBuy())
        }
        // The first personal good that is yearly and a subscription. If none exists, this throws
        // NoSuchElementException.
        val yearly = personal.first { it.periodType == "yearly" && it.isSubscription }

        val order = OrderLogic.getPayPalInfo(
            ProductParams.generateJsonTemplate(yearly.goodsId!!, 1, 2, null, null)
        )!!
        val transaction = order.transaction!!
        // The transaction carries the chosen good's id and price, with status 0, meaning unpaid.
        assertEquals(yearly.goodsId, transaction.goods_id)
        assertEquals(yearly.price, transaction.invoice_amount)
        assertEquals(0, transaction.status)
        // PayPal's checkout is the server's own page for this order.
        assertTrue(order.pay_url!!.endsWith("/" + transaction.transaction_id))

        val queried = PaymentApiManager.transactionsQueryApi.queryOrder(transaction.transaction_id!!)
        assertEquals(0, queried.transaction!!.status)

        val after = PaymentApiManager.productsApi.getGoods("en")
        // buyStatus 0 and hasBuy false both show that the order placed above counts as nothing
        // bought.
        assertEquals(0, after.buyStatus)
        assertFalse(after.goods!!.personal!!.first { it.goodsId == yearly.goodsId }.hasBuy())
    }

    /** Goods the server doesn't hold can't be ordered: the order logic answers null, no transaction. */
    @Test
    fun unknownGoodsAreRefused() {
        val json = ProductParams.generateJsonTemplate("no-such-goods", 1, 2, null, null)
        // OrderLogic answers null for unknown goods. The direct placeOrder call instead throws
        // with the server's status and message.
        assertNull(OrderLogic.getPayPalInfo(json))
        try {
            PaymentApiManager.transactionsApi.placeOrder(json)
            // An AssertionError is not a WXNetworkException, so it passes the catch and fails the
            // test.
            throw AssertionError("placed an order for unknown goods")
        } catch (e: WXNetworkException) {
            assertEquals(400, e.status)
            assertTrue(e.errorMsg!!.contains("goods not found"))
        }
    }

    /** Another user's order is not found. */
    @Test
    fun ordersAreTheirOwnersOnly() {
        val json = ProductParams.generateJsonTemplate("lightpdf_personal_monthly", 1, 2, null, null)
        val id = OrderLogic.getPayPalInfo(json)!!.transaction!!.transaction_id!!
        assertNotNull(PaymentApiManager.transactionsQueryApi.queryOrder(id))
        // The order was made under the first token. After switching tokens, the same id answers
        // 404.
        PaymentApiManager.setToken(anonymousToken())
        try {
            PaymentApiManager.transactionsQueryApi.queryOrder(id)
            throw AssertionError("another user's order was shown")
        } catch (e: WXNetworkException) {
            assertEquals(404, e.status)
        }
    }
}
