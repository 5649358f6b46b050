/*
 * Gates a hidden settings dialog: openEggShell counts calls and shows EggShellDialog on the fifth,
 * tenth and so on, while checkPassword compares input with a string built from the current local
 * date and hour.
 */
package com.pelnemex.common.business.utils.shell

import android.content.Context
import androidx.annotation.MainThread
import java.util.Calendar

class EggShellUtils {

    companion object {
        /**
         * 密码规则：年.月.日.时.年+月+日+时
         */
        fun checkPassword(password: String): Boolean {
            val calendar = Calendar.getInstance()

            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            // With month 3 (Calendar.MONTH is zero-based, hence the +1), day 7 and hour 14, the
            // expected string is year.3.7.14 followed by a dot and year + 24; fields are not
            // zero-padded.
            return password == "$year.$month.$day.$hour.${year + month + day + hour}"
        }

        const val maxCount = 5
        var clickCount = 0

        @MainThread
        fun openEggShell(context: Context) {
            // The counter is static and only reset on reaching maxCount, so calls spread over time
            // still add up; it is not synchronized, hence the main-thread rule.
            clickCount++
            if(clickCount >= maxCount) {
                clickCount = 0
                val eggShellDialog = EggShellDialog(context)
                eggShellDialog.show()
            }
        }
    }
}
