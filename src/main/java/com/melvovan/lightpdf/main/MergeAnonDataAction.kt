/*
 * Merges the anonymous user's cloud data into the signed-in account once login completes, then
 * clears anonymous state and refreshes the activity.
 */
package com.melvovan.lightpdf.main

import android.util.Log
import com.melvovan.lightpdf.common.api.CloudApi
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.login.AnonLoginManager

class MergeAnonDataAction(private val activity: MainHostComposeActivity) : () -> Unit {
    override fun invoke() {
        try {
            // Poll the login state, giving up after 10 tries
            var sleepCount = 0
            // This can block the calling thread for about 3.3 seconds (11 sleeps of 300 ms), so
            // keep it off the main thread.
            while (!GlobalData.isLogin()) {
                Thread.sleep(300)
                if (++sleepCount > 10) return
            }
            Log.d("MainDocumentFragment", "start merge!")
            // The second merge runs only if the first succeeds, and any failure skips clearing the
            // cache.
            val result = CloudApi().mergeAnonUserDataToUser() && CloudApi().mergeChatDocDataToUser()
            if (result) {
                AnonLoginManager.clearCache()
                activity.refreshView()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
