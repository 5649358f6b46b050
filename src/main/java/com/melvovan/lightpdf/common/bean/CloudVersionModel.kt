/*
 * Parcelable update-check result; Parcelize generates the parceling for both fields.
 */
package com.melvovan.lightpdf.common.bean

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class CloudVersionModel(val need_update: Int, val page_version: String) : Parcelable
