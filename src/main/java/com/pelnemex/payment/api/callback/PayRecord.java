/*
 * Posts an empty parameter map to a LiveEventBus channel when a payment succeeds.
 */
package com.pelnemex.payment.api.callback;

import com.pelnemex.common.event.LiveEventBus;

import java.util.HashMap;

public class PayRecord {
    public static void onPaySuccessRecord() {
        HashMap<String, Object> params = new HashMap<>();
        LiveEventBus.get().with("flyer_conversion_purchase").postValue(params);
    }
}
