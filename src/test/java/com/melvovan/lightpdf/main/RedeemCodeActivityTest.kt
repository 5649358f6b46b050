/*
 * Tests RedeemCodeActivity against a stub server that is started once per class. Before each test,
 * signIn asks the server's passport endpoint for an anonymous user and saves it through
 * LoginDataManager, so the page runs for a signed-in user. One test waits up to 10 s for the
 * invalid-code toast and then checks that no membership was granted. The other checks the toast
 * for an empty code, which is expected at once with no waiting.
 */
package com.melvovan.lightpdf.main

import android.app.Application
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.VipDataManager
import com.dratalor.commondata.bean.BaseUserInfo
import com.google.gson.Gson
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.GlobalData
import com.pelnemex.account.AccountApplication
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.nio.file.Files

/** Redeeming a code on the app's page against the replacement server, which holds no valid codes. */
@RunWith(RobolectricTestRunner::class)
class RedeemCodeActivityTest {

    /**
     * One server for the whole class, started before the first test and stopped after the last.
     */
    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0, Files.createTempDirectory("redeem-stub").toFile())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** A signed-in user as the account screens leave one: the passport's user with its token, saved. */
    @Before
    fun signIn() {
        val request = Request.Builder()
            .url(server.baseUrl() + "/base/passport/v2/login/anonymous")
            .post(FormBody.Builder().add("device_hash", "redeem-test-device").build())
            .build()
        // A missing body makes !! throw and fails sign-in before any test body runs.
        val body = OkHttpClient().newCall(request).execute().body!!.string()
        // Only the data object of the reply is turned into BaseUserInfo.
        val data = JSONObject(body).getJSONObject("data").toString()
        LoginDataManager.saveDataInfo(Gson().fromJson(data, BaseUserInfo::class.java))
    }

    @Test
    fun aCodeIsRefusedAndMakesNoMember() {
        val activity = Robolectric.buildActivity(RedeemCodeActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_code)!!.setText("ABCD-1234")
        activity.findViewById<TextView>(R.id.tv_active)!!.performClick()
        // The server refuses each code with 13400, which the page names as an invalid code.
        val refused = app.getString(R.string.active_code_error_invalid)
        // Deadline for the refusal; each round idles the main looper so a toast posted from the
        // network callback gets shown.
        val end = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() != refused) {
            // Fails inside the loop once 10 s have passed without the expected text.
            assertTrue("no refusal shown", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A refused code leaves the page open.
        assertFalse(activity.isFinishing)
        // loadVip must succeed, after which the stored VIP status is 0 and GlobalData reports no
        // VIP.
        assertTrue(AccountApplication.getInstance().loadVip(LoginDataManager.getUserInfo(), "test"))
        assertEquals(0, VipDataManager.getVipInfo()!!.status)
        assertFalse(GlobalData.isVip())
    }

    @Test
    fun anEmptyCodeIsRefusedBeforeAnyRequest() {
        val activity = Robolectric.buildActivity(RedeemCodeActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.tv_active)!!.performClick()
        // Checked right after the click with no looper idling, so the toast has to come before any
        // request is made.
        assertEquals(app.getString(R.string.active_code_toast), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
