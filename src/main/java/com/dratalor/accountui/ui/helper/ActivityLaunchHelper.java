/*
 * Starts and finishes activities with the account module's horizontal slide transitions. Each
 * start and finish method does nothing when the activity is null or already finishing, so repeated
 * finish requests, including one posted by delayedFinish, are ignored.
 */
package com.dratalor.accountui.ui.helper;

import android.app.Activity;
import android.content.Intent;

import com.pelnemex.common.HandlerUtil;
import com.dratalor.account.main.R;

public class ActivityLaunchHelper {


    public static void startActivityWithAnimation(Activity activity, Intent intent) {
        if (activity == null || isActivityFinishing(activity)) {
            return;
        }
        activity.startActivity(intent);
        // Called right after the start call so the transition applies to it: the new screen enters
        // from the right while the current one leaves to the left.
        activity.overridePendingTransition(R.anim.account_translate_right_in, R.anim.account_translate_left_out);
    }

    public static void startActivityForResultWithAnimation(Activity activity, Intent intent, int requestCode) {
        if (activity == null || isActivityFinishing(activity)) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.account_translate_right_in, R.anim.account_translate_left_out);
    }

    public static void finishWithAnimation(Activity activity) {
        if (activity == null || isActivityFinishing(activity)) {
            return;
        }
        activity.finish();
        // The reverse pair: the previous screen comes back from the left while this one exits to
        // the right.
        activity.overridePendingTransition(R.anim.account_translate_left_in, R.anim.account_translate_right_out);

    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }


    /**
     * Runs on the main handler after millis milliseconds; the null and finishing check happens
     * when the runnable runs, not when it is posted.
     */
    public static void delayedFinish(Activity activity, int millis){
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityLaunchHelper.finishWithAnimation(activity);
            }
        }, millis);
    }
}
