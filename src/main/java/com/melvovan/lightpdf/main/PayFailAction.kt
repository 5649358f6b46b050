/*
 * Handles a failed purchase on the recommend screen by always showing a generic failure toast,
 * then parsing the error text as JSON and choosing a follow-up by its code. Code -2 offers a
 * dialog whose confirm opens the store page for Google Play services. Code 3 offers a dialog that
 * launches the Play Store app. Any other code shows a network error toast with the error's message
 * appended.
 */
package com.melvovan.lightpdf.main

import android.content.Intent
import com.pelnemex.common.util.ToastUtil
import com.google.gson.Gson
import com.pelnemex.common.GooglePlayUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.user.vip.VipActivity

class PayFailAction(
    private val activity: RecommendActivity,
    private val errMsg: String,
) :
    () -> Unit {
    override fun invoke() {
        // Shown before parsing, so the user sees the failure even when errMsg is not valid JSON.
        ToastUtil.showCenter(activity, activity.getString(R.string.lightpdf__pay_fail))
        try {
            // Gson returns null for empty input and throws on malformed JSON; the outer catch
            // absorbs the throw, so only the first toast appears.
            val errData = Gson().fromJson(errMsg, VipActivity.PayErrorMessageData::class.java)
            errData?.let {
                when (it.code) {
                    // Google Play services too old
                    -2 -> {
                        NormalTipsDialog(
                            activity,
                            NormalTipsDialog.NormalDialogModel(
                                activity.getString(R.string.lightpdf__pay_error_sdk_version_too_low),
                                activity.getString(R.string.lightpdf__update),
                                activity.getString(R.string.lightpdf__cancel)
                            ),
                            object : NormalDialogCallback {
                                override fun onSure() {
                                    // Opens the store listing for the Google Play services package
                                    // so the user can update it.
                                    GooglePlayUtil.jumpToAppStore(activity, "com.google.android.gms")
                                }

                                override fun onCancel() {
                                }
                            }
                        ).show()
                    }
                    // Google account problem
                    3 -> {
                        NormalTipsDialog(
                            activity,
                            NormalTipsDialog.NormalDialogModel(
                                activity.getString(R.string.lightpdf__pay_error_account_error),
                                activity.getString(R.string.lightpdf__go_to),
                                activity.getString(R.string.lightpdf__cancel)
                            ),
                            object : NormalDialogCallback {
                                override fun onSure() {
                                    // open the Google Play app
                                    try {
                                        val appName = "com.android.vending"
                                        val intent: Intent? =
                                            activity.packageManager.getLaunchIntentForPackage(appName)
                                        // getLaunchIntentForPackage returns null when the Play
                                        // Store app is not installed or has no launch entry; a
                                        // toast is shown instead of a launch.
                                        if (intent == null) {
                                            ToastUtil.showCenter(
                                                activity,
                                                activity.getString(R.string.lightpdf__go_google_play_failed)
                                            )
                                            return
                                        }

                                        // NEW_TASK with RESET_TASK_IF_NEEDED brings up the Play
                                        // Store in its own task, reset to its launch state if that
                                        // task already exists.
                                        intent.flags =
                                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                        activity.startActivity(intent)
                                    } catch (e: Exception) {
                                        // startActivity can still throw, for example
                                        // ActivityNotFoundException, so the same failure toast is
                                        // shown.
                                        e.printStackTrace()
                                        ToastUtil.showCenter(
                                            activity,
                                            activity.getString(R.string.lightpdf__go_google_play_failed)
                                        )
                                    }
                                }

                                override fun onCancel() {
                                }
                            }
                        ).show()
                    }
                    else -> {
                        // For any other code, e.g. 5 with message "timeout", the toast reads the
                        // network error text, a line break, then "detail:timeout".
                        ToastUtil.showCenter(
                            activity,
                            activity.getString(R.string.lightpdf__network_error) + "\ndetail:" + it.message
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Parse failures are only logged; no dialog or extra toast follows.
            e.printStackTrace()
        }
    }

}
