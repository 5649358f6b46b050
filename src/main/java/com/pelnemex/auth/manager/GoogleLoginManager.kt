/*
 * Runs Google Sign-In and passes the resulting ID token into the shared auth flow. The sign-in
 * options are built once at object creation, requesting an ID token for GOOGLE_APP_ID plus the
 * email. doPlatformLogin checks for Play services, signs the client out, then starts the sign-in
 * activity with REQUEST_CODE. setOnActivityResult handles only that code: success stores the token
 * and calls startAuthLogin, while a null account, a cancel and other API errors each go to their
 * own callback.
 */
package com.pelnemex.auth.manager

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import com.pelnemex.account.base.R
import com.pelnemex.auth.thirdlogin.GoogleAuthLogin
import com.pelnemex.auth.util.AuthUtil
import com.pelnemex.auth.util.Constant
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener

object GoogleLoginManager : WXBaseLoginManager<GoogleAuthLogin>(GoogleAuthLogin()) {

    private var googleToken: String? = null
    /**
     * Assigned in init, so it is set before any member uses it.
     */
    private lateinit var gso: GoogleSignInOptions
    /**
     * Must match the check in setOnActivityResult; results with any other code are ignored.
     */
    private const val REQUEST_CODE = 100

    init {
        initGoogle()
    }

    private fun initGoogle() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(Constant.AccountLoginConfig.GOOGLE_APP_ID)
            .requestEmail()
            .build()
    }

    override fun getLoginMethod(): String {
        return "google"
    }


    override fun doPlatformLogin(activity: Activity) {
        if (!AuthUtil.isGoogleServicesInstalled(activity)) {
            //未找到 playservice
            Toast.makeText(activity,R.string.account__not_install_google_services, Toast.LENGTH_SHORT).show()
            return
        }
        val mGoogleSignInClient = GoogleSignIn.getClient(activity, gso)
        // Signing out first prevents silent reuse of the last account; the sign-in intent is
        // launched only after sign-out completes.
        mGoogleSignInClient.signOut().addOnCompleteListener(activity, OnCompleteListener {
            val signInIntent = mGoogleSignInClient.signInIntent
            activity.startActivityForResult(signInIntent, REQUEST_CODE)
        })
    }

    override fun setOnActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == REQUEST_CODE) {
            // The Task returned from this call is always completed, no need to attach a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
            try {
                val account = task.getResult(ApiException::class.java)
                if (account == null) {
                    doOnAccountIsNullCallback()
                    return
                }
                // idToken can be null, which setAndCheckAuthLoginParam later rejects.
                googleToken = account.idToken
                startAuthLogin()
            } catch (e: ApiException) {
                e.printStackTrace()
                // Only a user cancel goes to the cancel callback; every other status code becomes
                // a failure, with the code as text.
                if(e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED){
                    doOnCancelCallback()
                    return
                }
                doOnFailureCallback(e.statusCode.toString(), e.message)
            }
        }
    }

    /**
     * Returns false for a null or empty token.
     */
    override fun setAndCheckAuthLoginParam(authLogin: GoogleAuthLogin): Boolean {
        googleToken?.takeIf { it.isNotEmpty() }?.let {
            authLogin.setToken(it)
        } ?: kotlin.run {
            return false
        }
        return true
    }
}
