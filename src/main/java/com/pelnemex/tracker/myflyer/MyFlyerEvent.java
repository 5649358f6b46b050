/*
 * Entry points that each fire one attribution event through MyFlyerClient without a listener and,
 * except for activation, mirror it to FirebaseManager. Each call returns at once; the attribution
 * post runs later on a worker and is skipped when no valid record is held.
 */
package com.pelnemex.tracker.myflyer;

import com.pelnemex.tracker.firebase.FirebaseManager;

import java.util.HashMap;

public class MyFlyerEvent {

    private static final String TAG = "MyFlyerEvent";

    public static void trackActivateEvent() {
        MyFlyerClient.postEvent(MyFlyerClient.ActionEvent.activate);
    }

    public static void trackCartEvent() {
        MyFlyerClient.postEvent(MyFlyerClient.ActionEvent.cart);
        FirebaseManager.INSTANCE.addToCart();
    }

    public static void trackCheckoutEvent() {
        MyFlyerClient.postEvent(MyFlyerClient.ActionEvent.checkout);
        FirebaseManager.INSTANCE.beginCheckout();
    }

    public static void trackLoginEvent(String loginSource) {
        MyFlyerClient.postEvent(MyFlyerClient.ActionEvent.login);
        FirebaseManager.INSTANCE.login(loginSource);
    }

    public static void trackPurchaseEvent() {
        // The map is empty, so getParamJson leaves out the data object and the body matches the
        // one sent by the no-map overloads.
        HashMap<String, Object> dataMap = new HashMap<>();
        MyFlyerClient.postEvent(MyFlyerClient.ActionEvent.purchase, dataMap);
        FirebaseManager.INSTANCE.purchase();
    }

    public static void trackRegisterEvent(String signUpSource) {
        MyFlyerClient.postEvent(MyFlyerClient.ActionEvent.register);
        FirebaseManager.INSTANCE.signUp(signUpSource);
    }
}
