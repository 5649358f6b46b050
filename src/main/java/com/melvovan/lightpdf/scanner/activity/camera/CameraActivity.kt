/*
 * Runs the document-scanner camera screen. It shows a CameraX back-camera preview, takes photos or
 * imports gallery images, collects them in the view model's file list, and then opens the crop,
 * result or edit screen that fits the current function model. A capture goes takePic, then
 * onImageSaved, preparePlayBack and scanPicture, which calls viewModel.addFilePath; the fileList
 * observer then decides where to go next. A gallery import goes checkAlbumPermission, startGalley,
 * doImageFromAlbumResult and doPic. isJump stops a second screen launch until onResume,
 * onlyChangeData makes one fileList pass skip routing, and canChangeModel switches between
 * choosing a function and shooting. With needResult set, the first image is returned through
 * setResult and the activity finishes.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.GestureDetector
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import androidx.annotation.MainThread
import androidx.annotation.NonNull
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment
import com.pelnemex.common.dp2px
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.isTrue
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.bumptech.glide.Glide
import com.dratalor.accountui.util.ClickUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.blur
import com.melvovan.lightpdf.common.util.createImageFile
import com.melvovan.lightpdf.common.util.isHuaWeiChannel
import com.melvovan.lightpdf.common.util.openGallery
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.filter.FilterType
import com.melvovan.lightpdf.main.MainHostComposeActivity
import com.melvovan.lightpdf.scanner.activity.CameraResultActivity
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import com.melvovan.lightpdf.scanner.viewmodel.CameraShareViewModel
import com.melvovan.lightpdf.scanner.widget.HorizontalPickerView
import com.melvovan.lightpdf.scanner.widget.ScannerCardShaderView
import com.zhy.http.okhttp.model.State
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

/**
 * The overrides of initVariables, initData, initView and initViewModel show that ComposeCameraUI
 * drives setup through these hooks. The observers registered in initViewModel then react to the
 * values posted from initVariables and initData.
 */
class CameraActivity : ComposeCameraUI() {
    /**
     * Passed as the callback executor to ImageCapture.takePicture, so onImageSaved and onError run
     * off the main thread. Every UI change in those callbacks therefore goes through runOnUiThread
     * or the main handler. The pool is shut down in onDestroy.
     */
    private val cameraExecutor = Executors.newScheduledThreadPool(5)
    private val myPageSourceType = "scanner_page"
    /**
     * Becomes true only when the SoundPool reports that the shutter sample has finished loading.
     */
    internal var isPrepare = false
    /**
     * Read from EXTRA_NEED_RESULT in initVariables. When true, the screen hides the function
     * picker, lets the gallery pick one image, and returns the first valid photo to the caller
     * instead of collecting a list.
     */
    internal var needResult = false
    private var imageCapture: ImageCapture? = null
    private var camera: Camera? = null
    /**
     * Set in onPause and never cleared here, so every onResume after the first pause rebinds the
     * camera through startCamera.
     */
    private var isPause = false
    /**
     * The preview view size in pixels captured by startCamera. doTakePicAnimation divides the
     * thumbnail size by it to get its scale factors, and does nothing while it is null.
     */
    private var previewSize: Size? = null
    /**
     * Set by the ChangeDataList observer right before it posts fileList. The fileList observer
     * then clears it and returns early, so a list edit updates the count without starting a
     * navigation.
     */
    private var onlyChangeData = false
    /**
     * Guards each CropResultActivity launch so that repeated list emissions or taps open only one
     * screen. It is reset to false in onResume, once the user comes back.
     */
    internal var isJump = false
    internal var soundPool: SoundPool? = null
    /**
     * A label passed to CropResultActivity and CropImageActivity. Defaults come from EXTRA_SOURCE;
     * refreshViewByState overwrites it when a function in the 0, 1, 8, 9, 10 group is chosen.
     */
    internal var source: String = "OCR_scan"

    /**
     * Created on first use and shown only while the runtime media permission request is pending.
     * onRequestPermissionsResult dismisses it whatever the outcome.
     */
    private val tipsDialogFragment by lazy {
        PermissionTipsDialogFragment.getInstance(
            getString(R.string.ds__album_permission_title),
            getString(R.string.ds__album_permission_detail)
        )
    }

    /**
     * Receives touches from the root view's listener, and only while canChangeModel holds true.
     */
    private val gestureDetector by lazy {
        GestureDetector(this, CameraGestureListener(this))
    }

    /**
     * 检查相册权限
     */
    private fun checkAlbumPermission() {
        // Collects the one missing image permission. READ_EXTERNAL_STORAGE is used up to API 32;
        // from API 33 on, READ_MEDIA_IMAGES is used instead.
        val permissions: MutableList<String> = ArrayList()
        if (Build.VERSION.SDK_INT <= 32) {
            val writeStorage = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            if (writeStorage != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                Log.e(TAG, "add Manifest.permission.WRITE_EXTERNAL_STORAGE")
            }
        } else {
            val writeStorage =
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
            if (writeStorage != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
                Log.e(TAG, "add Manifest.permission.WRITE_EXTERNAL_STORAGE")
            }
        }

        // With a permission missing, the tips dialog is shown together with the system request,
        // and the gallery opens later from onRequestPermissionsResult on a grant. With nothing
        // missing, the gallery opens at once.
        if (permissions.size != 0) {
            tipsDialogFragment.show(supportFragmentManager, "PermissionTipsDialogFragment")
            ActivityCompat.requestPermissions(this, permissions.toTypedArray(), REQUEST_PERMISSION_CODE)
        } else {
            startGalley()
        }
    }

    /**
     * Asks before leaving only when photos have been collected. Confirming the dialog finishes the
     * activity and cancelling keeps the user here. With an empty list the activity finishes
     * without asking.
     */
    private fun closeActivity() {
        if (cropModelList.isNotEmpty()) {
            val tips: String = getString(R.string.lightpdf__camera_exit_tips)
            val model = NormalTipsDialog.NormalDialogModel(
                tips,
                getString(R.string.lightpdf__abandon),
                getString(R.string.lightpdf__cancel)
            )
            NormalTipsDialog(
                this, model,
                object : NormalDialogCallback {
                    override fun onSure() {
                        finish()
                    }

                    override fun onCancel() {
                    }

                }).show()
        } else {
            finish()
        }
    }

    /**
     * Handles the paths returned by the gallery. A null or empty result hides the loading dialog,
     * shows an invalid-image toast and stops.
     */
    private fun doImageFromAlbumResult(pics: List<String>?) {
        if (pics == null || pics.isEmpty()) {
            hideLoadingDialog()
            ToastUtil.showCenter(this, getString(R.string.lightpdf__scanner_invalid_image))
            return
        }
        val picPaths = ArrayList<String>()
        // Paths that fail the extension check are dropped without notice. If all are dropped,
        // doPic still runs with an empty list.
        for (index in pics) {
            if (isValidImage(index)) {
                picPaths.add(index)
            }
        }
        // Only the single-photo modes in isLimitSize get the size check, and only their first
        // valid path is checked. If no path is valid, the path is empty: decoding its bounds fails
        // and the file length is 0. Neither limit trips, and doPic runs directly.
        if (isLimitSize()) {
            var photoFilePath = picPaths.getOrNull(0) ?: ""

            // Decoding with inJustDecodeBounds fills only outWidth and outHeight, so the size
            // check costs no pixel memory.
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true // 仅解码边界，不加载图片到内存
            }
            val file = File(photoFilePath)
            BitmapFactory.decodeFile(photoFilePath, options)

            val originalWidth = options.outWidth
            val originalHeight = options.outHeight
            // Example: a 5000 by 3000 photo is over the limit because its width exceeds 4096. A
            // 3000 by 2000 photo of 20 MB passes the dimension test but still takes the
            // compression path through the 15 MB file-size test.
            val isOverLimited = originalWidth > 4096 || originalHeight > 4096
            if (file.length() > 1024 * 1024 * 15 || isOverLimited) {
                // Decoding and recompressing run on a plain background thread. This method returns
                // right away, and doPic is posted back to the UI thread when the work is done.
                Thread {
                    options.inJustDecodeBounds = false // 恢复为加载图片
                    if (isOverLimited) {
                        // The sample size is the larger integer quotient by 4096. A 9000 by 3000
                        // image gives max(2, 0) = 2 and decodes at half size. A 5000-pixel side
                        // gives 1, so it decodes at full size and relies on the JPEG compression
                        // alone.
                        options.inSampleSize = maxOf(
                            originalWidth / 4096,
                            originalHeight / 4096
                        ) // 计算缩放比例
                    }
                    val bitmap = BitmapFactory.decodeFile(photoFilePath, options)
                    // A 15 MB target. The returned bitmap is decoded from the already-compressed
                    // JPEG bytes.
                    val bmp = compressByQuality(bitmap!!, 15)
                    val photoFile = File(externalCacheDir, "${System.currentTimeMillis()}.jpg")

                    val os: OutputStream = FileOutputStream(photoFile)
                    // Re-encodes using lastCompressQuality, the quality at which compressByQuality
                    // stopped, so the file on disk matches the size that was reached there.
                    os.use { bmp.compress(Bitmap.CompressFormat.JPEG, lastCompressQuality, it) }
                    Log.e(TAG, "photoFile:${photoFile.absolutePath} 压缩最终大小file:${photoFile.length()}")
                    photoFilePath = photoFile.absolutePath
                    // Replaces the whole selection with the one recompressed file in the cache
                    // directory, so doPic sees a single path.
                    picPaths.clear()
                    picPaths.add(photoFilePath)
                    // doPic touches views and LiveData observers' dialogs, so it must go back to
                    // the UI thread.
                    runOnUiThread { doPic(picPaths) }
                }.start()
                return
            }
        }
        doPic(picPaths)
    }

    /**
     * Written by compressByQuality and read right after it on the same worker thread. Its value is
     * the last JPEG quality tried, from 100 down to a floor of 10.
     */
    private var lastCompressQuality = 100

    /* Compress the bitmap as JPEG until it is no larger than the expected size, then decode it again */
    private fun compressByQuality(source: Bitmap, maxSizeMb: Int): Bitmap {
        val baos = ByteArrayOutputStream()
        source.compress(Bitmap.CompressFormat.JPEG, 100, baos)  // The compression quality parameter ranges from 0 to 100 and ranges from low to high

        var options = 100
        // When the compressed image size is greater than the expected size, the compression continues
        while (baos.toByteArray().size > maxSizeMb * 1024 * 1024 && options > 10) {
            baos.reset() // Empty the contents of the ByteArrayOutputStream
            options -= 10  // The compression quality of each loop decreases by 10 until the image fits the specified size
            source.compress(Bitmap.CompressFormat.JPEG, options, baos)
        }
        lastCompressQuality = options

        // Decode the compressed bytes back into a bitmap
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size())
    }

    /**
     * Sends the chosen paths on. In needResult mode only the first path counts. An invalid first
     * path shows a toast and leaves the screen open; a valid one is returned under
     * EXTRA_RESULT_PATH and the activity finishes.
     */
    private fun doPic(picPaths: List<String>) {
        if (needResult) {
            val path = picPaths.getOrNull(0) ?: ""
            if (!isValidImage(path)) {
                ToastUtil.showCenter(
                    this,
                    getString(R.string.lightpdf__scanner_invalid_image)
                )
            } else {
                val intent = Intent().apply {
                    putExtra(EXTRA_RESULT_PATH, viewModel.sourcePathToSingleModel(path))
                }
                setResult(Activity.RESULT_OK, intent)
                Log.d(TAG, "临时拍照完毕！")
                finish()
            }
            return
        }
        // Outside result mode, each path is registered with addFilePath and also turned into a
        // CropSingleModel for the direct hand-off below.
        val models = ArrayList<CropSingleModel>()
        for (index in picPaths) {
            viewModel.addFilePath(index)
            models.add(viewModel.sourcePathToSingleModel(index))
        }

        // When CameraShareViewModel.filterAllSelected is set, every model takes the shared
        // allfilterType. A null filter becomes FILTER_NONE, so all imported pages start with the
        // same filter.
        if (CameraShareViewModel.filterAllSelected.value.isTrue(true)) {
            for (index in models) {
                index.filterType =
                    CameraShareViewModel.allfilterType.value ?: FilterType.FILTER_NONE
            }
        }
        hideLoadingDialog()
        // Card modes do not post the models to fileList here, so their models bypass the fileList
        // routing.
        if (!isIdCardOrBankCard()) {
            viewModel.fileList.postValue(models)
        }

        // 连续拍照
        if (!isIdCardOrBankCard() && !isOnlySinglePic() && viewModel.funcModel_2 != 7
            && viewModel.funcModel_2 != 4
        ) {
            if (isJump) return
            isJump = true
            //保存时，先判断ocr中哪个模块，然后穿透进该模块需要的图片数量
            CropResultActivity.start(
                this,
                models, viewModel.funcModel_2, source, getSelectedScannerType(viewModel.funcModel_2).ordinal
            )
        }
    }

    /**
     * Resets the shared filter state to no filter with apply-to-all on, so a new camera session
     * does not inherit an earlier choice. It also loads the shutter sound.
     */
    override fun initData() {
        StatusBarUtil.setStatusBarColor(this, Color.BLACK)
        // Zero clears every system UI visibility flag, leaving the status and navigation bars
        // visible.
        window.decorView.systemUiVisibility = 0x00000000
        CameraShareViewModel.allfilterType.postValue(FilterType.FILTER_NONE)
        CameraShareViewModel.filterAllSelected.postValue(true)
        preparePlaySound()
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        FOLDER_NAME = intent.getStringExtra(FOLDER_NAME)
        needResult = intent.getBooleanExtra(EXTRA_NEED_RESULT, false)
        source = intent.getStringExtra(EXTRA_SOURCE) ?: "OCR_scan"
        // The function model comes from EXTRA_FUNC and defaults to 0. It is posted rather than
        // set, so the funcModel observer registered in initViewModel receives it.
        val intExtra = intent.getIntExtra(EXTRA_FUNC, 0)
        viewModel.funcModel.postValue(intExtra)
    }

    override fun initView() {
        // While a function can still be chosen, every touch is fed to the gesture detector and
        // consumed. Returning true then also stops the root click listener below. Once shooting
        // has started, the listener returns false and normal clicks go through.
        viewBinding.root.setOnTouchListener { v, event ->
            if (!viewModel.canChangeModel.value.isTrue(false)) {
                false
            } else {
                gestureDetector.onTouchEvent(event)
                true
            }
        }
        //隐藏功能模块因为已经选中了
        viewBinding.hpvFunc.visibility = if (needResult) View.GONE else View.VISIBLE
        viewBinding.ivSelected.visibility = if (needResult) View.GONE else View.VISIBLE

        // The camera can only be sized after layout gives cameraView a real width and height.
        // Removing the listener first makes startCamera run once from here, whatever later layout
        // passes do.
        viewBinding.cameraView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                startCamera()
            }
        })

        viewBinding.ivSwitchModel.setOnClickListener {
            val llMenu = viewBinding.llFlashMenu
            if (llMenu.visibility == View.VISIBLE) {
                llMenu.visibility = View.GONE
            } else {
                llMenu.visibility = View.VISIBLE
            }
        }

        // isFastClick drops rapid repeat taps, so one press starts only one capture.
        viewBinding.ivTakepic.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            takePic()
        }

        viewBinding.root.setOnClickListener {
            viewBinding.llFlashMenu.visibility = View.GONE
        }
        viewBinding.close.setOnClickListener {
            Log.d(TAG, "close activity！")
            closeActivity()
        }
        // The flash values 2, 1, 3 and 4 are drawn by switchFlashModelUI, and the observer passes
        // flashModel_2 on to ImageCapture. Here the torch is switched off for every choice except
        // 4, the only one that turns it on and keeps it lit.
        viewBinding.tvClose.setOnClickListener {
            viewModel.flashModel.postValue(2)
            camera?.cameraControl?.enableTorch(false)
        }

        viewBinding.tvAuto.setOnClickListener {
            viewModel.flashModel.postValue(1)
            camera?.cameraControl?.enableTorch(false)
        }

        viewBinding.tvOpen.setOnClickListener {
            viewModel.flashModel.postValue(3)
            camera?.cameraControl?.enableTorch(false)
        }

        viewBinding.tvAlways.setOnClickListener {
            viewModel.flashModel.postValue(4)
            camera?.cameraControl?.enableTorch(true)
        }

        viewBinding.ivAblum.setOnClickListener {
            checkAlbumPermission()
        }

        // Tapping the thumbnail opens the crop screen with the collected pages. It does nothing
        // when the list is empty or a jump is already pending. The shared filter is stamped onto
        // every model first.
        viewBinding.rlImage.setOnClickListener {
            val models = cropModelList
            if (models.isEmpty()) {
                return@setOnClickListener
            }
            if (isJump) return@setOnClickListener
            //最终选择的值
            if (CameraShareViewModel.filterAllSelected.value.isTrue(true)) {
                for (index in models) {
                    index.filterType =
                        CameraShareViewModel.allfilterType.value ?: FilterType.FILTER_NONE
                }
            }
            // In mode 4, launched by start() for SCANNER_PAPER, a user for whom GlobalData.isVip()
            // is false and who has more than one page first sees VipTipsDialogFragment. The launch
            // then happens only in that dialog's callback.
            if (viewModel.funcModel_2 == 4) {
                if (GlobalData.isVip() || models.size <= 1) {
                    isJump = true
                    CropResultActivity.start(this,
                        models, viewModel.funcModel_2, source, getSelectedScannerType(viewModel.funcModel_2).ordinal
                    )
                } else {
                    // 如果是消除笔，且多于一张图片。且用户是非会员时，需要进行拦截，不让跳转裁剪页
                    VipTipsDialogFragment.getInstanceByType(
                        this,
                        VipTipsDialogFragment.Companion.LimitType.PAPER_ERASURE_LIMIT
                    ) {
                        isJump = true
                        CropResultActivity.start(
                            this@CameraActivity, models,
                            viewModel.funcModel_2, source, getSelectedScannerType(viewModel.funcModel_2).ordinal
                        )
                    }.show(supportFragmentManager, "VipTipsDialogFragment")
                }
            } else {
                isJump = true
                CropResultActivity.start(
                    this,
                    models, viewModel.funcModel_2, source, getSelectedScannerType(viewModel.funcModel_2).ordinal
                )
            }
        }

        // Clearing posts null on ChangeDataList, and its observer empties the shared list and
        // hides the thumbnail. canChangeModel is then set to true to return to function selection.
        // A confirmation is asked only when photos exist.
        viewBinding.ivClear.setOnClickListener {
            val data = viewModel.fileList.value

            if (data == null || data.isEmpty()) {
                //重置列表数据通知
                LiveEventBus.get().with("ChangeDataList").postValue(null)
                viewModel.canChangeModel.postValue(true)
            } else {
                val tips: String = getString(R.string.lightpdf__camera_reset_picture_tips)
                val model = NormalTipsDialog.NormalDialogModel(
                    tips,
                    getString(R.string.lightpdf__abandon),
                    getString(R.string.lightpdf__cancel)
                )
                NormalTipsDialog(this, model,
                    object : NormalDialogCallback {
                        override fun onSure() {
                            //重置列表数据通知
                            LiveEventBus.get().with("ChangeDataList").postValue(null)
                            viewModel.canChangeModel.postValue(true)
                        }

                        override fun onCancel() {
                        }
                    }).show()
            }

        }

        // The picker labels depend on the channel check, so positions shift. With the check false
        // there are 9 labels: position 6 is picture fix, 7 remove shadow and 8 erasure. With it
        // true, picture fix is left out, so 6 is remove shadow and 7 is erasure. indexToFuncModel
        // and funcModelToIndex branch on the same check to keep that mapping.
        val lists = ArrayList<String>().apply {
            add(getString(R.string.lightpdf__scan_pdf))
            add(getString(R.string.lightpdf__word_ocr))
            add(getString(R.string.lightpdf__id_card_scanner))
            add(getString(R.string.lightpdf__ocr_to_word))
            add(getString(R.string.lightpdf__ocr_to_excel))
            add(getString(R.string.lightpdf__take_cert_pic))
            if (!isHuaWeiChannel()) {
                add(getString(R.string.lightpdf__picture_fixed))
            }
            add(getString(R.string.lightpdf__pic_remove_shadow))
            add(getString(R.string.lightpdf__ai_erasure))
        }
        // A selected position is turned into a function model and posted, and the funcModel
        // observer redraws the screen. The behaviour event is uploaded only when isEvent is false.
        viewBinding.hpvFunc.setCallback(object : HorizontalPickerView.OnDataSelectedListener {
            override fun onSelected(position: Int, data: String, isEvent: Boolean) {
                viewBinding.tvSelectedFunc.text = data
                val param = indexToFuncModel(position)
                viewModel.funcModel.postValue(param)
                if(!isEvent){
                    uploadUserBehaviorWithSourceAndOtherType(indexToEvent(position), myPageSourceType)
                }
            }
        })

        // Fills the picker 300 ms later, with the position that matches the current function
        // model. The destroyed and finishing check skips the call if the user has already left.
        HandlerUtil.getMainHandler().postDelayed({
            if (!isDestroyed && !isFinishing) {
                viewBinding.hpvFunc.initData(lists, funcModelToIndex(viewModel.funcModel_2))
            }
        }, 300L)
    }

    /**
     * Matches the permission result in onRequestPermissionsResult to the request sent by
     * checkAlbumPermission.
     */
    private val REQUEST_PERMISSION_CODE = 0x1100

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        var size = Size(viewBinding.cameraView.width, viewBinding.cameraView.height)
        Log.d(TAG, "startCamera size-w:${size.width} h:${size.height}")
        previewSize = size
        // The provider future finishes on the main executor, so the binding below runs on the UI
        // thread.
        cameraProviderFuture.addListener({
            try {
                val preview = Preview.Builder().setTargetResolution(size).build()
                preview.setSurfaceProvider(viewBinding.cameraView.surfaceProvider)
                Log.d(TAG, "size:$size")
                imageCapture = ImageCapture.Builder()
                    .setTargetResolution(size)
                    .setFlashMode(viewModel.flashModel_2)
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build()
                // 选择后置相机
                val cameraSelector = CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_BACK).build()

                val cameraProvider = cameraProviderFuture.get()
                // Unbind use cases before rebinding
                cameraProvider.unbindAll()

                camera = cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, imageCapture
                )
            } catch (e: ExecutionException) {
                Log.e(TAG, "run: binding lifecycle failed")
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, ContextCompat.getMainExecutor(this))

    }

    override fun initViewModel() {
        // Another screen can post AllCameraFinished to close this camera once the whole flow is
        // done.
        LiveEventBus.get().with("AllCameraFinished").myObserve(this, Observer {
            Log.d(TAG, "AllCameraFinished")
            finish()
        })

        // Empties the photo list and sets canChangeModel to the posted Boolean, so the sender
        // decides whether selection is unlocked.
        LiveEventBus.get().with("canChangeModelAndClearData", Boolean::class.java)
            .myObserve(this, Observer {
                LiveEventBus.get().with("ChangeDataList").postValue(null)
                viewModel.canChangeModel.postValue(it)
            })

        //更改照片列表数据
        LiveEventBus.get().with("ChangeDataList").myObserve(this, Observer {
            val models = it as? MutableList<CropSingleModel> ?: ArrayList()
            val datas = cropModelList
            datas.clear()
            datas.addAll(models)
            val lastPath = models.lastOrNull()?.path
            // The thumbnail shows the last photo; a null or empty last path hides it.
            val noHavePhoto = lastPath?.isEmpty() ?: true
            if (noHavePhoto) {
                hideThumbnailImage()
            } else {
                Glide.with(viewBinding.ivPicture).load(lastPath).into(viewBinding.ivPicture)
                viewBinding.tvPicCount.text = models.size.toString()
            }
            // Function selection is unlocked only when no photos remain.
            viewModel.canChangeModel.postValue(datas.isEmpty())
            if (datas.isEmpty()) {
                hideThumbnailImage()
            } else {
                shouldShowThumbnailImage()
            }
            // Set right before the post, so the fileList observer skips routing for this emission
            // and only updates the count.
            onlyChangeData = true
            viewModel.fileList.postValue(datas)
        })

        // Updates the flash menu icons and passes the derived flashModel_2 on to the live
        // ImageCapture. Captures in progress keep the flash mode they started with.
        viewModel.flashModel.observe(this) {
            switchFlashModelUI(it)
            imageCapture?.flashMode = viewModel.flashModel_2
        }

        // The count shows at least 1, even for an empty list. The loading spinner shown by takePic
        // in card modes is hidden on every emission.
        viewModel.fileList.observe(this) {
            Log.d(TAG, "fileList observe list:${it.size} 个")
            val size = if (it.isEmpty()) 1 else it.size
            viewBinding.tvPicCount.text = size.toString()
            viewBinding.ivLoading.visibility = View.GONE
            if (onlyChangeData) {
                onlyChangeData = false
                return@observe
            }
            //连续拍照
            if (viewModel.funcModel_2 == 4) {  //4笔选择完毕之后，直接进入功能
                if (isJump) return@observe
                if (GlobalData.isVip() || it.size <= 1) {
                    isJump = true
                    CropResultActivity.start(this,
                        it, viewModel.funcModel_2, source, getSelectedScannerType(viewModel.funcModel_2).ordinal
                    )
                } else {
                    val models = it
                    // 如果是消除笔，且多于一张图片。且用户是非会员时，需要进行拦截，不让跳转裁剪页
                    VipTipsDialogFragment.getInstanceByType(
                        this,
                        VipTipsDialogFragment.Companion.LimitType.PAPER_ERASURE_LIMIT
                    ) {
                        isJump = true
                        CropResultActivity.start(
                            this@CameraActivity, models,
                            viewModel.funcModel_2, source, getSelectedScannerType(viewModel.funcModel_2).ordinal
                        )
                    }.show(supportFragmentManager, "VipTipsDialogFragment")
                    val lastPath = models.lastOrNull()?.path
                    val picEmpty = lastPath?.isEmpty() ?: true
                    if (picEmpty) {
                        hideThumbnailImage()
                    } else {
                        Glide.with(viewBinding.ivPicture).load(lastPath)
                            .into(viewBinding.ivPicture)
                        viewBinding.tvPicCount.text = models.size.toString()
                        shouldShowThumbnailImage()
                    }
                }
            } else if (isIdCardOrBankCard()) {
                //身份证，银行卡连续拍照，按规定张数进入裁剪页
                if (it.size >= getSelectedScannerType(viewModel.funcModel_2).takePicCount) {
                    if (isJump) return@observe
                    isJump = true
                    val copyList =
                        it.subList(0, getSelectedScannerType(viewModel.funcModel_2).takePicCount)
                    CropResultActivity.start(
                        this,
                        copyList,
                        viewModel.funcModel_2, source, getSelectedScannerType(viewModel.funcModel_2).ordinal
                    )
                } else {
                    val hasPic = it.size < 1
                    viewBinding.scannerShader.setDrawHead(hasPic)
                }
            } else if (isOnlySinglePic()) {
                //单次拍照带结果的
                val result = it.lastOrNull()?.path
                if (result != null) {
                    if (viewModel.funcModel_2 == 6 || viewModel.funcModel_2 == 11 || viewModel.funcModel_2 == 7) {  //照片修复、去阴影、擦除直接进入编辑页面
                        CropImageActivity.startActivity(
                            this,
                            listOf(viewModel.sourcePathToSingleModel(result)),
                            source,
                            0, viewModel.funcModel_2, 0
                        )
                    } else {
                        CameraResultActivity.start(this, result, getSelectedCertType())
                    }
                }
            }
        }

        // Any state other than State.Loading, errors included, hides the loading dialog.
        viewModel.state.observe(this) {
            if (it is State.Loading) {
                showLoadingDialog("", false)
            } else {
                hideLoadingDialog()
            }
        }
        // Every switch between selecting and shooting redraws the controls for the current
        // function.
        viewModel.canChangeModel.observe(this) {
            refreshViewByState(viewModel.funcModel_2, it)
        }

        // A card type picked in the Compose tips sets the frame drawn by scannerShader and the
        // label. Setting canChangeModel to false moves the screen into shooting mode.
        viewModel.startIDEvent.observe(this) { pair ->
            viewBinding.scannerShader.setCardType(idScannerTypeToDrawCardType(pair.first))
            viewBinding.tvSelectedFunc.text = pair.second.text
            viewModel.canChangeModel.postValue(false)
        }

        // In result mode the function is fixed, so changes are ignored. Otherwise a repeat of
        // lastModel is ignored. lastModel is updated only after refreshViewByState, because that
        // method compares it with the new model to decide whether to show the function overlay.
        viewModel.funcModel.observe(this) {
            //一次拍照模式下，只需要一次
            if (!needResult) {
                if (viewModel.lastModel == it) return@observe
                refreshViewByState(it, viewModel.canChangeModel.value.isTrue(true))
                viewModel.lastModel = it
                return@observe
            }
        }

    }

    /**
     * The gallery limit. Result mode, mode 7 and the single-photo modes allow 1. Card modes allow
     * their takePicCount, or 100 when that count is 0, and every other mode allows 100.
     */
    private val maxSelectedPictureCount: Int
        get() {
            if (needResult) {
                return 1
            } else {
                if (viewModel.funcModel_2 == 7) {
                    return 1
                }
                return if (isIdCardOrBankCard()) {
                    getSelectedScannerType(viewModel.funcModel_2).takePicCount.takeIf { it != 0 }
                        ?: 100
                } else if (isOnlySinglePic()) {
                    1
                } else {
                    100
                }
            }
        }

    /**
     * Opens the gallery with the current limit, and the picked paths go to doImageFromAlbumResult.
     */
    private fun startGalley() {
        isLimitSize()
        openGallery(this, maxSelectedPictureCount, 0L, {
            doImageFromAlbumResult(it)
        })
    }

    /**
     * While shooting, back behaves like the clear button and may ask for confirmation. Only during
     * function selection does it leave the screen.
     */
    override fun onBackPressed() {
        if (!viewModel.canChangeModel.value.isTrue(true)) {
            viewBinding.ivClear.performClick()
        } else {
            closeActivity()
        }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    /**
     * Stops the capture callback pool and frees the SoundPool. The null assignment makes any later
     * soundPool?.play a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        soundPool?.release()
        soundPool = null
    }

    /**
     * Marks exactly one of the four flash options and sets the matching icon. Any value other than
     * 1 to 4 leaves the menu unchanged.
     */
    private fun switchFlashModelUI(model: Int) {
        viewBinding.run {
            when (model) {
                2 -> {
                    ivSwitchModel.setImageResource(R.drawable.lightpdf__camera_flash_close)
                    tvClose.isSelected = true
                    tvAlways.isSelected = false
                    tvAuto.isSelected = false
                    tvOpen.isSelected = false
                }

                1 -> {
                    ivSwitchModel.setImageResource(R.drawable.lightpdf__camera_flash_auto)
                    tvClose.isSelected = false
                    tvAlways.isSelected = false
                    tvAuto.isSelected = true
                    tvOpen.isSelected = false
                }

                3 -> {
                    ivSwitchModel.setImageResource(R.drawable.lightpdf__camera_flash_open)
                    tvClose.isSelected = false
                    tvAlways.isSelected = false
                    tvAuto.isSelected = false
                    tvOpen.isSelected = true
                }

                4 -> {
                    ivSwitchModel.setImageResource(R.drawable.lightpdf__camera_flash_always)
                    tvClose.isSelected = false
                    tvAlways.isSelected = true
                    tvAuto.isSelected = false
                    tvOpen.isSelected = false
                }
            }
        }
    }

    /**
     * Does nothing when createImageFile returns null. Selection is locked before the capture, and
     * onError restores it if the capture fails. Card modes show a spinner that the fileList
     * observer or onError hides.
     */
    private fun takePic() {
        val timeStamp = System.currentTimeMillis()
        val photoFile = createImageFile() ?: return
        Log.e(TAG, "photoFile:${photoFile.absolutePath}")
        val outputFileOptions = ImageCapture.OutputFileOptions
            .Builder(photoFile).build()
        if (viewModel.canChangeModel.value.isTrue(true)) {
            viewModel.canChangeModel.postValue(false)
        }
        if (isIdCardOrBankCard()) {
            viewBinding.ivLoading.visibility = View.VISIBLE
        }
        // If startCamera has not built imageCapture yet, the safe call skips the capture, while
        // selection stays locked as set above.
        imageCapture?.takePicture(outputFileOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(@NonNull outputFileResults: ImageCapture.OutputFileResults) {
                val savedUri = outputFileResults.savedUri
                val filePath = savedUri?.path
                //如果返回的为空 ,则根据outputFileOptions获得
                val fileDir = if (filePath == null) photoFile.absolutePath else filePath

                Log.d(
                    TAG,
                    "onImageSaved: take cost time:${System.currentTimeMillis() - timeStamp} needFlashModel:${needFlashModel()}"
                )
                preparePlayBack(fileDir)
            }

            // Runs on the capture executor, so the toast and UI reset are posted to the main
            // thread. Selection unlocks again only if no photos have been collected.
            override fun onError(@NonNull exception: ImageCaptureException) {
                Log.e(TAG, "exception：${exception.toString()}")
                HandlerUtil.getMainHandler().post {
                    ToastUtil.showToastShort(this@CameraActivity, exception.toString())
                    viewModel.canChangeModel.postValue(cropModelList.isEmpty())
                    viewBinding.ivLoading.visibility = View.GONE
                }
            }

            /**
             * 自动闪光模式时返回 true
             */
            private fun needFlashModel(): Boolean {
                // True only when the derived flashModel_2 equals FLASH_MODE_AUTO.
                val flashModel = viewModel.flashModel_2
                if (flashModel == ImageCapture.FLASH_MODE_AUTO) {
                    return true
                }
                return false
            }

            // Plays the shutter sample once at half volume on both channels. Outside auto flash
            // the photo is added at once, from the capture executor thread. In auto flash the
            // saved photo is decoded and shown over the preview as vCover. The photo is added
            // after 150 ms and the cover is hidden 200 ms after that. If decoding fails, the photo
            // is added without the cover.
            private fun preparePlayBack(fileDir: String) {
                Log.d(TAG, "onImageSaved: start animation ")
                soundPool?.play(1, 0.5f, 0.5f, 0, 0, 1f)
                if (!needFlashModel()) {
                    scanPicture(fileDir)
                }
                if (needFlashModel()) {
                    val bitmap = BitmapFactory.decodeFile(fileDir)
                    if (bitmap == null) {
                        scanPicture(fileDir)
                    } else {
                        runOnUiThread {
                            viewBinding.vCover.visibility = View.VISIBLE
                            viewBinding.vCover.setImageBitmap(bitmap) // 设置 ImageView 显示的 Bitmap
                        }
                        HandlerUtil.getMainHandler().postDelayed({
                            scanPicture(fileDir)
                            HandlerUtil.getMainHandler().postDelayed({
                                viewBinding.vCover.visibility = View.GONE
                            }, 200)
                        }, 150)
                    }
                }
            }
        })
    }

    /**
     * Result mode returns the photo to the caller. The result goes through runOnUiThread because
     * callers include the capture executor thread. Otherwise the path is handed to
     * viewModel.addFilePath, where the fileList routing takes over.
     */
    @MainThread
    internal fun scanPicture(filePath: String) {
        if (needResult) {
            runOnUiThread {
                val intent = Intent().apply {
                    putExtra(EXTRA_RESULT_PATH, viewModel.sourcePathToSingleModel(filePath))
                }
                setResult(Activity.RESULT_OK, intent)
                Log.d(TAG, "scanPicture needResult!")
                finish()
            }
            return
        }
        viewModel.addFilePath(filePath)
    }

    /**
     * Shrinks a full-size copy of the shot down to a 40 by 34 dp thumbnail while moving it by 27%
     * and 48% of the parent, over 500 ms. Example: a 1080 by 1920 preview on a 3x screen gives 120
     * / 1080 ≈ 0.11 horizontally and 102 / 1920 ≈ 0.053 vertically. At the end the real thumbnail
     * shows the bitmap.
     */
    @MainThread
    internal fun doTakePicAnimation(bitmap: Bitmap?) {
        val animView = viewBinding.vAnimation
        val previewSize = previewSize ?: return
        animView.visibility = View.VISIBLE
        animView.setImageBitmap(bitmap)
        animView.clearAnimation()
        val set = AnimationSet(true)
        val scaleAnimation = ScaleAnimation(
            1f,
            dp2px(40) * 1.0f / previewSize.width,
            1f,
            dp2px(34) * 1.0f / previewSize.height,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        val translateAnimation =
            TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0.27f,
                Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0.48f
            )
        set.addAnimation(scaleAnimation)
        set.addAnimation(translateAnimation)
        set.duration = 500
        set.interpolator = LinearInterpolator()
        set.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                Log.d(TAG, "onAnimationStart")
            }

            override fun onAnimationEnd(animation: Animation?) {
                Log.d(TAG, "onAnimationEnd do!")
                shouldShowThumbnailImage()
                animView.clearAnimation()
                animView.visibility = View.GONE
                viewBinding.ivPicture.setImageBitmap(bitmap)
            }

            override fun onAnimationRepeat(animation: Animation?) {
                Log.d(TAG, "onAnimationRepeat")
            }
        })
        animView.startAnimation(set)
    }

    /**
     * The thumbnail and the album button take turns. Hiding the thumbnail brings the album button
     * back, and the early return skips the work when the thumbnail is already hidden.
     */
    private fun hideThumbnailImage() {
        viewBinding.run {
            if (rlImage.visibility == View.GONE) return
            rlImage.visibility = View.GONE
            ivAblum.visibility = View.VISIBLE
        }
    }

    /**
     * The opposite of hideThumbnailImage. Once photos exist, the album button gives its place to
     * the thumbnail.
     */
    private fun shouldShowThumbnailImage() {
        viewBinding.run {
            if (rlImage.visibility == View.VISIBLE) return
            rlImage.visibility = View.VISIBLE
            ivAblum.visibility = View.GONE
        }
    }

    /**
     * The album button returns only when the controls are shown and no thumbnail occupies its
     * place.
     */
    private fun showOrHideTakeButtonGroup(show: Boolean) {
        viewBinding.run {
            ivTakepic.visibility = if (show) View.VISIBLE else View.GONE
            val shouldShowAlbum = show && rlImage.visibility == View.GONE
            ivAblum.visibility = if (shouldShowAlbum) View.VISIBLE else View.GONE
        }
    }

    /**
     * changedModel true means the user is choosing a function: the picker is shown and the shared
     * filter is reset. False means shooting: the picker is hidden and clear is shown. Modes 0, 1,
     * 8, 9 and 10 flash a 700 ms overlay on a blurred preview frame. Modes 2 to 6 show Compose
     * tips and hide the shutter while selecting. Modes 7 and 11 look the same in both states, and
     * other values change nothing.
     */
    private fun refreshViewByState(pos: Int, changedModel: Boolean) {
        Log.d(TAG, "refreshViewByState funcModel:${pos} changModel:$changedModel")
        if (changedModel) {
            CameraShareViewModel.allfilterType.postValue(FilterType.FILTER_NONE)
            CameraShareViewModel.filterAllSelected.postValue(true)
        }
        when (pos) {
            0, 1, 8, 9, 10 -> {
                viewBinding.scannerShader.visibility = View.GONE
                viewBinding.composeView.visibility = View.GONE
                if (changedModel) {
                    viewBinding.ivClear.visibility = View.GONE
                    viewBinding.hpvFunc.visibility = View.VISIBLE
                    viewBinding.tvSelectedFunc.visibility = View.GONE
                    showOrHideTakeButtonGroup(true)
                    // A repeat of the previous model skips the overlay. This return also skips the
                    // source update at the end of the branch, so source keeps its earlier value.
                    if (viewModel.lastModel == pos) return
                    viewBinding.ivState.setImageResource(getStateResId(pos))
                    viewBinding.tvState.setText(getStateText(pos))
                    viewBinding.flState.visibility = View.VISIBLE

                    viewBinding.ivBlur.setImageBitmap(getBlurBitmap())
                    HandlerUtil.getMainHandler().postDelayed({
                        if (!isDestroyed && !isFinishing) {
                            viewBinding.flState.visibility = View.GONE
                        }
                    }, 700)
                    //处理统计
                    source = if (pos == 0) "OCR_scan" else "OCR_recognition"
                } else {
                    //自动选中而且不是初次选择的
                    viewBinding.ivClear.visibility = View.VISIBLE
                    viewBinding.hpvFunc.visibility = View.GONE
                    viewBinding.tvSelectedFunc.visibility = View.VISIBLE
                    showOrHideTakeButtonGroup(true)
                }
            }

            2, 3, 4, 5, 6 -> {
                if (changedModel) {
                    viewBinding.composeView.visibility = View.VISIBLE
                    // Each Compose pass presets the highlighted card item. Mode 2 takes the first
                    // scanner entry and mode 3 the first certificate entry, from the mainland or
                    // the other list chosen by AppConfig.distribution().isMainland(); modes 4 to 6
                    // ask getIdCardTopsItemByFuncModel.
                    viewBinding.composeView.setContent {
                        val selectedIDCardItem = selectedCardItem
                        //重新赋值
                        selectedIDCardItem.value = when (pos) {
                            2 -> if (AppConfig.distribution().isMainland()) {
                                cnScannerList.first()
                            } else {
                                enScannerList.first()
                            }.second

                            3 -> if (AppConfig.distribution().isMainland()) {
                                cnCertPicList.first()
                            } else {
                                enCertPicList.first()
                            }.second

                            else -> getIdCardTopsItemByFuncModel(pos)
                        }
                        IDCardTips(pos)
                    }
                    viewBinding.scannerShader.visibility = View.GONE
                    viewBinding.ivClear.visibility = View.GONE
                    viewBinding.hpvFunc.visibility = View.VISIBLE
                    viewBinding.tvSelectedFunc.visibility = View.GONE
                    showOrHideTakeButtonGroup(false)
                } else {
                    //证件扫描(2)和书籍扫描(5)显示扫描框
                    viewBinding.scannerShader.visibility =
                        if (2 == pos || 5 == pos) View.VISIBLE else View.GONE
                    viewBinding.composeView.visibility = View.GONE
                    viewBinding.ivClear.visibility = View.VISIBLE
                    viewBinding.hpvFunc.visibility = View.INVISIBLE
                    viewBinding.tvSelectedFunc.visibility = View.VISIBLE
                    showOrHideTakeButtonGroup(true)
                }
            }

            7, 11 -> {
                viewBinding.scannerShader.visibility = View.GONE
                viewBinding.composeView.visibility = View.GONE
                viewBinding.composeView.visibility = View.GONE
                viewBinding.ivClear.visibility = View.GONE
                viewBinding.hpvFunc.visibility = View.VISIBLE
                viewBinding.tvSelectedFunc.visibility = View.GONE
                showOrHideTakeButtonGroup(true)
            }

            else -> {}
        }
    }

    /**
     * Maps the chosen card type to the frame that scannerShader draws. ID cards pick the mainland
     * or the other frame from the distribution check. The when has no else, so a new IDScannerType
     * must get its own branch here.
     */
    private fun idScannerTypeToDrawCardType(type: ComposeCameraUI.IDScannerType): ScannerCardShaderView.DrawCardType {
        return when (type) {
            ComposeCameraUI.IDScannerType.ID_CARD -> if (AppConfig.distribution().isMainland()) {
                ScannerCardShaderView.DrawCardType.ID_CARD
            } else {
                ScannerCardShaderView.DrawCardType.ID_CARD_EN
            }

            ComposeCameraUI.IDScannerType.BANK_CARD -> ScannerCardShaderView.DrawCardType.BANK_CARD
            ComposeCameraUI.IDScannerType.DRIVER_PERMIT -> ScannerCardShaderView.DrawCardType.DRIVER_PERMIT
            ComposeCameraUI.IDScannerType.HOUSEHOLD_REGISTER -> ScannerCardShaderView.DrawCardType.HOME_BOOK
            ComposeCameraUI.IDScannerType.DRIVER_LICENSE -> ScannerCardShaderView.DrawCardType.DRIVER_LICENSE
            ComposeCameraUI.IDScannerType.PASSPORT -> ScannerCardShaderView.DrawCardType.PASSPORT
            ComposeCameraUI.IDScannerType.BOOK -> ScannerCardShaderView.DrawCardType.BOOK
        }
    }

    /**
     * Gives the event name uploaded when the user picks a picker position. Position 8 depends on
     * the channel check. Position 0 and anything past 9 fall to click_smart_scan.
     */
    private fun indexToEvent(index: Int): String {
        val event = when (index) {
            1 -> {
                "click_to_text"
            }

            2 -> {
                "click_id_scan"
            }

            3 -> {
                "click_ocr_hand_writing"
            }

            4 -> {
                "click_ocr_to_word"
            }

            5 -> {
                "click_ocr_to_excel"
            }

            6 -> "click_id_photo"

            7 -> "click_book_scan"

            8 -> if (isHuaWeiChannel()) {
                "click_ai_retouch"
            } else {
                "click_photo_fix"
            }

            9 -> "click_ai_retouch"
            else -> {
                "click_smart_scan"
            }
        }
        return event
    }

    /**
     * Turns a picker position into a function model, following the shifted labels. Example:
     * position 6 gives 6 with the channel check false and 11 with it true. Position 8 exists only
     * when the check is false and gives 7. Unknown positions give 0.
     */
    private fun indexToFuncModel(index: Int): Int {
        val model = when (index) {
            0 -> {
                0
            }

            1 -> {
                1
            }

            2 -> {
                2
            }

            3 -> {
                9
            }

            4 -> {
                10
            }

            5 -> {
                3
            }

            6 -> if (isHuaWeiChannel()) {
                11
            }else{
                6
            }

            7 -> if (isHuaWeiChannel()) {
                7
            }else{
                11
            }

            8 -> 7

            else -> {
                0
            }
        }
        return model
    }

    /**
     * The inverse of indexToFuncModel, used to preselect the picker. Example: model 11 gives
     * position 7 with the channel check false, and indexToFuncModel(7) gives 11 again. Models
     * without a picker entry, such as 4, 5 or 8, fall back to position 0.
     */
    private fun funcModelToIndex(functionModel: Int): Int {
        val model = when (functionModel) {
            0 -> {
                0
            }

            1 -> {
                1
            }

            2 -> {
                2
            }

            3 -> {
                5
            }

            9 -> {
                3
            }

            10 -> {
                4
            }

            6 -> {
                6
            }

            7 -> if (isHuaWeiChannel()) {
                7
            } else {
                8
            }

            11 -> if (isHuaWeiChannel()) {
                6
            } else {
                7
            }

            else -> {
                0
            }
        }
        return model
    }


    /**
     * Checks only the lower-case suffix of the path string, so photo.JPG or a .webp file is
     * rejected. An empty path is rejected too.
     */
    private fun isValidImage(path: String): Boolean {
        if (TextUtils.isEmpty(path) || !(path.endsWith("png") || path.endsWith("jpg") || path.endsWith("jpeg"))) {
            return false
        }
        return true
    }

    /**
     * Only the first grant result is checked, which fits the single permission requested. A denial
     * offers to open this app's system settings page, with FLAG_ACTIVITY_NEW_TASK on the settings
     * intent. A grant opens the gallery.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        tipsDialogFragment.dismiss()
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (grantResults.getOrNull(0) != PackageManager.PERMISSION_GRANTED) {
                val tips: String = getString(R.string.lightpdf__need_permission_tips)
                val model = NormalTipsDialog.NormalDialogModel(
                    tips,
                    getString(R.string.lightpdf__need_permission_sure)
                )
                NormalTipsDialog(this, model,
                    object : NormalDialogCallback {
                        override fun onSure() {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            val uri = Uri.parse("package:${packageName}")
                            intent.data = uri
                            startActivity(intent)
                        }

                        override fun onCancel() {
                        }

                    }).show()
            } else {
                startGalley()
            }
        }
    }

    /**
     * Builds a one-stream SoundPool on the notification stream and loads the system shutter sound
     * from a file descriptor. The descriptor is closed after the load call returns, and isPrepare
     * is set when loading completes. Any exception, such as the file not existing on the device,
     * falls back to the second loader with a different system sound file.
     */
    private fun preparePlaySound() {
        try {
            var FILE_URI = Uri.parse("file:///system/media/audio/ui/camera_click.ogg")
            var soundFileDescriptor = contentResolver.openAssetFileDescriptor(FILE_URI, "r")
            var attrBuilder = SoundPool.Builder()
            attrBuilder.setMaxStreams(1)

            val audioAttrBuilder = AudioAttributes.Builder()
            audioAttrBuilder.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
            attrBuilder.setAudioAttributes(audioAttrBuilder.build())

            soundPool = attrBuilder.build()

            soundPool?.load(soundFileDescriptor, 1)
            soundFileDescriptor?.close()
            soundPool?.setOnLoadCompleteListener { _: SoundPool, _: Int, _: Int ->
                isPrepare = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            preparePlaySoundVIVO()
        }
    }

    /**
     * The same setup as preparePlaySound with another system file. A failure here is only logged,
     * which leaves soundPool null and the capture silent.
     */
    private fun preparePlaySoundVIVO() {
        try {
            var FILE_URI = Uri.parse("file:///system_ext/media/audio/ui/cover.mp3")
            var soundFileDescriptor = contentResolver.openAssetFileDescriptor(FILE_URI, "r")
            var attrBuilder = SoundPool.Builder()
            attrBuilder.setMaxStreams(1)

            val audioAttrBuilder = AudioAttributes.Builder()
            audioAttrBuilder.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
            attrBuilder.setAudioAttributes(audioAttrBuilder.build())

            soundPool = attrBuilder.build()

            soundPool?.load(soundFileDescriptor, 1)
            soundFileDescriptor?.close()
            soundPool?.setOnLoadCompleteListener { _: SoundPool, _: Int, _: Int ->
                isPrepare = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resetting isJump lets the next list emission or tap open a screen again after the user
     * returns. Once the activity has been paused, resuming rebinds the camera.
     */
    override fun onResume() {
        super.onResume()
        isJump = false
        if (isPause) {
            startCamera()
        }
    }

    /**
     * Returns the live fileList list, so changes to it are seen by everything holding that list.
     * When fileList is still null, it returns a new empty list, and changes to that list are not
     * kept.
     */
    private val cropModelList: MutableList<CropSingleModel>
        get() {
            return (viewModel.fileList.value ?: ArrayList<CropSingleModel>()) as MutableList<CropSingleModel>
        }

    /**
     * Blurs the current preview frame for the function overlay. It returns null when the preview
     * has no frame yet.
     */
    private fun getBlurBitmap(): Bitmap? {
        return viewBinding.cameraView.bitmap?.blur(this)
    }

    /**
     * Gives the overlay caption for a function model; any model without its own entry gets the
     * word OCR text.
     */
    private fun getStateText(functionType: Int): Int {
        return when (functionType) {
            8 -> R.string.lightpdf__ocr_hand_writing
            0 -> R.string.lightpdf__scan_pdf
            9 -> R.string.lightpdf__ocr_to_word
            10 -> R.string.lightpdf__ocr_to_excel
            else -> R.string.lightpdf__word_ocr
        }
    }

    /**
     * 仅单次保存
     */
    internal fun isOnlySinglePic(): Boolean {
        val value = viewModel.funcModel.value
        return value == 3 || value == 7 || value == 6 || value == 11
    }

    /**
     * True only for model 2 whose selected scanner type is not infinite, meaning it needs a fixed
     * number of shots.
     */
    internal fun isIdCardOrBankCard(): Boolean {
        val value = viewModel.funcModel.value
        val state = value != null && value == 2
        return state && !getSelectedScannerType(viewModel.funcModel_2).isInfinite()
    }

    /**
     * The same model set as isOnlySinglePic, read through funcModel_2. It decides whether a
     * gallery import gets the size check.
     */
    fun isLimitSize(): Boolean {
        return viewModel.funcModel_2 == 3 || viewModel.funcModel_2 == 7 || viewModel.funcModel_2 == 6
                || viewModel.funcModel_2 == 11
    }

    private fun getStateResId(functionType: Int): Int {
        return when (functionType) {
            8 -> R.drawable.lightpdf__camera_state_hand
            0 -> R.drawable.lightpdf__camera_state_scanner
            9 -> R.drawable.lightpdf__camera_state_word
            10 -> R.drawable.lightpdf__camera_state_excel
            else -> R.drawable.lightpdf__camera_state_ocr
        }
    }

    companion object {
        const val EXTRA_RESULT_PATH = "extra_result_path"
        const val EXTRA_NEED_RESULT = "extra_need_result"
        const val EXTRA_SOURCE = "extra_source"
        private const val EXTRA_FUNC = "extar_func_model"
        private const val TAG = "CameraActivity"
        const val REQ_CODE_GALLERY_IMPORT = 0
        var FOLDER_NAME: String? = null

        /**
         * Maps the tool picked on the main screen to a function model, with 0 for any other tool.
         * No EXTRA_NEED_RESULT is added, so this launch collects photos rather than returning one.
         */
        fun start(context: Context, type: MainHostComposeActivity.ToolType) {
            val intent = Intent(context, CameraActivity::class.java)
            val func = when (type) {
                MainHostComposeActivity.ToolType.TO_TEXT -> {
                    1
                }

                MainHostComposeActivity.ToolType.TO_TEXT_HAND -> {
                    8
                }

                MainHostComposeActivity.ToolType.SCANNER_ID_CARD -> {
                    2
                }

                MainHostComposeActivity.ToolType.CERT_IMAGE -> {
                    3
                }

                MainHostComposeActivity.ToolType.SCANNER_PAPER -> {
                    4
                }

                MainHostComposeActivity.ToolType.SCANNER_BOOK -> {
                    5
                }

                MainHostComposeActivity.ToolType.PIC_FIXED -> {
                    6
                }

                MainHostComposeActivity.ToolType.TO_WORD -> {
                    9
                }

                MainHostComposeActivity.ToolType.TO_EXCEL -> {
                    10
                }

                MainHostComposeActivity.ToolType.SCANNER_ERASURE -> {
                    7
                }

                MainHostComposeActivity.ToolType.PIC_SHADOW_REMOVE -> {
                    11
                }

                else -> {
                    0
                }
            }
            intent.putExtra(EXTRA_FUNC, func)
            context.safeStartActivity(intent)
        }

        /**
         * Builds a result-mode launch: EXTRA_NEED_RESULT is true and the model defaults to 0. The
         * caller reads the returned model under EXTRA_RESULT_PATH once the activity finishes with
         * RESULT_OK.
         */
        fun getIntent(context: Context, source: String): Intent {
            val intent = Intent(context, CameraActivity::class.java)
            intent.putExtra(EXTRA_SOURCE, source)
            intent.putExtra(EXTRA_NEED_RESULT, true)
            return intent
        }
    }
}
