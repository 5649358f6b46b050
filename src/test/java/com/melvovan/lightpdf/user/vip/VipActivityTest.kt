package com.melvovan.lightpdf.user.vip

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.VipDataManager
import com.dratalor.commondata.bean.BaseUserInfo
import com.google.gson.Gson
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.main.SpecialOfferActivity
import com.pelnemex.account.AccountApplication
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.payment.ui.activity.PayPalH5Activity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.nio.file.Files

/**
 * The membership screen and code redemption as the app runs them, against the replacement server:
 * goods with their prices, a purchase that stays unpaid (codes: RedeemCodeActivityTest).
 */
@RunWith(RobolectricTestRunner::class)
class VipActivityTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0, Files.createTempDirectory("vip-screen-stub").toFile())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun readTheDevice() {
        // the distribution is read at the first start in this JVM; read it for this test's device
        AppConfig.init(app)
    }

    /** Signs a user in as the account screens leave it: the passport's user with its token, saved. */
    private fun signIn() {
        val request = Request.Builder()
            .url(server.baseUrl() + "/base/passport/v2/login/anonymous")
            .post(FormBody.Builder().add("device_hash", "vip-test-device").build())
            .build()
        val body = OkHttpClient().newCall(request).execute().body!!.string()
        val data = JSONObject(body).getJSONObject("data").toString()
        LoginDataManager.saveDataInfo(Gson().fromJson(data, BaseUserInfo::class.java))
    }

    /** Runs the main looper until [done] holds (background requests post their results to it). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Opens the membership page the way the app does (VipActivity.startActivity) and waits for the goods. */
    private fun openVip(): VipActivity {
        VipActivity.startActivity(app, "home_page")
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(VipActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_product)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return activity
    }

    @Test
    fun membershipScreenShowsTheServersGoodsWithPrices() {
        signIn()
        val list = openVip().findViewById<RecyclerView>(R.id.rv_product)
        val region = if (AppConfig.distribution().isMainland()) "¥" else "$"
        val prices = (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.tv_price)!!.text.toString()
        }
        // The personal goods the server holds, in its order, priced for this build's region.
        val expected = if (region == "¥") listOf("¥38.00", "¥168.00", "¥128.00", "¥298.00")
        else listOf("$9.99", "$39.99", "$29.99", "$79.99")
        assertEquals(expected, prices)
        assertEquals("Monthly", list.getChildAt(0).findViewById<TextView>(R.id.tv_title)!!.text.toString())
    }

    @Test
    fun purchaseStaysUnpaidAndTheUserStaysANonMember() {
        signIn()
        val activity = openVip()
        if (AppConfig.distribution().isMainland()) {
            activity.findViewById<View>(R.id.iv_huawei_checkbox)!!.performClick()
        }
        activity.findViewById<TextView>(R.id.tv_buy_vip)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("PayBottomDialog") as DialogFragment
        // PayPal overseas, Alipay on the mainland: the order is placed, and no provider pays it (Alipay's SDK is
        // handed the order the server holds and answers that it isn't paid).
        sheet.dialog!!.findViewById<View>(com.pelnemex.payment.R.id.rl_payment_1)!!.performClick()
        val failed = if (AppConfig.distribution().isMainland()) app.getString(R.string.lightpdf__pay_fail)
        else app.getString(com.pelnemex.payment.R.string.get_pay_info_fail)
        waitFor { ShadowToast.showedToast(failed) }

        reloadVip()
        assertFalse(GlobalData.isVip())
        assertFalse(activity.isFinishing)
    }

    /**
     * The special offer (the splash's, for India and Indonesia) shows the price of the server's yearly one-off goods;
     * its button asks Google Play, which lists no such product, and ends unpaid.
     */
    @Test
    @Config(qualifiers = "mcc404-en-rIN")
    fun specialOfferShowsTheServersPriceAndEndsUnpaid() {
        signIn()
        val offer = Robolectric.buildActivity(SpecialOfferActivity::class.java).setup()
        val price = offer.get().findViewById<TextView>(R.id.tv_price)
        waitFor { price.text.toString() == "$29.99" }
        offer.get().findViewById<View>(R.id.btn_get_discount)!!.performClick()
        waitFor { ShadowToast.showedToast(app.getString(R.string.lightpdf__pay_fail)) }
        reloadVip()
        // Open, it would start a Google Play purchase on every later sign-in in this JVM.
        offer.destroy()
    }

    @Test
    fun aGuestIsSentToSignInInsteadOfPaying() {
        LoginDataManager.clearDataInfo()
        val activity = openVip()
        activity.findViewById<TextView>(R.id.tv_buy_vip)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("PayBottomDialog") == null)
        // On the mainland the sign-in opens after the one-key login has had a moment to prepare.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertTrue(next.component!!.className.startsWith("com.dratalor.accountui"))
    }

    /** Reloads the membership from the server as the app does after a payment or a code: still none. */
    private fun reloadVip() {
        assertTrue(AccountApplication.getInstance().loadVip(LoginDataManager.getUserInfo(), "test"))
        assertEquals(0, VipDataManager.getVipInfo()!!.status)
    }

    /**
     * Overseas (SIM country 310) the goods wait for Google Play's prices; it lists none of them, so they keep the
     * server's. Google Play (not installed here) ends unpaid; PayPal's page, left by its link back, ends in a cancel.
     */
    @Test
    @Config(qualifiers = "mcc310")
    fun overseasGoodsKeepTheServersPricesAndStayUnpaid() {
        signIn()
        val activity = openVip()
        val list = activity.findViewById<RecyclerView>(R.id.rv_product)
        assertEquals("$9.99", list.getChildAt(0).findViewById<TextView>(R.id.tv_price)!!.text.toString())
        val googlePayFailed = { ShadowToast.showedToast(app.getString(com.pelnemex.payment.R.string.google_pay_not_supported)) }
        for ((row, done) in listOf(com.pelnemex.payment.R.id.rl_payment_2 to googlePayFailed,
                com.pelnemex.payment.R.id.rl_payment_1 to { shadowOf(activity).peekNextStartedActivity() != null })) {
            activity.findViewById<TextView>(R.id.tv_buy_vip)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val sheet = activity.supportFragmentManager.findFragmentByTag("PayBottomDialog") as DialogFragment
            sheet.dialog!!.findViewById<View>(row)!!.performClick()
            waitFor(done)
        }
        val payPal = Robolectric.buildActivity(PayPalH5Activity::class.java, shadowOf(activity).nextStartedActivity)
            .setup().get()
        assertEquals("PayPal", payPal.findViewById<TextView>(com.pelnemex.payment.R.id.tv_title)!!.text.toString())
        val web = payPal.findViewById<WebView>(com.pelnemex.payment.R.id.fwv_webView)!!
        val page = OkHttpClient().newCall(Request.Builder().url(shadowOf(web).lastLoadedUrl).build()).execute()
            .body!!.string()
        val back = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1].replace("&amp;", "&")
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, back))
        shadowOf(Looper.getMainLooper()).idle()
        // The link back ends as a cancel: the PayPal screen closes, with no failure.
        assertTrue(payPal.isFinishing)
        assertFalse(ShadowToast.showedToast(app.getString(R.string.lightpdf__pay_fail)))
        reloadVip()
        assertFalse(GlobalData.isVip())
    }
}
