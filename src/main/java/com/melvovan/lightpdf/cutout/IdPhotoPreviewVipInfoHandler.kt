/*
 * Handles the VIP info result for the ID photo preview. A status of 1 saves the photo through the
 * activity's idPhotoView at the certificate type's pixel size. If that save returns a null URI, a
 * toast is shown and the handler stops. Otherwise a dialog that cannot be dismissed offers two
 * choices: open the gallery or go back. Both choices post true on canChangeModelAndClearData and
 * finish the activity. Any other status opens VipActivity with the id_photo_limit tag.
 */
package com.melvovan.lightpdf.cutout

import android.content.Intent
import android.widget.Toast
import com.pelnemex.common.event.LiveEventBus
import com.dratalor.commondata.bean.VipInfo
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.LaunchUtil
import com.melvovan.lightpdf.scanner.activity.camera.ComposeCameraUI
import com.melvovan.lightpdf.user.vip.VipActivity
import kotlin.math.roundToInt

internal class IdPhotoPreviewVipInfoHandler(
    private val certPicType: ComposeCameraUI.CertPicType,
    private val activity: IdPhotoPreviewActivity
) :
    (VipInfo) -> Unit {
    override fun invoke(info: VipInfo) {
        if (info.status == 1) {
            val size = certPicType.pxSize
            // Pixel sizes are rounded to whole pixels. For example, a width of 295.6 becomes 296
            // and a height of 413.4 becomes 413.
            val saveWidth = size.width.roundToInt()
            val saveHeight = size.height.roundToInt()
            val saveUri = activity.idPhotoView.saveIDPhotoToGallery(
                saveWidth,
                saveHeight,
                true,
                true
            )
            // A null URI means nothing was saved, so no dialog appears and the activity stays
            // open.
            if (saveUri == null) {
                Toast.makeText(
                    activity,
                    R.string.lightpdf__network_error,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            //提示框
            val dialog = NormalTipsDialog(
                activity, NormalTipsDialog.NormalDialogModel(
                    activity.getString(R.string.lightpdf__save_cert_dialog_tips),
                    activity.getString(R.string.lightpdf__save_cert_dialog_to_album),
                    activity.getString(R.string.lightpdf__save_cert_dialog_back)
                ),
                object : NormalDialogCallback {
                    override fun onSure() {
                        LiveEventBus.get().with("canChangeModelAndClearData").postValue(true)
                        activity.finish()

                        //跳转相册
                        try {
                            val intent = Intent(Intent.ACTION_MAIN).apply {
                                addCategory(Intent.CATEGORY_APP_GALLERY)
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            // If no app handles the gallery intent, startActivity throws, and the
                            // saved image is offered through a share instead.
                            LaunchUtil.shareImage(activity, arrayListOf(saveUri))
                        }
                    }

                    override fun onCancel() {
                        LiveEventBus.get().with("canChangeModelAndClearData").postValue(true)
                        activity.finish()
                    }
                })
            // With both flags off, back presses and outside touches are ignored, so the user
            // closes the dialog through onSure or onCancel.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        } else {
            VipActivity.startActivity(activity, "id_photo_limit")
        }
    }
}
