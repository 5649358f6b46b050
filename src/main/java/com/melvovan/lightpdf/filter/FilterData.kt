/*
 * Wraps a FilterType and maps it to the label and icon a filter picker shows. Both methods use
 * exhaustive when expressions over the enum, so a new FilterType entry stops compilation until
 * each method has a branch for it.
 */
package com.melvovan.lightpdf.filter

import android.content.Context
import com.melvovan.lightpdf.R

data class FilterData(val filterType: FilterType) {

    // 返回过滤器的名称
    fun getFilterName(context: Context): String {
        // Labels come from string resources through the given Context, so they follow the device
        // locale. The Context is needed only for that lookup.
        return when (filterType) {
            // Unlike the other branches, this one returns a fixed literal rather than a resource,
            // so it stays the same in every locale.
            FilterType.FILTER_AI -> {
                "中文极限几字"
            }

            FilterType.FILTER_NONE -> {
                context.getString(R.string.lightpdf__filter_original)
            }

            FilterType.FILTER_ENHANCE -> {
                context.getString(R.string.lightpdf__filter_enhance)
            }

            FilterType.FILTER_CLEAN_SHADOW -> {
                context.getString(R.string.lightpdf__filter_without_shadow)
            }

            FilterType.FILTER_LIGHTLY -> {
                context.getString(R.string.lightpdf__filter_lightly)
            }

            FilterType.FILTER_BLACK_WHITE -> {
                context.getString(R.string.lightpdf__filter_black_white)
            }

            FilterType.FILTER_GRAY -> {
                context.getString(R.string.lightpdf__filter_gray)
            }

            FilterType.FILTER_SAVING -> {
                context.getString(R.string.lightpdf__filter_litter_black)
            }
        }
    }


    // 返回过滤器的资源图标
    fun getFilterResId(): Int {
        // Returns a drawable id and needs no Context. FILTER_AI and FILTER_NONE share the original
        // icon, so they look alike in the picker.
        return when (filterType) {
            FilterType.FILTER_AI -> {
                R.drawable.lightpdf__filter_original
            }

            FilterType.FILTER_NONE -> {
                R.drawable.lightpdf__filter_original
            }

            FilterType.FILTER_ENHANCE -> {
                R.drawable.lightpdf__filter_enhance
            }

            FilterType.FILTER_CLEAN_SHADOW -> {
                R.drawable.lightpdf__filter_without_shadow
            }

            FilterType.FILTER_LIGHTLY -> {
                R.drawable.lightpdf__filter_lightly
            }

            FilterType.FILTER_BLACK_WHITE -> {
                R.drawable.lightpdf__filter_black_white
            }

            FilterType.FILTER_GRAY -> {
                R.drawable.lightpdf__filter_gray
            }

            FilterType.FILTER_SAVING -> {
                R.drawable.lightpdf__filter_little_black
            }
        }
    }


}
