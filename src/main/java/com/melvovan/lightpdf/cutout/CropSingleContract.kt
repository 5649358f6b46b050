package com.melvovan.lightpdf.cutout

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.melvovan.lightpdf.scanner.activity.camera.CropImageActivity
import com.melvovan.lightpdf.scanner.bean.CropSingleModel

/**
 * 对单张图片打开 CropImageActivity（AI 消除，模式 9），返回调整后的图片；取消或未改动时为 null。
 * Opens CropImageActivity on one picture (AI erasure, mode 9) and returns the adjusted picture;
 * null when cancelled or unchanged.
 */
class CropSingleContract : ActivityResultContract<CropSingleModel, CropSingleModel?>() {
    override fun createIntent(context: Context, input: CropSingleModel): Intent {
        return CropImageActivity.getIntent(context, listOf(input), "ai_retouch", 0, 9, -1)
    }

    @Suppress("UNCHECKED_CAST")
    override fun parseResult(resultCode: Int, intent: Intent?): CropSingleModel? {
        if (resultCode != Activity.RESULT_OK) return null
        return (intent?.getSerializableExtra(CropImageActivity.EXTRA_RESULT_CROP_LIST) as? List<CropSingleModel>)
            ?.firstOrNull()
    }
}
