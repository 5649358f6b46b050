/*
 * Drives sign-up, sign-in, codes, password reset, phone binding, sign-out, deletion and the
 * third-party buttons through the account view models and screens against one StubServer per
 * class. The server's data folder gets gateway.properties with the same id and key that setUp
 * hands to WXGateway.init. The same folder's codes.txt is where code() looks up the codes the
 * server reports sending. Each test starts with cleared login data and makes its own new e-mail
 * account through signUp. Answers are awaited by idling the main looper in await, waitFor or
 * signedIn, and each of these gives up after 15 seconds.
 */
package com.pelnemex.account.viewmodel

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import com.dratalor.account.main.R
import com.dratalor.accountui.ui.activity.AccountLoginActivity
import com.dratalor.accountui.ui.activity.AccountResetPwdActivity
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.bean.BaseUserInfo
import com.pelnemex.account.api.CaptchaApi.CaptchaScene
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.common.business.api.AppConfig
import com.zhy.http.okhttp.model.State
import com.zhy.http.okhttp.safe.WXGateway
import com.pelnemex.data.cipher.CipherLib
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.io.File
import java.nio.file.Files

/**
 * The account jobs through the account view models against the replacement passport service, with the
 * gateway's encryption on (the server holds the same key in its data folder). The device is an overseas one
 * (SIM country 310), where an e-mail account signs in without a phone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "mcc310")
class AccountJobsTest {
    companion object {
        /**
         * This pair is written into the server's gateway.properties and passed to WXGateway.init
         * before every test, so both ends use one id and key.
         */
        private const val GATEWAY_ID = "test-gateway"
        private const val GATEWAY_KEY = "test-gateway-secret"
        private lateinit var server: StubServer
        private lateinit var data: File

        @BeforeClass
        @JvmStatic
        fun startServer() {
            data = Files.createTempDirectory("passport").toFile()
            // Written before start, so the file is already in the folder when the server starts.
            File(data, "gateway.properties").writeText("id=$GATEWAY_ID\nkey=$GATEWAY_KEY\n")
            server = StubServer.start(0, data)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            // Robolectric keeps CipherLib for the next test classes, whose servers hold no gateway key
            for (name in listOf("encKey", "signKey")) {
                // Each of the two fields is made accessible and set to null on the CipherLib
                // object. A name that is not declared there throws NoSuchFieldException and fails
                // the class teardown.
                CipherLib::class.java.getDeclaredField(name).apply { isAccessible = true }.set(CipherLib, null)
            }
        }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit makes a new instance for each test, so this restarts at 0 in every test. Uniqueness of
     * the e-mails rests mainly on nanoTime.
     */
    private var serial = 0

    @Before
    fun setUp() {
        // androidx.startup 的初始化在同一 JVM 的前一个测试类里已跑过，不会再跑：按本设备重读分发地区
        AppConfig.init(app)
        WXGateway.init(app, GATEWAY_ID, GATEWAY_KEY)
        // Clears any user a previous test stored, so signedIn only passes once this test's own
        // call has stored the user.
        LoginDataManager.clearDataInfo()
    }

    /** Waits for the call's answer: its data, or null when the state turns to an error. */
    private fun <T> await(data: LiveData<T>, state: LiveData<State>): T? {
        // The loop idles the main looper so posted LiveData values land, then checks the data
        // before the state. If both are set, the data wins. With 20 ms sleeps that is roughly 750
        // rounds before the timeout throws.
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            data.value?.let { return it }
            if (state.value is State.Error) return null
            Thread.sleep(20)
        }
        throw AssertionError("no answer")
    }

    /**
     * The cast fails with an exception when the state is anything other than an error (for example
     * a success), which fails the calling test.
     */
    private fun error(state: LiveData<State>) = state.value as State.Error

    /** Taps as a user does: the account screens ignore a tap within a second of the last one. */
    private fun tap(view: View) {
        // 1100 ms keeps every tap 100 ms past the one-second window, so two taps in a row are
        // never ignored.
        Thread.sleep(1100)
        view.performClick()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        // Unlike await, done() is checked before any idling, so a condition that already holds
        // returns at once. The timeout is checked before each idle.
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The last code the server "sent" to an account for a scene. */
    private fun code(account: String, scene: CaptchaScene): String =
        File(data, "codes.txt").readLines().last { it.startsWith("$account ${scene.scene} ") }.substringAfterLast(' ')

    private fun sendEmailCode(email: String, scene: CaptchaScene): String {
        val vm = AccountCaptchaViewModel(scene)
        vm.getEmailCaptcha(email)
        // Asserting the send succeeded before reading codes.txt makes a refused send fail here
        // rather than as a missing line in the file.
        assertEquals(true, await(vm.liveData, vm.state))
        return code(email, scene)
    }

    /** Waits until the signed-in user that the app keeps is the one with this e-mail. */
    private fun signedIn(email: String): BaseUserInfo {
        val end = System.currentTimeMillis() + 15000
        // A null user gives a null e-mail, which never matches, so the loop keeps waiting.
        while (LoginDataManager.getUserInfo()?.email != email) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("not signed in as $email")
            Thread.sleep(20)
        }
        // The loop ends only once the stored user has this e-mail, so the !! holds unless the user
        // is cleared between the two reads.
        return LoginDataManager.getUserInfo()!!
    }

    private fun signUp(password: String = "secret1"): String {
        val email = "user${System.nanoTime()}${serial++}@example.com"
        val code = sendEmailCode(email, CaptchaScene.SCENE_REGISTER)
        val vm = AccountRegisterViewModel(app)
        vm.registerByEmailCaptcha(email, password, code)
        assertEquals(email, await(vm.liveData, vm.state)!!.email)
        // 注册后自动登录（后台保存），等它落定
        signedIn(email)
        return email
    }

    private fun login(email: String, password: String): AccountLoginViewModel {
        val vm = AccountLoginViewModel(app)
        vm.loginByAccountPassword(email, password)
        // The answer is ignored here; callers read liveData or state afterwards, where a refusal
        // shows as State.Error.
        await(vm.liveData, vm.state)
        return vm
    }

    @Test
    fun signUpWithEmailCodeSignsIn() {
        val user = signedIn(signUp())
        // The signed-up user's id is the token's second comma-separated field.
        assertEquals(user.user_id, user.api_token.split(",")[1])
    }

    @Test
    fun signUpTwiceIsRefused() {
        val email = signUp()
        val vm = AccountCaptchaViewModel(CaptchaScene.SCENE_REGISTER)
        vm.getEmailCaptcha(email)
        await(vm.liveData, vm.state)
        // A second register code for an address already signed up is refused with status 11020, so
        // await gives null.
        assertEquals(11020, error(vm.state).status)
    }

    @Test
    fun signInWithPassword() {
        val email = signUp("secret1")
        // Clearing first means signedIn can only pass after the password login stores the user
        // again.
        LoginDataManager.clearDataInfo()
        login(email, "secret1")
        assertEquals(email, signedIn(email).email)
    }

    @Test
    fun wrongPasswordIsRefusedWithItsMessage() {
        val email = signUp("secret1")
        val vm = login(email, "wrong12")
        assertEquals(11040, error(vm.state).status)
        // The helper turns status 11040 into the password-error toast. Idling the looper lets the
        // toast be shown before ShadowToast reads it.
        ErrorToastHelper.doStateError(app, error(vm.state))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.account_password_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun signInWithCode() {
        val email = signUp()
        LoginDataManager.clearDataInfo()
        val vm = AccountLoginViewModel(app)
        vm.loginByEmailCaptcha(email, sendEmailCode(email, CaptchaScene.SCENE_LOGIN))
        await(vm.liveData, vm.state)
        assertEquals(email, signedIn(email).email)
    }

    @Test
    fun codeIsGoodOnce() {
        val email = signUp()
        val code = sendEmailCode(email, CaptchaScene.SCENE_LOGIN)
        val first = AccountLoginViewModel(app)
        first.loginByEmailCaptcha(email, code)
        assertTrue(await(first.liveData, first.state) != null)
        val again = AccountLoginViewModel(app)
        again.loginByEmailCaptcha(email, code)
        await(again.liveData, again.state)
        assertEquals(11070, error(again.state).status)
    }

    @Test
    fun codeForUnknownAccountIsRefused() {
        val vm = AccountCaptchaViewModel(CaptchaScene.SCENE_LOGIN)
        // The empty-address check is local and gives CHECK_TYPE_MAIN_NULL. An unknown address only
        // fails at the server, with 11000.
        assertEquals(AccountCaptchaViewModel.CHECK_TYPE_MAIN_NULL, vm.checkEmailLegality(""))
        vm.getEmailCaptcha("nobody@example.com")
        await(vm.liveData, vm.state)
        assertEquals(11000, error(vm.state).status)
    }

    /** Forgot password, on its screen: the reset code from codes.txt is checked, then the new password is set. */
    @Test
    fun resetPasswordWithCode() {
        val email = signUp("secret1")
        LoginDataManager.clearDataInfo()
        val activity = Robolectric.buildActivity(AccountResetPwdActivity::class.java).setup().get()
        // requireView throws if the fragment's view is not created yet. The tag lookup and !! fail
        // the test if the fragment is missing.
        val verify = activity.supportFragmentManager.findFragmentByTag("ResetCaptchaVerifyFragment")!!.requireView()
        verify.findViewById<EditText>(R.id.et_account).setText(email)
        tap(verify.findViewById(R.id.tv_captcha_get))
        val sent = app.getString(R.string.account_bind_captcha_success)
        // The code is read only after the sent toast appears, so the server has answered the send
        // by then.
        waitFor { ShadowToast.getTextOfLatestToast() == sent }
        verify.findViewById<EditText>(R.id.et_captcha).setText(code(email, CaptchaScene.SCENE_RESET_PWD))
        tap(verify.findViewById(R.id.tv_login))
        val newPassword = activity.supportFragmentManager.findFragmentByTag("ResetNewPwdFragment")!!
        // The new-password fragment already exists but stays hidden until the code check passes.
        waitFor { !newPassword.isHidden }
        newPassword.requireView().findViewById<EditText>(R.id.et_password).setText("secret2")
        tap(newPassword.requireView().findViewById(R.id.tv_submit))
        // The screen finishes itself after the password is set. The old password then fails with
        // 11040 and the new one gives data.
        waitFor { activity.isFinishing }
        assertEquals(app.getString(R.string.account_change_password_success), ShadowToast.getTextOfLatestToast())
        assertEquals(11040, error(login(email, "secret1").state).status)
        assertTrue(login(email, "secret2").liveData.value != null)
    }

    @Test
    fun bindPhone() {
        val user = signedIn(signUp())
        val captcha = AccountCaptchaViewModel(CaptchaScene.SCENE_BIND)
        // The phone is "139" plus the last 8 digits of nanoTime, zero-padded. For example,
        // 1234567890123 % 100000000 = 67890123 gives "13967890123", and 5 gives "13900000005".
        val phone = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
        captcha.getPhoneCaptcha(phone)
        assertEquals(true, await(captcha.liveData, captcha.state))
        val vm = AccountBindViewModel(app)
        // Phone codes are recorded under the account "CN-" plus the number.
        vm.bindPhone(user.user_id, user.api_token, phone, code("CN-$phone", CaptchaScene.SCENE_BIND), false)
        assertEquals(phone, await(vm.bindingLiveData, vm.bindingState)!!.telephone)
        // Binding updates the stored user's phone but keeps the same token.
        assertEquals(phone, LoginDataManager.getUserInfo()!!.telephone)
        assertEquals(user.api_token, LoginDataManager.getUserInfo()!!.api_token)
    }

    /** A login-state observer that its screen removes hears no later state. */
    @Test
    fun aRemovedLoginObserverHearsNoMore() {
        val screen = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val heard = mutableListOf<LoginStateEvent>()
        val observer = Observer<LoginStateEvent> { heard += it }
        // The screen is the lifecycle owner. The observer is removed before any state is sent, and
        // idling the looper flushes any delivery before the list is checked.
        LoginNotifyManager.observer(screen, observer)
        LoginNotifyManager.removeObserver(observer)
        LoginNotifyManager.notifyState(LoginStateEvent.LoginCancel(false, "email"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<LoginStateEvent>(), heard)
    }

    @Test
    fun signOutEndsTheToken() {
        val user = signedIn(signUp())
        val vm = AccountLogoutViewModel()
        vm.logoutAccount(user.api_token)
        assertEquals(true, await(vm.liveData, vm.state))
        val again = AccountLogoutViewModel()
        again.logoutAccount(user.api_token)
        await(again.liveData, again.state)
        // The token ended by the first logout is refused with 401 on the second.
        assertEquals(401, error(again.state).status)
    }

    @Test
    fun deleteAccountAsksForThePassword() {
        val email = signUp("secret1")
        val user = signedIn(email)
        val first = AccountUnRegisterViewModel()
        first.unRegisterAccount(user.api_token, user.user_id)
        await(first.liveData, first.state)
        // Without a password the deletion is refused with -228, and with a wrong one with -205.
        // Only the right password gives true.
        assertEquals(-228, error(first.state).status)
        val wrong = AccountUnRegisterViewModel()
        wrong.unRegisterAccount(user.api_token, user.user_id, "wrong12")
        await(wrong.liveData, wrong.state)
        assertEquals(-205, error(wrong.state).status)
        val right = AccountUnRegisterViewModel()
        right.unRegisterAccount(user.api_token, user.user_id, "secret1")
        assertEquals(true, await(right.liveData, right.state))
        // After deletion, signing in answers 11000, the same status an unknown account gets.
        assertEquals(11000, error(login(email, "secret1").state).status)
    }

    /** The sign-in screen's Google and Facebook buttons run their SDKs, which end in their own failure paths here. */
    @Test
    fun googleAndFacebookButtonsEndInTheirSdksFailure() {
        AccountLoginActivity.start(app, "", "", true)
        // start() only records the intent under Robolectric. nextStartedActivity takes that
        // intent, so the screen is built with the same extras.
        val screen = Robolectric.buildActivity(AccountLoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        tap(screen.findViewById(R.id.rl_login_google))
        // The Google tap ends in the toast for missing Google services.
        assertEquals(app.getString(R.string.account__not_install_google_services), ShadowToast.getTextOfLatestToast())
        tap(screen.findViewById(R.id.rl_login_facebook))
        // Facebook's own login screen takes over (no Facebook app here; its web login needs the network)
        assertEquals("com.facebook.FacebookActivity", shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
