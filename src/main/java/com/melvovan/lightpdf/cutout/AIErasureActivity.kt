/*
 * Lets the user brush over parts of a scanned page, has a remote task erase those parts, and then
 * saves the retouched page as a PDF. The page arrives as a CropSingleModel extra.
 * refreshFixImageByCropSingerModel loads it through Glide, converts it to black and white, writes
 * it to a new image file and hands it to the FixImageView. The Compose screen wraps that view with
 * a title bar, undo/redo, a brush-size slider and bottom actions, all reading shared
 * mutableStateOf fields, so view callbacks and worker threads update the UI by setting them. When
 * the view reports a stroke through onFixImage, fixImageTask runs the upload, create, poll and
 * download chain off the main thread and swaps in the result, with showLoading and hideLoading
 * bracketing each step.
 */
package com.melvovan.lightpdf.cutout

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.pelnemex.common.bitmap.BitmapUtil
import com.pelnemex.common.dp2px
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.util.ToastUtil
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.task.CheckProgressTask
import com.melvovan.lightpdf.common.task.CreateRemoveMaskTask
import com.melvovan.lightpdf.common.task.DownloadTask
import com.melvovan.lightpdf.common.task.RemoveMaskUploadTask
import com.melvovan.lightpdf.common.task.TaskComponent
import com.melvovan.lightpdf.common.task.TaskNotifyInterface
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.LaunchUtil
import com.melvovan.lightpdf.common.util.createImageFile
import com.melvovan.lightpdf.common.util.getBitmapOption
import com.melvovan.lightpdf.common.util.setStatusBarFontColor
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.common.weight.DefaultSeekerColor
import com.melvovan.lightpdf.common.weight.DefaultSeekerDimensions
import com.melvovan.lightpdf.common.weight.Seeker
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.cutout.widget.BrushPathView
import com.melvovan.lightpdf.cutout.widget.FixImageActionListener
import com.melvovan.lightpdf.cutout.widget.FixImageView
import com.melvovan.lightpdf.filter.FilterManager
import com.melvovan.lightpdf.filter.FilterType
import com.melvovan.lightpdf.myglide.GlideApp
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import com.melvovan.lightpdf.theme.LightPDFComposeTheme
import com.melvovan.lightpdf.theme.LightPDF_blue
import com.melvovan.lightpdf.theme.LightPDF_camera_block_bg
import com.melvovan.lightpdf.theme.LightPDF_text_black
import com.melvovan.lightpdf.user.vip.VipActivity
import kotlin.concurrent.thread

class AIErasureActivity : AppCompatActivity(),

    FixImageActionListener {

    /**
     * These two flags set both the look and the clickability of the undo and redo buttons; only
     * onRevokeRestoreChanged sets them, from what FixImageView reports.
     */
    private val undoState = mutableStateOf(false)
    private val redoState = mutableStateOf(false)

    /**
     * Controls whether the brush-size panel is shown. The erasure button toggles it, while undo,
     * redo, rotate and a touch-down on the image (onDown) close it.
     */
    private val showBrush = mutableStateOf(false)

    /**
     * True while an image load or erase task runs. Every button's clickable checks it, and the
     * spinner overlay is composed only while it is set.
     */
    private val showLoading = mutableStateOf(false)
    /**
     * Holds the current spinner angle in degrees. loadingAnimator writes it and the rotate
     * modifier reads it, so each animator update recomposes the spinner.
     */
    private val loadingV = mutableStateOf(0f)
    private val loadingAnimator: ValueAnimator by lazy {
        // Spins at 9000 / 20 s = 450 degrees per second. Because 9000 is exactly 25 full turns,
        // restarting from 0 after each cycle lands on the same angle and the spin shows no jump.
        ValueAnimator.ofFloat(0f, 9000f).apply {
            addUpdateListener { va ->
                val animatedValue = va.animatedValue as Float
                loadingV.value = animatedValue
            }
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            duration = 20 * 1000
        }
    }

    /**
     * Must run on the main thread because it touches Compose state and the view. It also starts
     * the infinite animator and stops FixImageView from taking input.
     */
    private fun showLoading() {
        showLoading.value = true
        loadingAnimator.start()
        fixImageView.enable = false
    }

    /**
     * Cancelling stops the animator until the next showLoading starts it again. Every path out of
     * a load or task calls this, otherwise the buttons would stay disabled.
     */
    private fun hideLoading() {
        showLoading.value = false
        loadingAnimator.cancel()
        fixImageView.enable = true
    }

    /**
     * Created lazily on first use, which is in onCreate when the listener is set. The AndroidView
     * factory returns this same instance, so Compose hosts this one view rather than a new one.
     */
    private val fixImageView: FixImageView by lazy {
        FixImageView(this)
    }

    /**
     * Preview strip showing the current brush thickness inside the slider panel. It only changes
     * the preview; the real brush size is pushed to FixImageView when a slider drag ends.
     */
    private val brushPathView: BrushPathView by lazy {
        BrushPathView(this).apply {
            // Brush preview starts at 50% between the 3dp and 24dp limits
            setBrushSize((24.dp2px() - 3.dp2px()) * 50 / 100f + 3.dp2px())
        }
    }

    /**
     * Path of the latest downloaded erase result. It is cleared whenever a new page is loaded, so
     * it never points at output made for an earlier image.
     */
    private var cleanPath: String? = null


    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires. A null result means the crop screen returned nothing, and
     * the current image stays.
     */
    private val cropLauncher = registerForActivityResult(CropSingleContract()) {
        if (it == null) {
            return@registerForActivityResult
        }
        // Both flags are reset before reloading, the same as onCreate does for the first image.
        it.correct = false
        it.filter = false
        refreshFixImageByCropSingerModel(this, it)
    }


    private var cropSingleModel: CropSingleModel? = null
    /**
     * Shows the spinner at once and hides it on every exit: load failure, no file to write to, or
     * FixImageView having taken the new image. cleanPath is cleared first so a result from the
     * previous image is not kept.
     */
    private fun refreshFixImageByCropSingerModel(context: Context, cropSingleModel: CropSingleModel) {
        showLoading()
        cleanPath = null
        this.cropSingleModel = cropSingleModel

        // Options for the source file at cropSingleModel.path; only inSampleSize, outWidth and
        // outHeight are used below.
        val opts = getBitmapOption(cropSingleModel.path)
        var builder = GlideApp.with(context).asBitmap().load(cropSingleModel)
        // Large pages are requested at the reduced size. For example, a 4000x3000 file with
        // inSampleSize 2 is loaded as 2000x1500, bypassing the memory cache. With inSampleSize 1
        // the full size is loaded.
        if (opts.inSampleSize > 1) {
            builder = builder.override(opts.outWidth / opts.inSampleSize, opts.outHeight / opts.inSampleSize)
                .skipMemoryCache(true)
        }

        builder.into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {

            }

            // Without this the spinner would keep running and input would stay blocked after a
            // failed load.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                hideLoading()
            }

            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                Log.d("CropSingleViewBinder", "onResourceReady bitmap:${bitmap.width}-${bitmap.height}")
                // A new file is made for each load. If it cannot be created, the load stops with
                // only the spinner hidden, leaving the previous image in the view.
                val file = createImageFile(false, "")
                val path = file?.absolutePath ?: run {
                    hideLoading()
                    return
                }
                // The page is stored in black and white, so what FixImageView shows and later
                // sends for erasing is this filtered copy, not the source file.
                BitmapUtil.saveBitmap(FilterManager.filter(bitmap, FilterType.FILTER_BLACK_WHITE), path)
                // hideLoading runs in this callback rather than right after the call, so input
                // stays blocked until the view has the image.
                fixImageView.setImageUri(LaunchUtil.pathToUri(context, path)) {
                    hideLoading()
                }
            }
        })
    }

    /**
     * Brush slider position on 0..100, kept at 1 or above by onValueChange. It starts at 50,
     * matching the preview size first set on brushPathView.
     */
    var seekbarValue = mutableStateOf(50f)


    companion object {

        private const val TAG = "PaperErasureActivity"

        const val RESULT_EXTRA_PATH = "result_extra_path"

        private const val EXTRA_CROP_MODEL = "extra_crop_model"

        // Puts the model into the intent under EXTRA_CROP_MODEL, which onCreate reads back;
        // without it the activity closes at once.
        fun start(context: Context, model: CropSingleModel) {
            val intent = Intent(context, AIErasureActivity::class.java)
            intent.putExtra(EXTRA_CROP_MODEL, model)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarFontColor(this, true)
        StatusBarUtil.setStatusBarColor(this, android.graphics.Color.WHITE)
        // Set before the first load so undo/redo and stroke callbacks from the view reach this
        // activity.
        fixImageView.setFixImageActionListener(this)
        val model = intent.getParcelableExtra<CropSingleModel>(EXTRA_CROP_MODEL)
        // With no model there is nothing to edit, so the activity closes before any content is
        // set.
        if (model == null) {
            finish()
            return
        }
        cropSingleModel = model
        // Both flags are cleared on the model before it is passed to Glide in
        // refreshFixImageByCropSingerModel.
        model.filter = false
        model.correct = false
        refreshFixImageByCropSingerModel(this, model)

        setContent {
            LightPDFComposeTheme(false) {
                PaperErasureContent()
            }
        }

    }

    /**
     * 44dp high, the same as the main area's top padding in PaperErasureContent, so the two do not
     * overlap. The back icon goes through onBackPressed and is disabled while loading.
     */
    @Composable
    fun TitleBar() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.lightpdf_title_bar_back_black),
                contentDescription = "",
                modifier = Modifier
                    .clickable(enabled = !showLoading.value) {
                        onBackPressed()
                    }
                    .padding(start = 9.dp)
                    .fillMaxHeight()
                    .width(100.dp),
                alignment = Alignment.CenterStart,
                contentScale = ContentScale.Inside,
            )
        }
    }


    /**
     * A pill of 88x32dp split by weight into two 44dp halves. Each button is clickable only when
     * FixImageView has reported a step to undo or redo and no load is running, and it closes the
     * brush panel first.
     */
    @Composable
    fun UndoRedoView() {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .size(88.dp, 32.dp)
                    .align(Alignment.Center)
                    .background(Color(0x1A222A41), RoundedCornerShape(6.dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Image(
                    painter = painterResource(id = if (undoState.value) R.drawable.lightpdf__erasure_undo_enable else R.drawable.lightpdf__erasure_undo_disable),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable(enabled = undoState.value && !showLoading.value) {
                            showBrush.value = false
                            fixImageView.revoke()
                        }
                        .weight(1f)
                        .fillMaxHeight(),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Inside,
                )

                Image(
                    painter = painterResource(id = if (redoState.value) R.drawable.lightpdf__erasure_redo_enable else R.drawable.lightpdf__erasure_redo_disable),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable(enabled = redoState.value && !showLoading.value) {
                            showBrush.value = false
                            fixImageView.restore()
                        }
                        .weight(1f)
                        .fillMaxHeight(),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Inside,
                )
            }
        }
    }

    /**
     * Children of a Box are drawn in order, so the title bar and bottom bar come last and sit
     * above the main area, and the spinner is drawn over the erasure view. The main area's 44dp
     * top and 50dp bottom padding keep it between those two bars.
     */
    @Composable
    fun PaperErasureContent() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = LightPDF_camera_block_bg),
            contentAlignment = Alignment.TopStart
        ) {
            /**
             * 主视图
             */
            Box(
                modifier = Modifier
                    .padding(top = 44.dp, bottom = 50.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                /**
                 * 擦除View
                 */
                AndroidView(modifier = Modifier
                    .padding(top = 16.dp, bottom = 100.dp)
                    .fillMaxSize(),
                    factory = { fixImageView })

                // A band in the background colour over the top 63dp, drawn after the erasure view
                // so it lies above it, behind the undo/redo row.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(63.dp)
                        .background(color = LightPDF_camera_block_bg)
                )

                // A matching 54dp band at the bottom of the main area, laid behind the tips text.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(54.dp)
                        .background(color = LightPDF_camera_block_bg)
                )

                //底部提示
                Text(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.BottomCenter)
                        .alpha(0.4f)
                        .padding(horizontal = 20.dp)
                        .padding(bottom = 24.dp),
                    text = stringResource(id = R.string.lightpdf__erasure_view_tips),
                    color = LightPDF_text_black,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )

                /**
                 * 回退右前
                 */
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 15.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // UndoRedoView centres its pill inside this full-width row, 15dp below the top
                    // of the main area.
                    UndoRedoView()
                }

                // Seekbar
                if (showBrush.value) {
                    // The panel is anchored to the bottom of the main area and composed only while
                    // showBrush is true. The brushPathView inside is the same lazy instance each
                    // time it reappears.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        ErasureSeekBar()
                    }
                }

                /**
                 * 加载动画
                 */
                if (showLoading.value) {
                    // Being last in the Box, it draws over the erasure view; its rotation follows
                    // loadingV on every animator update.
                    Image(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .rotate(loadingV.value),
                        painter = painterResource(id = R.drawable.lightpdf__loading_icon),
                        contentDescription = "",
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Fit
                    )
                }
            }

            // Composed after the main area so it lies above it.
            TitleBar()

            Box(
                modifier = Modifier.align(Alignment.BottomCenter),
                contentAlignment = Alignment.TopStart
            ) {
                // The bottom action row, 50dp high, filling the main area's bottom padding.
                BottomFunc()
            }
        }
    }


    @Preview(locale = "es")
    @Composable
    fun MyPreview() {

        // The preview renders only the bottom row, in the Spanish locale.
        BottomFunc()

    }

    @Composable
    fun ErasureSeekBar() {
        // Reading the state here recomposes the slider whenever onValueChange stores a new
        // position.
        val value = seekbarValue.value

        val selectValue = remember {
            mutableStateOf(0f)
        }

        // The 3dp and 24dp brush-preview limits in pixels, the same range used when brushPathView
        // was first sized.
        val minDp2px = 3f.dp2px()
        val maxDp2px = 24f.dp2px()


        Column(
            modifier = Modifier.background(
                Color(0x66000000),
                RoundedCornerShape(12.dp)
            ), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Hosts the lazily made brushPathView; the factory hands back that same instance each
            // time the panel is shown.
            AndroidView(
                modifier = Modifier
                    .padding(vertical = 18.dp)
                    .align(Alignment.CenterHorizontally)
                    .size(117.dp, 42.dp),
                factory = {
                    brushPathView
                }
            )
            // While dragging, only the preview changes. FixImageView gets the size as a fraction
            // (position / 100, so 50 gives 0.5) once the drag ends.
            Seeker(
                modifier = Modifier.padding(horizontal = 25.dp, vertical = 5.dp),
                value = value,
                range = 0f..100f,
                selectPostString = selectValue.value,
                onValueChange = {
                    Log.d(TAG, "onValueChange")
                    if (it > 1) {
                        // The size comes from it, the new slider position. It maps 0..100 onto
                        // 3dp..24dp; for example value
                        // 50 gives 3 + 21 * 0.5 = 13.5dp.
                        brushPathView.setBrushSize(minDp2px + (maxDp2px - minDp2px) * it / 100)
                        seekbarValue.value = it
                    } else {
                        // Positions at or below 1 are clamped to 1, so the preview never drops
                        // below 3 + 21 * 0.01 = 3.21dp and the fraction sent on finish is at least
                        // 0.01.
                        seekbarValue.value = 1f
                        brushPathView.setBrushSize(minDp2px + (maxDp2px - minDp2px) * 1f / 100)
                    }
                },

                onValueChangeFinished = {
                    Log.d(TAG, "finished")
                    fixImageView.setBrushSizePercent((seekbarValue.value * 1f) / 100, false)
                },
                color = DefaultSeekerColor(
                    activeTrackColor = Color(0xFF0074FF),
                    inactiveTrackColor = Color(0xFFEEEEF0),
                    selectBorderColor = Color(0xFF0074FF),
                    thumbColor = Color(0xFF0074FF),
                    textColor = Color.White,
                    selectTextColor = Color.White,
                    selectBackColor = Color.Black
                ),

                dimensions = DefaultSeekerDimensions(
                    thumbSize = 4.dp,
                    trackSize = 4.dp,
                    trackInnerPadding = 0.dp,
                    trackBorder = 13.dp
                )
            )
        }
    }

    /**
     * Four actions share the width by weight 1:1:1:1.5 after a 20dp start spacer, and each is
     * disabled while loading.
     */
    @Composable
    fun BottomFunc() {
        Row(
            modifier = Modifier
                .background(Color.White)
                .wrapContentHeight()
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(modifier = Modifier.width(20.dp))
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp)
                    .clickable(enabled = !showLoading.value) {
                        // Opens the brush panel if closed and closes it if open.
                        showBrush.value = !showBrush.value
                    }
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 2.dp)
                        .size(20.dp, 20.dp)
                        .align(Alignment.CenterHorizontally),
                    painter = painterResource(id = R.drawable.lightpdf__earsure),
                    contentDescription = "",
                    alignment = Alignment.CenterStart,
                    contentScale = ContentScale.Inside
                )
                Text(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    text = stringResource(id = R.string.lightpdf__erasure),
                    color = LightPDF_blue,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    maxLines = 2
                )
            }

            Column(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .clickable(enabled = !showLoading.value) {
                        showBrush.value = false
                        // The brush panel is closed before FixImageView rotates the page left.
                        fixImageView.rotateLeft()
                    }
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 2.dp)
                        .size(20.dp, 20.dp)
                        .align(Alignment.CenterHorizontally),
                    painter = painterResource(id = R.drawable.lightpdf__crop_rotate),
                    contentDescription = "",
                    alignment = Alignment.CenterStart,
                    contentScale = ContentScale.Inside
                )
                Text(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    text = stringResource(id = R.string.lightpdf__rotate_left),
                    color = LightPDF_text_black,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    maxLines = 2
                )
            }

            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp)
                    .clickable(enabled = !showLoading.value) {
                        // Logs the click, then opens the crop screen with the current model. The
                        // result comes back through cropLauncher, which reloads the page.
                        uploadUserBehaviorWithSourceAndOtherType("click_crop_or_edit", "ai_retouch")
                        cropSingleModel?.let {
                            cropLauncher.launch(it)
                        }
                    }
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 2.dp)
                        .size(20.dp, 20.dp)
                        .align(Alignment.CenterHorizontally),
                    painter = painterResource(id = R.drawable.lightpdf__crop_edit),
                    contentDescription = "",
                    alignment = Alignment.CenterStart,
                    contentScale = ContentScale.Inside
                )
                Text(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    text = stringResource(id = R.string.lightpdf__edit),
                    color = LightPDF_text_black,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    maxLines = 2
                )
            }

            Box(
                modifier = Modifier
                    .weight(1.5f)
                    .height(50.dp)
                    .clickable(enabled = !showLoading.value) {
                        // Non-VIP users are sent to the VIP screen and nothing is saved.
                        uploadUserBehaviorWithSourceAndOtherType("save_scanner_file", "ai_retouch")
                        if (!GlobalData.isVip()) {
                            VipActivity.startActivity(this@AIErasureActivity, "ai_erasure_limit")
                            return@clickable
                        }
                        // If saveRetouchImage returns null, the click ends silently and the screen
                        // stays open.
                        val finishPath = fixImageView.saveRetouchImage(false, false) ?: return@clickable
                        // The PDF step starts first, then the two events are posted, and only then
                        // does this screen close.
                        ScannerDataManager.startAIErasureToPDF(this@AIErasureActivity, finishPath)
                        LiveEventBus.get().with("AllCameraFinished").postValue(null)
                        LiveEventBus.get().with("toScanner").postValue(0)
                        finish()
                    }
                    .background(Color.White),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    modifier = Modifier
                        .size(62.dp, 34.dp)
                        .align(Alignment.Center),
                    painter = painterResource(id = R.drawable.lightpdf__crop_done),
                    contentDescription = "",
                    contentScale = ContentScale.Inside
                )
            }
        }
    }

    /**
     * Back never closes the screen directly because super.onBackPressed is not called. Only
     * confirming in the dialog posts ChangeDataList and finishes; cancelling keeps the screen.
     */
    override fun onBackPressed() {
        val title = getString(R.string.lightpdf__give_up_create_content)
        val sure = getString(R.string.lightpdf__abandon)
        val cancel = getString(R.string.lightpdf__cancel)
        NormalTipsDialog(this, NormalTipsDialog.NormalDialogModel(title, sure, cancel),
            object : NormalDialogCallback {
                override fun onSure() {
                    LiveEventBus.get().with("ChangeDataList").postValue(null)
                    finish()
                }

                override fun onCancel() {

                }
            }).show()
    }

    override fun onDestroy() {
        // Stops the infinite animator so it no longer writes loadingV after the activity is gone.
        loadingAnimator.cancel()
        super.onDestroy()
    }

    /**
     * FixImageView calls this when its history changes; the two flags enable or disable the undo
     * and redo buttons.
     */
    override fun onRevokeRestoreChanged(undo: Boolean, restore: Boolean) {
        Log.d(TAG, "onRevokeRestoreChanged: $undo, $restore")
        undoState.value = undo
        redoState.value = restore
    }

    /**
     * A touch on the image closes the brush panel so it does not cover the drawing.
     */
    override fun onDown() {
        Log.d(TAG, "onDown")
        showBrush.value = false
    }


    /**
     * Runs the erase chain on a new background thread so uploading, polling and downloading stay
     * off the main thread.
     */
    override fun onFixImage(sourceBitmap: Bitmap, path: String?, paintBitmap: Bitmap) {
        Log.d(TAG, "onFixImage")
        thread {
            fixImageTask(sourceBitmap, paintBitmap, this)
        }
    }

    /**
     * 涂抹消除：上传原图与涂抹蒙版，创建 /tasks/watermark（type 92）任务，轮询后下载结果并显示。
     * Brush erasure on a worker thread: uploads the picture and the brushed mask, starts the
     * /tasks/watermark task (type 92), polls it, downloads the result and shows it.
     */
    private fun fixImageTask(sourceBitmap: Bitmap, paintBitmap: Bitmap, context: Context) {
        // showLoading touches the UI, so it is posted to the main thread from this worker thread.
        runOnUiThread { showLoading() }
        // execute receives the pair (source bitmap, brushed mask) as the chain's input, and the
        // four tasks are appended in upload, create, poll, download order.
        TaskComponent()
            .appendTask(RemoveMaskUploadTask())
            .appendTask(CreateRemoveMaskTask())
            .appendTask(CheckProgressTask())
            .appendTask(DownloadTask())
            .execute(sourceBitmap to paintBitmap, object : TaskNotifyInterface {
                // Progress values are not shown; the spinner simply runs until success, failure or
                // cancel.
                override fun notifyProgress(progress: Float) {
                }

                override fun notifyOneTaskSuc(taskName: String, data: Any) {
                }

                override fun notifySuccess(data: Any) {
                    // The chain's final data is cast to a String and treated as the local path of
                    // the downloaded result. It is decoded here on the worker thread before
                    // anything is posted to the main thread.
                    val path = data as String
                    val bitmap = BitmapFactory.decodeFile(path)
                    runOnUiThread {
                        hideLoading()
                        // A file that fails to decode counts as a failed erase: it shows the same
                        // toast as notifyFailed, and the view keeps its current image.
                        if (bitmap == null) {
                            ToastUtil.showSafe(context, R.string.lightpdf__earse_failed)
                            return@runOnUiThread
                        }
                        // cleanPath is set only after a successful decode, and then the view
                        // replaces its image with the result.
                        cleanPath = path
                        fixImageView.updateFixedImage(bitmap, "")
                    }
                }

                // The message is only logged; the user sees a general failure toast.
                override fun notifyFailed(message: String) {
                    Log.d(TAG, "fixImageTask failed: $message")
                    runOnUiThread {
                        hideLoading()
                        ToastUtil.showSafe(context, R.string.lightpdf__earse_failed)
                    }
                }

                // A cancel only ends the loading state, with no toast.
                override fun notifyCancel() {
                    runOnUiThread { hideLoading() }
                }
            })
    }
}
