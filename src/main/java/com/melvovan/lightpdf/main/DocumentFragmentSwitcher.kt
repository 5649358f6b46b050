/*
 * Shows exactly one of the activity's five document fragments, chosen by
 * activity.selectedDocumentTabIndex. The other four are hidden in the same transaction, so the
 * hide and show changes commit together. Choosing the AI history fragment may also trigger its
 * one-off reload.
 */
package com.melvovan.lightpdf.main

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class DocumentFragmentSwitcher(
    private val context: FragmentActivity,
    private val activity: MainHostComposeActivity,
) : (FragmentContainerView) -> Unit {

    companion object {
        private const val TAG = "MainHostComposeActivity"
    }

    override fun invoke(p1: FragmentContainerView) {
        val fm: FragmentManager = context.supportFragmentManager
        val transaction: FragmentTransaction = fm.beginTransaction()
        transaction.hide(activity.favoriteFragment)
            .hide(activity.transferFragment)
            .hide(activity.cloudFragment)
            .hide(activity.scannerFragment)
            .hide(activity.aiHistoryFragment)
        // Any value other than CLOUD, FAVORITE, SCANNER or TRANSFER falls to the else branch and
        // shows aiHistoryFragment.
        when (activity.selectedDocumentTabIndex.value) {
            MainHostComposeActivity.DocumentModel.CLOUD ->
                transaction.show(activity.cloudFragment)
            MainHostComposeActivity.DocumentModel.FAVORITE ->
                transaction.show(activity.favoriteFragment)
            MainHostComposeActivity.DocumentModel.SCANNER ->
                transaction.show(activity.scannerFragment)
            MainHostComposeActivity.DocumentModel.TRANSFER ->
                transaction.show(activity.transferFragment)
            else -> {
                Log.d(TAG, "AAA show aiHistoryFragment aiNeedRefresh:${activity.aiNeedRefresh}")
                transaction.show(activity.aiHistoryFragment)
                // Data reloads only when the activity has set the flag. The flag is then cleared,
                // so later switches back reuse the loaded data until aiNeedRefresh is set again.
                if (activity.aiNeedRefresh) {
                    activity.aiHistoryFragment.loadData()
                    activity.aiNeedRefresh = false
                    Log.d(TAG, "AAA 111 aiNeedRefresh:${activity.aiNeedRefresh}")
                }
            }
        }
        // Commits even if the activity state was already saved, accepting that this visibility
        // change can be lost on restore.
        transaction.commitAllowingStateLoss()
    }
}
