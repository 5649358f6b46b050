package com.melvovan.lightpdf

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** The checked-in R.java ids, the app's and the libraries', name the same resources in the built table. */
    @Test
    fun checkedInIdsResolveInTheResourceTable() {
        assertEquals("LightPDF", context.getString(R.string.lightpdf__app_name))
        assertEquals("ps_cancel", context.resources.getResourceEntryName(R.string.ps_cancel))
        assertEquals("tv_app_name", context.resources.getResourceEntryName(R.id.tv_app_name))
    }
}
