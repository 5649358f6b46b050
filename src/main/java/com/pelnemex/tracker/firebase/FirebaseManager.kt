/*
 * Sends a fixed set of analytics events to Firebase Analytics. The object's init block starts
 * Firebase with the context from TrackerApplication the first time the object is used, and keeps
 * the FirebaseAnalytics handle only when that returns an app. Each event method checks
 * isInitialized first, so calls are silently dropped when Firebase could not start.
 */
package com.pelnemex.tracker.firebase

import android.os.Bundle
import com.pelnemex.tracker.TrackerApplication
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object FirebaseManager {

    /**
     * Assigned only when initializeApp returned non-null; reading it otherwise would throw, hence
     * the isInitialized guard in every event method.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var firebaseApp: FirebaseApp? = null

    private val isEnabled: Boolean = true

    init {
        initData()
    }

    /**
     * Initializes Firebase
     */
    private fun initData() {
        initFirebase()
    }

    /**
     * Initialize Firebase
     */
    private fun initFirebase() {
        // initializeApp returns null when no Firebase options can be found for the context.
        firebaseApp = FirebaseApp.initializeApp(TrackerApplication.getContext())
        if (firebaseApp != null) firebaseAnalytics = Firebase.analytics
    }

    /**
     * Check if Firebase is initialized
     * @return True if initialized, false otherwise
     */
    private fun isInitialized(): Boolean {
        return firebaseApp != null
    }

    /**
     * Logs user registration event
     */
    fun signUp(method: String? = null) {
        if (isInitialized()) {
            // The bundle stays empty when method is null, so the event is still logged with no
            // method parameter.
            val bundle = Bundle().apply {
                method?.let { putString("method", it) }
            }
            firebaseAnalytics.logEvent("sign_up", bundle)
        }
    }

    /**
     * Logs user login event
     */
    fun login(method: String? = null) {
        if (isInitialized()) {
            val bundle = Bundle().apply {
                method?.let { putString("method", it) }
            }
            firebaseAnalytics.logEvent("login", bundle)
        }
    }

    /**
     * Logs purchase event
     */
    fun purchase() {
        if (isInitialized()) {
            firebaseAnalytics.logEvent("purchase", null)
        }
    }

    /**
     * Logs add to cart event
     */
    fun addToCart() {
        if (isInitialized()) {
            firebaseAnalytics.logEvent("add_to_cart", null)
        }
    }

    /**
     * Logs one day retention event
     */
    fun afOneDayRetention() {
        // Retention events carry no parameters; the null bundle logs only the event name.
        if (isInitialized()) {
            firebaseAnalytics.logEvent("af_d1_retention", null)
        }
    }

    /**
     * Logs one week retention event
     */
    fun afOneWeekRetention() {
        if (isInitialized()) {
            firebaseAnalytics.logEvent("af_w1_retention", null)
        }
    }

    /**
     * Logs begin checkout event
     */
    fun beginCheckout() {
        if (isInitialized()) {
            firebaseAnalytics.logEvent("begin_checkout", null)
        }
    }
}
