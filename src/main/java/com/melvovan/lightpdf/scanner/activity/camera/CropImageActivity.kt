/*
 * Lets the user review captured images page by page in a ViewPager2, rotate each one, switch it
 * between whole-image and point-based cropping, and replace one with a new camera shot, then hand
 * the edited list back to the caller. The list arrives through intent extras, and initData copies
 * it into the LiveData held by CropViewModel, whose observer feeds the MultiTypeAdapter. The
 * rotate and crop-mode buttons change those copied items in place and redraw one page, while the
 * replace flow posts a new list. In modes 6, 7 and 11 the done button gives way to a button that
 * crops the first image, sends it through an upload, process, progress-check and download task
 * chain on a background thread, and opens a result screen. Done and back compare the edited list
 * with the original to choose between RESULT_CANCELED and RESULT_OK.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Point
import android.util.Log
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.annotation.MainThread
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.isTrue
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.drakeet.multitype.MultiTypeAdapter
import com.dratalor.smartcropperlib.SmartCropper
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.bean.PDFToolsModel
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.task.BaseTask
import com.melvovan.lightpdf.common.task.CheckProgressTask
import com.melvovan.lightpdf.common.task.CreateExternalRemoveWatermarkTask
import com.melvovan.lightpdf.common.task.DownloadTask
import com.melvovan.lightpdf.common.task.PictureFixedTask
import com.melvovan.lightpdf.common.task.PictureRemoveShadowTask
import com.melvovan.lightpdf.common.task.TaskComponent
import com.melvovan.lightpdf.common.task.TaskNotifyInterface
import com.melvovan.lightpdf.common.task.UploadForToolsTask
import com.melvovan.lightpdf.common.util.cropBitmapAndSave
import com.melvovan.lightpdf.common.util.safeNotifyItemChanged
import com.melvovan.lightpdf.cutout.fixed.FixedResultActivity
import com.melvovan.lightpdf.databinding.LightpdfActivityCropImageBinding
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import com.melvovan.lightpdf.scanner.task.PathToUploadTask
import com.melvovan.lightpdf.scanner.viewbinder.CropSingleViewBinder
import com.melvovan.lightpdf.scanner.viewmodel.CropViewModel
import com.melvovan.lightpdf.user.vip.VipActivity
import java.io.File
import java.io.Serializable
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CropImageActivity : BaseViewBindingActivity<LightpdfActivityCropImageBinding>() {

    companion object {
        private const val EXTRA_IMAGE_LIST = "extra_image_list"
        private const val EXTRA_SOURCE = "extra_source"
        private const val EXTRA_INDEX = "extra_index"
        private const val EXTRA_FUNC_MODEL = "extra_func_model"
        private const val EXTRA_EXTEND_TYPE = "extra_extend_type"

        /**
         * Key under which saveAndCallback returns the edited list as a Serializable extra.
         */
        const val EXTRA_RESULT_CROP_LIST = "extra_result_crop_list" //结果数据

        /**
         * Builds the launch intent. The image list is sent as a parcelable ArrayList, so
         * CropSingleModel must be Parcelable. index picks the first page shown, and funcModel and
         * extendType select which buttons initView shows.
         */
        fun getIntent(
            context: Context,
            imageList: List<CropSingleModel>,
            source: String,
            index: Int = 0,
            funcModel: Int,
            extendType: Int
        ): Intent {
            return Intent(context, CropImageActivity::class.java).apply {
                putParcelableArrayListExtra(EXTRA_IMAGE_LIST, ArrayList(imageList))
                putExtra(EXTRA_SOURCE, source)
                putExtra(EXTRA_INDEX, index)
                putExtra(EXTRA_FUNC_MODEL, funcModel)
                putExtra(EXTRA_EXTEND_TYPE, extendType)
            }
        }

        fun startActivity(
            context: Context,
            imageList: List<CropSingleModel>,
            source: String,
            index: Int = 0,
            funcModel: Int,
            extendType: Int
        ) {
            context.startActivity(
                getIntent(
                    context, imageList, source, index, funcModel, extendType
                )
            )
        }
    }

    private var funcModel = 0
    /**
     * -1 is the default when the extra is absent. isShowReplace maps it to no IDScannerType, so
     * the replace button stays hidden.
     */
    private var extendType = -1//此extendType 是指 IDScannerType 的ordinal

    private var imageList: List<CropSingleModel> = emptyList()

    /**
     * Holds the page to show after the list is (re)posted. The replace button also overwrites it
     * with the current page so the launcher result knows which item to swap.
     */
    private var index = 0

    /**
     * Set while the tool flow behind flFixed is running, so repeated taps do not start a second
     * crop and upload.
     */
    private var isLoading = false

    /**
     * Runs the crop coroutine on the main thread. It is cancelled in onDestroy so a pending crop
     * does not resume on a destroyed activity.
     */
    private val scope = MainScope()

    private var startTime = 0L

    private val viewModel: CropViewModel by viewModels()

    private val adapter = MultiTypeAdapter()

    private var source = ""

    // 事件类型
    private val eventType = "Image_adjustment"

    /**
     * Kept as a field because the crop-mode toggle calls clearCrashPoints on this same instance,
     * which is the one registered with the adapter.
     */
    private val viewBinder = CropSingleViewBinder()

    /**
     * The Boolean input is ignored and the camera is always opened with the current source. A
     * missing intent or any result other than RESULT_OK gives null, and the callback then does
     * nothing.
     */
    private val launcher =
        registerForActivityResult(object : ActivityResultContract<Boolean, CropSingleModel?>() {

            override fun createIntent(context: Context, input: Boolean): Intent {
                return CameraActivity.getIntent(context, source)
            }

            override fun parseResult(
                resultCode: Int, intent: Intent?
            ): CropSingleModel? {
                if (resultCode != Activity.RESULT_OK) {
                    return null
                }
                if (intent == null) {
                    return null
                }

                return intent.getParcelableExtra<CropSingleModel>("extra_result_path")
            }
        }) { result ->
            result ?: return@registerForActivityResult
            // Works on a mutable copy and posts it, so the observer rebinds the adapter and
            // returns the pager to index.
            val list = viewModel.viewListLiveData.value?.toMutableList() ?: return@registerForActivityResult

            // The new shot takes the old item's slot and keeps its filterType, so a chosen filter
            // survives the replacement.
            val rawItem = list.removeAt(index)
            result.filterType = rawItem.filterType
            list.add(index, result)

            viewModel.viewListLiveData.postValue(list)
            refreshViewPageBtn(index)
        }

    /**
     * Mode 4 always shows the replace button. Mode 2 looks up IDScannerType by ordinal, so an
     * out-of-range extendType such as -1 hides it. Every other mode hides it.
     */
    private fun isShowReplace(): Boolean {
        return if (funcModel == 4) {
            true
        } else if (funcModel == 2) {
            val idType = ComposeCameraUI.IDScannerType.values().getOrNull(extendType) ?: return false
            //非无限次证件、单页A4且需要拍摄多张时才显示替换按钮
            !idType.isInfinite() && idType.a4PageCount == 1 && idType.takePicCount > 1
        } else {
            false
        }
    }

    /**
     * Expects imageList to have been filled by initVariables. It builds new CropSingleModel
     * objects, so later in-place edits leave imageList's items unchanged for the comparisons in
     * saveAndCallback and onBackPressed.
     */
    override fun initData() {
        // 过滤按下去的点坐标数据
        val list = arrayListOf<CropSingleModel>()
        imageList.forEach {
            val points = it.points
            // Points are kept only for a crop-mode item whose array is non-empty and has a
            // non-null first entry. Otherwise the copy gets null points and falls back to
            // automatic detection later.
            if (points != null && points.isNotEmpty() && points.getOrNull(0) != null && !it.full) {
                val size = points.size
                val newPoints = Array(size) { Point() }
                // Each Point is copied, so editing corners never moves the caller's points. A null
                // entry further along becomes (0,0); for example, [p, null] becomes [p, (0,0)].
                points.forEachIndexed { index, data ->
                    newPoints[index] =
                        if (data == null) Point(0, 0) else Point(data.x, data.y)
                }

                list.add(CropSingleModel(it.path, it.rotate, newPoints, it.full, filterType = it.filterType))
            } else {
                list.add(CropSingleModel(it.path, it.rotate, null, it.full, filterType = it.filterType))
            }
        }

        viewModel.viewListLiveData.postValue(list)
    }

    /**
     * Finishes at once when the list extra is missing or empty, before index, funcModel and
     * extendType are read. The defaults are page 0, mode 0 and type -1.
     */
    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        imageList = intent.getParcelableArrayListExtra<CropSingleModel>(EXTRA_IMAGE_LIST)
            ?: run {
                finish()
                return
            }
        source = intent.getStringExtra(EXTRA_SOURCE) ?: ""
        if (imageList.isEmpty()) {
            finish()
            return
        }
        index = intent.getIntExtra(EXTRA_INDEX, 0)
        startTime = System.currentTimeMillis()
        funcModel = intent.getIntExtra(EXTRA_FUNC_MODEL, 0)
        extendType = intent.getIntExtra(EXTRA_EXTEND_TYPE, -1)
    }

    override fun initView() {
        viewBinding.apply {
            llReplace.isVisible = isShowReplace()

            //显示/隐藏完成按钮和占位符（6: 图片修复, 11: 去阴影, 7: 去水印）
            flFixed.isVisible = funcModel == 6 || funcModel == 11 || funcModel == 7
            // In the tool modes the done button and its end spacer are hidden, and flFixed takes
            // their place.
            vSpaceEnd.isVisible = funcModel != 6 && funcModel != 11 && funcModel != 7
            tvDone.isVisible = funcModel != 6 && funcModel != 11 && funcModel != 7

            // Uses GONE for a single image. refreshViewPageBtn later uses INVISIBLE, which keeps
            // the layout space.
            llPageController.isVisible = imageList.size > 1

            ivBack.setOnClickListener { onBackPressed() }

            // The left and right buttons clamp to 0 and imageList.size - 1, so taps at the ends do
            // nothing.
            ivLeft.setOnClickListener {
                val currentItem = vpCrop.currentItem
                if (currentItem <= 0) return@setOnClickListener
                vpCrop.currentItem = currentItem - 1
            }

            ivRight.setOnClickListener {
                val currentItem = vpCrop.currentItem
                if (currentItem >= imageList.size - 1) return@setOnClickListener
                vpCrop.currentItem = currentItem + 1
            }

            llReplace.setOnClickListener {
                index = vpCrop.currentItem
                launcher.launch(true)
            }

            //高清工具逻辑
            flFixed.setOnClickListener {
                // Always processes the first item, whichever page is showing. That fits tool modes
                // where a single image is expected.
                val data = viewModel.viewListLiveData.value?.getOrNull(0) ?: return@setOnClickListener

                if (isLoading) return@setOnClickListener
                showLoadingDialog("", false)
                isLoading = true
                //裁切图片
                scope.launch {
                    // Decoding and cropping run on the IO dispatcher. An undecodable file returns
                    // an empty path, which the check below treats as a quiet failure.
                    val cropPath = withContext(Dispatchers.IO) {
                        val bitmap = BitmapFactory.decodeFile(data.path) ?: return@withContext ""
                        val rotate = data.rotate
                        bitmap.cropBitmapAndSave(
                            if (data.full) null else data.points ?: SmartCropper.getInstance().scan(bitmap),
                            rotate.toFloat()
                        )
                    }

                    if (cropPath.isEmpty()) {
                        hideLoadingDialog()
                        isLoading = false
                        return@launch
                    }

                    // A missing or zero-length output file also ends the flow. The loading dialog
                    // is hidden and isLoading is cleared so the button works again.
                    val file = File(cropPath)
                    if (!file.exists() || file.length() == 0L) {
                        hideLoadingDialog()
                        isLoading = false
                        return@launch
                    }

                    //上传裁剪后的图片
                    thread {
                        // Chooses the code passed to VipActivity when the server reports the
                        // free-use limit. Mode 7 and mode 11 have their own codes, and every other
                        // mode uses the picture-fix code.
                        val freeLimitErrCode = when (funcModel) {
                            7 -> "pic_remove_watermark_free_limit"
                            11 -> "pic_shadow_remove_free_limit"
                            else -> "pic_fixed_free_limit"
                        }
                        try {
                            val realFuncTask: BaseTask<PDFToolsModel, ConvertTaskBean> = when (funcModel) {
                                7 -> CreateExternalRemoveWatermarkTask()
                                11 -> PictureRemoveShadowTask()
                                else -> PictureFixedTask()
                            }

                            // The tasks are appended in the order upload path, upload,
                            // mode-specific processing, progress polling, download. The execute
                            // call starts the chain with the cropped file path.
                            val taskComponent = TaskComponent()
                                .appendTask(PathToUploadTask())
                                .appendTask(UploadForToolsTask())
                                .appendTask(realFuncTask)
                                .appendTask(CheckProgressTask())
                                .appendTask(DownloadTask())

                            taskComponent.execute(cropPath, object : TaskNotifyInterface {
                                override fun notifyOneTaskSuc(taskName: String, data: Any) {
                                }

                                override fun notifyProgress(p: Float) {
                                }

                                override fun notifyFailed(msg: String) {
                                    hideLoadingDialog()
                                    isLoading = false
                                    Log.d("CropImageActivity", "notifyFailed: $msg")
                                    // A failure message containing status:14127 sends the user to
                                    // the VIP screen. Any other failure shows the fix-failed
                                    // toast.
                                    if (msg.contains("status:14127")) {
                                        VipActivity.startActivity(
                                            this@CropImageActivity,
                                            freeLimitErrCode
                                        )
                                    } else {
                                        ToastUtil.showSafe(
                                            this@CropImageActivity, R.string.lightpdf__fixed_failed
                                        )
                                    }
                                }

                                override fun notifyCancel() {
                                    hideLoadingDialog()
                                    isLoading = false
                                }

                                // Only a String result ends the flow. It is passed with the
                                // cropped path to FixedResultActivity.
                                override fun notifySuccess(data: Any) {
                                    if (data is String) {
                                        hideLoadingDialog()
                                        isLoading = false
                                        FixedResultActivity.startActivity(
                                            this@CropImageActivity,
                                            cropPath,
                                            data
                                        )
                                    }
                                }
                            })
                        } catch (e: Exception) {
                            hideLoadingDialog()
                            ToastUtil.showSafe(
                                this@CropImageActivity, R.string.lightpdf__network_error
                            )
                            isLoading = false
                        }
                    }
                }
            }

            llRotate.setOnClickListener {
                val list = viewModel.viewListLiveData.value ?: return@setOnClickListener

                val index = vpCrop.currentItem

                // Rotation stays in 0..359. For example, 0 - 90 = -90 becomes 270. The item is
                // changed in place without a repost, so only that page is redrawn.
                list[index].rotate -= 90
                if (list[index].rotate < 0) {
                    list[index].rotate += 360
                }
                adapter.safeNotifyItemChanged(index)
            }
            llRotateRight.setOnClickListener {
                val list = viewModel.viewListLiveData.value ?: return@setOnClickListener

                val index = vpCrop.currentItem

                // For example, 270 + 90 = 360 wraps back to 0.
                list[index].rotate += 90
                if (list[index].rotate >= 360) {
                    list[index].rotate -= 360
                }
                adapter.safeNotifyItemChanged(index)
            }
            llCropAllOrCropAuto.setOnClickListener {
                val list = viewModel.viewListLiveData.value ?: return@setOnClickListener
                val index = vpCrop.currentItem

                val item = list.getOrNull(index) ?: return@setOnClickListener

                // Flips between whole-image and point-based cropping. Stored points and the view
                // binder's cached points for this path are dropped, so the other mode starts
                // fresh.
                item.full = !item.full

                //切换状态时清除之前的取点数据，不复用
                item.points = null
                viewBinder.clearCrashPoints(item.path)

                adapter.safeNotifyItemChanged(index)
                //重新判断左右按钮 与 底下的全部裁切/自动裁切
                refreshViewPageBtn(index)
            }
            tvDone.setOnClickListener { saveAndCallback() }

            adapter.register(CropSingleModel::class.java, viewBinder)
            vpCrop.adapter = adapter

            vpCrop.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                override fun onPageSelected(position: Int) {
                    refreshViewPageBtn(position)
                }
            })
        }
    }

    override fun initViewModel() {
        // Each posted list replaces the adapter's items. The pager jumps to index without
        // animation when index is in range; otherwise only the controls are refreshed for page 0,
        // and the pager is not moved.
        viewModel.viewListLiveData.observe(this) {
            adapter.items = it
            adapter.notifyDataSetChanged()
            val itemCount = adapter.itemCount
            if (index in 0 until itemCount) {
                viewBinding.vpCrop.setCurrentItem(index, false)
                refreshViewPageBtn(index)
            } else {
                refreshViewPageBtn(0)
            }
        }

        //直接关闭裁切界面
        LiveEventBus.get().with("AllCameraFinished")
            .myObserve(this) {
                finish()
            }

        //直接关闭裁切界面
        LiveEventBus.get().with("canChangeModelAndClearData")
            .myObserve(this) {
                finish()
            }
    }

    //页码、筛选/全部裁切 与 左右按钮图标
    private fun refreshViewPageBtn(position: Int) {
        //页码
        viewBinding.llPageController.isInvisible = imageList.size <= 1
        // For example, position 2 of 5 images shows 3/5.
        viewBinding.tvPage.text = "${position + 1}/${imageList.size}"

        //筛选/全部裁切
        viewBinding.ivAutoOrAll.isSelected =
            viewModel.viewListLiveData.value?.getOrNull(position)?.full.isTrue()
        viewBinding.tvAutoOrAll.text =
            getString(if (viewBinding.ivAutoOrAll.isSelected) R.string.lightpdf__crop_auto else R.string.lightpdf__crop_all)

        //左右按钮
        if (position == 0) {
            viewBinding.ivLeft.isEnabled = false
            viewBinding.ivRight.isEnabled = true
        } else if (position == imageList.size - 1) {
            viewBinding.ivRight.isEnabled = false
            viewBinding.ivLeft.isEnabled = true
        } else {
            viewBinding.ivLeft.isEnabled = true
            viewBinding.ivRight.isEnabled = true
        }
    }

    /**
     * Cancels the main scope before the base teardown. The upload thread is not affected.
     */
    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    @MainThread
    private fun saveAndCallback() {
        val list = viewModel.viewListLiveData.value ?: return

        hideLoadingDialog()

        if (imageList == list) {
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
            return
        }
        setResult(Activity.RESULT_OK, Intent().apply {
            // The cast picks the Serializable overload of putExtra, so callers must read
            // EXTRA_RESULT_CROP_LIST back as a Serializable.
            putExtra(EXTRA_RESULT_CROP_LIST, list.toList() as Serializable)
        })
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // In the tool modes, back asks for confirmation. Abandoning posts null on ChangeDataList
        // before finishing, and cancelling keeps the screen open.
        if (
            funcModel == 6 ||
            funcModel == 11 ||
            funcModel == 7
        ) {
            NormalTipsDialog(
                this, model = NormalTipsDialog.NormalDialogModel(
                    getString(R.string.lightpdf__give_up_create_content),
                    getString(R.string.lightpdf__abandon),
                    getString(R.string.lightpdf__cancel),
                ), callback = object : NormalDialogCallback {
                    override fun onCancel() {
                    }

                    override fun onSure() {
                        LiveEventBus.get().with(
                            "ChangeDataList"
                        ).postValue(null)
                        finish()
                    }
                }).show()
            return
        }
        // Leaves at once when nothing differs from the original list. Otherwise the user chooses
        // between saving through saveAndCallback and discarding with RESULT_CANCELED.
        if (imageList == viewModel.viewListLiveData.value) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else {
            NormalTipsDialog(
                this, model = NormalTipsDialog.NormalDialogModel(
                    getString(R.string.lightpdf__camera_crop_save_tips),
                    getString(R.string.lightpdf__save),
                    getString(R.string.lightpdf__abandon),
                ), callback = object : NormalDialogCallback {

                    override fun onSure() {
                        saveAndCallback()
                    }

                    override fun onCancel() {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }).show()
        }
    }
}
