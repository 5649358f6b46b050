/*
 * Lets the user erase marks from an image by painting over it with a brush, then returns the
 * edited image's path to the caller. The activity reads a path from its launch intent and loads it
 * into a FixImageView, showing a spinner until loading finishes. It implements
 * FixImageActionListener, so the view reports brush strokes, undo and redo availability, and
 * touches back to it. Each stroke is merged into the image on a worker thread. Compose state
 * fields connect these callbacks to the Compose screen, which has a title bar, an undo and redo
 * bar, and a brush-size panel. Pressing Done, or choosing to save when leaving, calls
 * saveRetouchImage and returns the resulting path with RESULT_OK.
 */
package com.melvovan.lightpdf.cutout

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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
import com.pelnemex.common.dp2px
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.LaunchUtil
import com.melvovan.lightpdf.common.util.setStatusBarFontColor
import com.melvovan.lightpdf.common.weight.DefaultSeekerColor
import com.melvovan.lightpdf.common.weight.DefaultSeekerDimensions
import com.melvovan.lightpdf.common.weight.Seeker
import com.melvovan.lightpdf.cutout.widget.BrushPathView
import com.melvovan.lightpdf.cutout.widget.FixImageActionListener
import com.melvovan.lightpdf.cutout.widget.FixImageView
import com.melvovan.lightpdf.theme.LightPDF_blue
import com.melvovan.lightpdf.theme.LightPDF_camera_block_bg
import com.melvovan.lightpdf.theme.LightPDF_text_black
import kotlin.concurrent.thread

class PaperErasureActivity : AppCompatActivity(), FixImageActionListener {

    /**
     * Mirrors the revokeValid flag from onRevokeRestoreChanged. It enables the undo button, and
     * onBackPressed uses it to decide whether there are edits worth asking about.
     */
    private val undoState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Mirrors the restoreValid flag from onRevokeRestoreChanged and enables the redo button.
     */
    private val redoState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Controls whether the brush-size panel is shown. The brush button toggles it, and undo, redo
     * and onDown close it.
     */
    private val showBrush: MutableState<Boolean> = mutableStateOf(false)
    /**
     * True between showLoading and hideLoading. While it is true, the spinner is drawn and the
     * undo, redo, back and Done controls are disabled.
     */
    private val showLoading: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Current rotation of the loading spinner in degrees, written on every frame by
     * loadingAnimator.
     */
    private val loadingV: MutableState<Float> = mutableStateOf(0f)


    /**
     * Spins 9000 degrees in 20000 ms, which is 25 full turns, or 1.25 turns per second. Because
     * 9000 is a multiple of 360, jumping from 9000 back to 0 on RESTART gives no visible jump.
     */
    private val loadingAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 9000f)
            .apply {
                addUpdateListener {
                    loadingV.value = it.animatedValue as Float
                }
                this.repeatMode = ValueAnimator.RESTART
                this.repeatCount = ValueAnimator.INFINITE
                this.duration = 20000 // 20 秒
            }
    }

    /**
     * Created lazily on its first use in onCreate. The same instance is later handed to
     * AndroidView in PaperErasureContent, so the listener and image set in onCreate belong to the
     * view that is shown.
     */
    private val fixImageView: FixImageView by lazy {
        FixImageView(this)
    }

    /**
     * Preview view inside the brush panel. It starts at 50 percent of the range between the
     * dp2px(3) and dp2px(24) sizes, which matches the initial seekbarValue of 50.
     */
    private val brushPathView: BrushPathView by lazy {
        BrushPathView(this).apply {
            val minBrushSize = dp2px(3)
            val maxBrushSize = dp2px(24)
            setBrushSize((maxBrushSize - minBrushSize) * (50f / 100) + minBrushSize)
        }
    }

    /**
     * Slider position in the range 0 to 100, kept at 1 or above by ErasureSeekBar. It lives on the
     * activity, so the value survives when the panel is hidden and shown again.
     */
    var seekbarValue = mutableStateOf(50f)

    /**
     * Bottom action bar. Each action column takes an equal weight between two 50dp spacers.
     */
    @Composable
    fun BottomFunc() {
        Row(modifier = Modifier.background(Color.White)) {
            Spacer(modifier = Modifier.width(50.dp))
            // Brush toggle. Its clickable has no indication, so tapping it shows no ripple.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp)
                    .clickable(interactionSource = remember {
                        MutableInteractionSource()
                    }, indication = null) {
                        showBrush.value = !showBrush.value
                    }
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    painter = painterResource(R.drawable.lightpdf__erasure_brush),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 2.dp)
                        .size(20.dp)
                        .align(Alignment.CenterHorizontally),
                    alignment = Alignment.CenterStart,
                    contentScale = ContentScale.Inside
                )
                Text(
                    text = stringResource(R.string.lightpdf__brush),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = LightPDF_blue,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal
                )
            }
            // Undo. It only responds when there is something to revoke and no image is loading,
            // and it closes the brush panel before calling revoke.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp)
                    .clickable(enabled = undoState.value && !showLoading.value) {
                        showBrush.value = false
                        fixImageView.revoke()
                    }
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The icon is swapped, and the label is faded to 40 percent alpha, when undo is
                // unavailable.
                Image(
                    painter = painterResource(
                        if (undoState.value) {
                            R.drawable.lightpdf__erasure_undo_enable
                        } else {
                            R.drawable.lightpdf__erasure_undo_disable
                        }
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 2.dp)
                        .size(20.dp)
                        .align(Alignment.CenterHorizontally),
                    alignment = Alignment.CenterStart,
                    contentScale = ContentScale.Inside
                )
                Text(
                    text = stringResource(R.string.lightpdf__undo),
                    modifier = Modifier
                        .alpha(if (undoState.value) 1f else 0.4f)
                        .align(Alignment.CenterHorizontally),
                    color = LightPDF_text_black,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal
                )
            }
            // Redo. It follows the same rules as undo, using redoState and restore.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp)
                    .clickable(enabled = redoState.value && !showLoading.value) {
                        showBrush.value = false
                        fixImageView.restore()
                    }
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    painter = painterResource(
                        if (redoState.value) {
                            R.drawable.lightpdf__erasure_redo_enable
                        } else {
                            R.drawable.lightpdf__erasure_redo_disable
                        }
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 2.dp)
                        .size(20.dp)
                        .align(Alignment.CenterHorizontally),
                    alignment = Alignment.CenterStart,
                    contentScale = ContentScale.Inside
                )
                Text(
                    text = stringResource(R.string.lightpdf__redo),
                    modifier = Modifier
                        .alpha(if (redoState.value) 1f else 0.4f)
                        .align(Alignment.CenterHorizontally),
                    color = LightPDF_text_black,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal
                )
            }
            Spacer(modifier = Modifier.width(50.dp))
        }
    }

    /**
     * Brush-size panel. While the user drags, only the BrushPathView preview is resized. The
     * FixImageView brush is updated once, when the drag ends.
     */
    @Composable
    fun ErasureSeekBar() {
        val v = seekbarValue.value
        // Held at 0 and passed to Seeker as selectPostString. Nothing in this code changes it.
        val sliderState = remember {
            mutableStateOf(0f)
        }
        val minBrushSize = dp2px(3f)
        val maxBrushSize = dp2px(24f)
        Column(
            modifier = Modifier
                .background(
                    Color(0x66000000),
                    RoundedCornerShape(12.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Embeds the single lazily created brushPathView, so its size set through setBrushSize
            // stays in step with the slider.
            AndroidView(
                factory = {
                    brushPathView
                },
                modifier = Modifier
                    .padding(vertical = 18.dp)
                    .align(Alignment.CenterHorizontally)
                    .size(117.dp, 42.dp)
            )
            Seeker(
                modifier = Modifier
                    .padding(horizontal = 25.dp, vertical = 5.dp),
                value = v,
                range = 0f..100f,
                selectPostString = sliderState.value,
                onValueChange = { value ->
                    Log.d(TAG, "onValueChange")
                    if (value <= 1f) {
                        seekbarValue.value = 1f
                        brushPathView.setBrushSize(
                            (maxBrushSize - minBrushSize) * 1f / 100 + minBrushSize)
                    } else {
                        //更新UI 刷子大小
                        brushPathView.setBrushSize(
                            (maxBrushSize - minBrushSize) * value / 100 + minBrushSize)
                        seekbarValue.value = value
                    }
                },
                onValueChangeFinished = {
                    Log.d(TAG, "finished")
                    fixImageView.setBrushSizePercent(seekbarValue.value * 1.0f / 100, false)
                },
                color = DefaultSeekerColor(
                    Color(0xFF0074FF),
                    Color(0xFFEEEFF0),
                    Color(0xFF0074FF),
                    Color(0xFF0074FF),
                    Color(0xFFFFFFFF),
                    Color(0xFFFFFFFF),
                    Color(0xFF000000)
                ),
                dimensions = DefaultSeekerDimensions(4.dp, 4.dp, 0.dp, 13.dp)
            )
        }
    }

    /**
     * Design-time preview that renders only the brush panel under a French locale.
     */
    @Composable
    @Preview(locale = "fr")
    fun MyPreview() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            ErasureSeekBar()
        }
    }

    /**
     * Full screen. The central Box is inset by 44dp and 50dp to sit between the title bar and the
     * bottom bar, which are drawn after it and therefore on top.
     */
    @Composable
    fun PaperErasureContent() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(LightPDF_camera_block_bg)
        ) {
            Box(
                modifier = Modifier
                    .padding(top = 44.dp, bottom = 50.dp)
                    .fillMaxSize()
            ) {
                // The editable image. Its bottom padding of 100dp leaves room for the tip text and
                // the brush panel.
                AndroidView(
                    factory = { fixImageView },
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 100.dp)
                        .fillMaxSize()
                )
                // Strip in the background colour, drawn after the image view and therefore over
                // its top edge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(36.dp)
                        .background(LightPDF_camera_block_bg)
                )
                // Strip in the background colour at the bottom, behind the tip text.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(54.dp)
                        .background(LightPDF_camera_block_bg)

                )
                Text(
                    text = stringResource(R.string.lightpdf__erasure_view_tips),
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.BottomCenter)
                        .alpha(0.4f)
                        .padding(horizontal = 20.dp)
                        .padding(bottom = 24.dp),
                    color = LightPDF_text_black,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                // The brush panel is drawn after the tips and strips, so it covers them while
                // open.
                if (showBrush.value) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth()
                    ) {
                        ErasureSeekBar()
                    }
                }

                // Spinner shown while loading. It is rotated by loadingV on each animator frame.
                if (showLoading.value) {
                    Image(
                        painter = painterResource(R.drawable.lightpdf__loading_icon),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .rotate(loadingV.value)
                    )
                }
            }
            TitleBar()
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
            ) {
                BottomFunc()
            }
        }
    }

    /**
     * White 44dp bar. Its height matches the top inset of the content Box.
     */
    @Composable
    fun TitleBar() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .background(Color.White)
        ) {
            // The back area is 100dp wide so it is easy to tap. It goes through onBackPressed, so
            // it gets the same save prompt as the system back action.
            Image(
                painter = painterResource(R.drawable.lightpdf_title_bar_back_black),
                contentDescription = "",
                modifier = Modifier
                    .clickable(enabled = !showLoading.value) {
                        onBackPressed()
                    }
                    .padding(start = 9.dp)
                    .fillMaxHeight()
                    .width(100.dp),
                alignment = Alignment.CenterStart,
                contentScale = ContentScale.Inside
            )
            // Done button. It saves and closes the screen. It is disabled while an image is
            // loading.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .height(26.dp)
                    .padding(end = 16.dp)
                    .defaultMinSize(minWidth = 72.dp)
                    .clickable(enabled = !showLoading.value) {
                        saveAndCallback()
                    }
                    .background(LightPDF_blue, RoundedCornerShape(4.dp))
            ) {
                Text(
                    text = stringResource(R.string.lightpdf__done),
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }


    /**
     * When saveRetouchImage returns null, nothing happens: the screen stays open and no result is
     * set. Otherwise the path is returned under RESULT_EXTRA_PATH with RESULT_OK.
     */
    private fun saveAndCallback() {
        val path = fixImageView.saveRetouchImage(false, false)
        if (path == null) {
            return
        }
        val intent = Intent()
        intent.putExtra(RESULT_EXTRA_PATH, path)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Disables the image view along with the controls, so no strokes can be made until loading
     * finishes.
     */
    private fun showLoading() {
        showLoading.value = true
        loadingAnimator.start()
        fixImageView.enable = false
    }

    /**
     * Reverses showLoading. In this code it is called only from the setImageUri completion
     * callback.
     */
    private fun hideLoading() {
        showLoading.value = false
        loadingAnimator.cancel()
        fixImageView.enable = true
    }

    /**
     * Cancels the infinite animator so it stops updating loadingV after the activity is gone.
     */
    override fun onDestroy() {
        loadingAnimator.cancel()
        super.onDestroy()
    }

    /**
     * If there is at least one edit that can be undone, it asks before leaving. Abandon returns
     * RESULT_CANCELED, and save goes through saveAndCallback. With no edits, it cancels at once.
     */
    override fun onBackPressed() {
        if (undoState.value)
        {
            //还是去提示保存
            val normalDialogModel = NormalTipsDialog.NormalDialogModel(
                getString(R.string.lightpdf__camera_crop_save_tips),
                getString(R.string.lightpdf__save),
                getString(R.string.lightpdf__abandon)
            )
            val normalDialogCallback = object : NormalDialogCallback {
                override fun onCancel() {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }

                override fun onSure() {
                   saveAndCallback()
                }
            }
            NormalTipsDialog(
                this@PaperErasureActivity,
                normalDialogModel,
                normalDialogCallback
            ).show()
            return
        }
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarFontColor(this, true)
        StatusBarUtil.setStatusBarColor(this, android.graphics.Color.WHITE)
        // The path comes from getIntent. Without it the activity finishes before any content is
        // set.
        val path = intent.getStringExtra(EXTRA_PATH)
        if (path == null) {
            finish()
            return
        }
        // The listener is attached before the image is loaded so that no callback is missed. It is
        // also attached before setContent, which first makes the view part of the screen.
        fixImageView.setFixImageActionListener(this)
        showLoading()
        // The path is turned into a Uri by LaunchUtil. The completion lambda ends the loading
        // state that was started on the previous line.
        fixImageView.setImageUri(LaunchUtil.pathToUri(this, path)) {
            hideLoading()
        }
        setContent {
            PaperErasureContent()
        }

    }

    /**
     * Any touch on the image closes the brush panel.
     */
    override fun onDown() {
        Log.d(TAG, "onDown")
        showBrush.value = false
    }

    /**
     * Runs off the main thread. It copies the source into a mutable bitmap, falling back to
     * ARGB_8888 when config is null, because Canvas needs a mutable target. It then draws the
     * stroke layer over the copy at 0,0 and hands the result back with an empty path.
     */
    override fun onFixImage(sourceBitmap: Bitmap, fixedFilePath: String?, paintBitmap: Bitmap) {
        Log.d(TAG, "onFixImage")
        thread {
            val newBitmap = sourceBitmap.copy(sourceBitmap.config ?: Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(newBitmap)
            canvas.drawBitmap(paintBitmap, 0f, 0f, null)
            fixImageView.updateFixedImage(newBitmap, "")
        }

    }

    /**
     * Called by FixImageView when the undo and redo history changes. Writing to Compose state
     * recomposes BottomFunc.
     */
    override fun onRevokeRestoreChanged(revokeValid: Boolean, restoreValid: Boolean) {
        Log.d(TAG, "onRevokeRestoreChanged: $revokeValid, $restoreValid")
        undoState.value = revokeValid
        redoState.value = restoreValid
    }

    companion object {
        private const val TAG = "PaperErasureActivity"

        /**
         * Key shared by getIntent and onCreate, so callers should launch this screen through
         * getIntent.
         */
        private const val EXTRA_PATH = "extra_path"

        /**
         * Public so that callers can read the saved image path from the RESULT_OK intent.
         */
        const val RESULT_EXTRA_PATH = "result_extra_path"

        fun getIntent(context: Context, path: String): Intent {
            val intent = Intent(context, PaperErasureActivity::class.java)
            intent.putExtra(EXTRA_PATH, path)
            return intent
        }
    }

}
