/*
 * Click callback that hands back the tapped view with its bound data item of type T.
 */
package com.melvovan.lightpdf.common.interface_

import android.view.View

interface ViewBinderCallback <T> {
    fun onClick(view: View, data: T)
}
