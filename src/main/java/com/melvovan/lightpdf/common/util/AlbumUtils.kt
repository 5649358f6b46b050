/*
 * Opens a portrait-locked, image-only picker and returns the paths of the chosen files through
 * callbacks. openGallery builds the selector chain, and getUIStyle supplies its look. A sandbox
 * engine copies each pick into app storage. The permission listener shows a tips dialog while
 * PermissionX asks the user. Results reach successBlock as a list of non-empty paths, and
 * cancelBlock runs if the user backs out.
 */
package com.melvovan.lightpdf.common.util

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.pelnemex.common.business.premission.PermissionTipsDialogFragment
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener
import com.luck.picture.lib.interfaces.OnRequestPermissionListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.luck.picture.lib.utils.DensityUtil
import com.luck.picture.lib.utils.SandboxTransformUtils
import com.permissionx.guolindev.PermissionX
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.myglide.GlideEngine

/**
 * A maxSelectNum of 1 switches the picker to single-pick behaviour, a maxFileSize of 0 or less
 * sets no size limit, and cancelBlock may be omitted.
 */
fun openGallery(
    context: Context,
    maxSelectNum: Int = 100,
    maxFileSize: Long = 0,
    successBlock: (List<String>) -> Unit,
    cancelBlock: (() -> Unit)? = null
) {
    val openGalleryEngine =
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .apply {
                // Only a positive limit is applied, so the default of 0 leaves the picker's own
                // size setting untouched.
                if (maxFileSize > 0) {
                    setSelectMaxFileSize(maxFileSize)
                }
            }
    // With maxSelectNum 1 the picker uses single mode and returns right after one pick. Any other
    // count gives multiple mode with fast sliding selection. The sandbox engine reports each
    // source path together with its copy made by copyPathToSandbox.
    openGalleryEngine.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        .setSelectorUIStyle(PictureSelectorStyle())
        .setImageEngine(GlideEngine.createGlideEngine())
        .isDirectReturnSingle(maxSelectNum == 1)
        .setSelectionMode(if (maxSelectNum == 1) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)
        .isFastSlidingSelect(maxSelectNum != 1)
        .isMaxSelectEnabledMask(true)
        .setSelectorUIStyle(getUIStyle(context))
        .setMaxSelectNum(maxSelectNum)
        .setSandboxFileEngine { context, srcPath, mineType, call ->
            call?.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType))
        }
        .setPermissionsInterceptListener(object : OnPermissionsInterceptListener {
            // Returns true only if every requested permission passes checkSelfPermission, and
            // stops at the first denied one. A null permissions array or fragment makes the !!
            // throw.
            override fun hasPermissions(fragment: Fragment?, permissions: Array<out String>?): Boolean {
                for (permission in permissions!!) {
                    if (ContextCompat.checkSelfPermission(
                            fragment!!.requireContext(),
                            permission
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return false
                    }
                }
                return true
            }

            override fun requestPermission(
                fragment: Fragment?,
                permissions: Array<out String>?,
                call: OnRequestPermissionListener?
            ) {
                // With a null fragment nothing is shown or requested, and call is never invoked.
                if (fragment != null) {
                    // The tips dialog uses the camera permission title and detail strings and
                    // stays on screen while the system request runs.
                    val permissionDialog = PermissionTipsDialogFragment.getInstance(
                        fragment.getString(R.string.ds__camera_permission_title),
                        fragment.getString(R.string.ds__camera_permission_detail)
                    )
                    permissionDialog.show(
                        fragment.parentFragmentManager,
                        "PermissionTipsDialogFragment"
                    )
                    // The outcome goes back to the picker through call with the allGranted flag,
                    // and the tips dialog is then dismissed whether or not the permissions were
                    // granted.
                    PermissionX.init(fragment)
                        .permissions(permissions?.toList() ?: emptyList())
                        .request { allGranted, _, _ ->
                            call?.onCall(permissions, allGranted)
                            permissionDialog.dismiss()
                        }
                }
            }
        })
        .forResult(object : OnResultCallbackListener<LocalMedia> {
            // Each item gives its sandbox path if there is one, else its real path, and null or
            // empty paths are dropped. For example, three picks where one has neither path yield a
            // list of two.
            override fun onResult(result: ArrayList<LocalMedia>?) {
                val paths = mutableListOf<String>()
                result?.forEach {
                    val availablePath = it?.sandboxPath ?: it?.realPath
                    if (!availablePath.isNullOrEmpty()) {
                        paths.add(availablePath)
                    }
                }
                // This also runs when result is null, in which case it passes an empty list.
                successBlock.invoke(paths)
            }

            override fun onCancel() {
                cancelBlock?.invoke()
            }
        })
}

/**
 * Builds the picker theme from three parts: the main grid and selection style, the title bar, and
 * the bottom preview bar. These are then combined into one PictureSelectorStyle.
 */
private fun getUIStyle(context: Context): PictureSelectorStyle {
    val mainStyle = SelectMainStyle().apply {
        isSelectNumberStyle = true
        isPreviewSelectNumberStyle = false
        isPreviewDisplaySelectGallery = true
        setSelectBackground(R.drawable.lightpdf__picture_selector_num_bg)
        setPreviewSelectBackground(R.drawable.lightpdf__convert_checkbox)
        setSelectNormalBackgroundResources(com.luck.picture.lib.R.drawable.ps_select_complete_normal_bg)
        setSelectNormalTextColor(ContextCompat.getColor(context, com.luck.picture.lib.R.color.ps_color_53575e))
        setSelectNormalText(R.string.ps_send)
        adapterPreviewGalleryBackgroundResource = com.melvovan.lightpdfcloud.R.drawable.ps_preview_gallery_bg
        // dip2px scales by screen density, so 52 dp becomes 156 px on a density of 3.
        adapterPreviewGalleryItemSize = DensityUtil.dip2px(context, 52f)
        setPreviewSelectText(R.string.ps_select)
        previewSelectTextSize = 14
        previewSelectTextColor = ContextCompat.getColor(context, com.melvovan.lightpdfcloud.R.color.ps_color_white)
        // The right margin of the preview select text is converted the same way, so 6 dp becomes
        // 18 px at density 3.
        previewSelectMarginRight = DensityUtil.dip2px(context, 6f)
        selectBackgroundResources = R.drawable.lightpdf__picture_selector_complete_bg
        setSelectText(R.string.ps_send_num)
        selectTextColor = ContextCompat.getColor(context, com.melvovan.lightpdfcloud.R.color.ps_color_white)
        mainListBackgroundColor = ContextCompat.getColor(context, com.melvovan.lightpdfcloud.R.color.ps_color_black)
        isCompleteSelectRelativeTop = true
        isPreviewSelectRelativeBottom = true
        isAdapterItemIncludeEdge = false
    }
    val titleBarStyle = TitleBarStyle().apply {
        // The title bar has no cancel button and puts the album title on the left, using the
        // library's own drawables.
        isHideCancelButton = true
        isAlbumTitleRelativeLeft = true
        titleAlbumBackgroundResource = com.luck.picture.lib.R.drawable.ps_album_bg
        titleDrawableRightResource = com.luck.picture.lib.R.drawable.ps_ic_grey_arrow
        previewTitleLeftBackResource = com.luck.picture.lib.R.drawable.ps_ic_normal_back
    }
    val bottomNavBarStyle = BottomNavBarStyle().apply {
        // The bottom bar's colours and texts come from both the library's and the app's resource
        // sets, and the completed-count tip is turned off.
        bottomPreviewNarBarBackgroundColor =
            ContextCompat.getColor(context, com.luck.picture.lib.R.color.ps_color_half_grey)
        setBottomPreviewNormalText(R.string.ps_preview)
        bottomPreviewNormalTextColor =
            ContextCompat.getColor(context, com.melvovan.lightpdfcloud.R.color.ps_color_9b)
        setBottomPreviewNormalTextSize(16)
        isCompleteCountTips = false
        setBottomPreviewSelectText(R.string.ps_preview_num)
        bottomPreviewSelectTextColor =
            ContextCompat.getColor(context, com.melvovan.lightpdfcloud.R.color.ps_color_white)
    }
    // The three styles built above replace the defaults of a fresh PictureSelectorStyle.
    return PictureSelectorStyle().apply {
        this.titleBarStyle = titleBarStyle
        this.bottomBarStyle = bottomNavBarStyle
        this.selectMainStyle = mainStyle
    }
}
