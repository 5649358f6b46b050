/*
 * Shows a captured photo loaded from a file path and lets the user retake it or use it. Using it
 * runs a four-task chain on a background thread: upload, IdPhotoTask sized by the chosen
 * CertPicType, a progress check, then download. All screen state lives in Compose MutableState
 * fields. onCreate fills the bitmap, the bottom-bar callbacks flip viewState so a Crossfade swaps
 * the photo screen for the progress layout, and updateProgress turns a numeric progress and a
 * state code into three step rows. Two looping animators drive the scanner line over the photo and
 * the spinning loading icon while the chain runs.
 */
package com.melvovan.lightpdf.scanner.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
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
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.bitmap.BitmapUtil
import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.bean.UploadFileModel
import com.melvovan.lightpdf.common.task.CheckProgressTask
import com.melvovan.lightpdf.common.task.DownloadTask
import com.melvovan.lightpdf.common.task.TaskComponent
import com.melvovan.lightpdf.common.task.UploadTask
import com.melvovan.lightpdf.cutout.task.IdPhotoTask
import com.melvovan.lightpdf.scanner.activity.camera.ComposeCameraUI.CertPicType
import com.melvovan.lightpdf.theme.LightPDF_bottom_bar_bg
import com.melvovan.lightpdf.theme.LightPDF_blue
import com.melvovan.lightpdf.theme.LightPDF_border_color
import com.melvovan.lightpdf.theme.LightPDF_text_black
import com.melvovan.lightpdf.theme.LightPDF_white
import java.util.UUID
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import kotlin.math.roundToLong

/**
 * Every value the composables read is a MutableState field, so writes from onCreate, the animator
 * listeners or updateProgress recompose the screen. The exception is cancelAnimator, which is a
 * plain field.
 */
class CameraResultActivity : AppCompatActivity() {
    companion object {
        /**
         * Launches this screen for one image file. The CertPicType travels as its ordinal, and
         * onCreate maps it back through CertPicType.values(), so both sides depend on the same
         * enum order.
         */
        fun start(context: Context, path: String, type: CertPicType) {
            val intent = Intent(context, CameraResultActivity::class.java)
            intent.putExtra(EXTRA_PATH, path)
            intent.putExtra(EXTRA_TYPE, type.ordinal)
            context.safeStartActivity(intent)
        }

        private const val EXTRA_PATH = "extra_path"
        private const val EXTRA_TYPE = "extra_type"

        /**
         * Values for viewState. STATE_IDLE shows the photo with the bottom bar, and any other
         * value shows ProgressView.
         */
        private const val STATE_IDLE = 0
        private const val STATE_PROGRESS = 1

        /**
         * Codes shared by the three step rows and by handleProgressState. updateProgress receives
         * them as its state argument, and ProgressTipsView maps each code to an icon.
         */
        private const val PROGRESS_STATE_WAIT = 0
        private const val PROGRESS_STATE_HANDLER = 1
        private const val PROGRESS_STATE_SUC = 2
        private const val PROGRESS_STATE_FAILED = 3
    }

    /**
     * Set together with filePath in onCreate, only after the intent extras pass validation.
     * startCropTask quietly does nothing if either is still null.
     */
    private var certPicType: CertPicType? = null

    private var filePath: String? = null

    /**
     * Starts as a 1x1 placeholder, so the state is never null before onCreate swaps in the decoded
     * photo. Both the photo screen and the progress view draw from it.
     */
    private var bitmap = mutableStateOf(
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    )

    private val viewState = mutableStateOf(STATE_IDLE)

    /**
     * Icon state of the first step row (recognition). Only updateProgress changes it after start.
     */
    private val oneProgressViewState = mutableStateOf(PROGRESS_STATE_WAIT)

    private val twoProgressViewState = mutableStateOf(PROGRESS_STATE_WAIT)

    private val threeProgressViewState = mutableStateOf(PROGRESS_STATE_WAIT)

    /**
     * Overall pipeline state written by updateProgress and the click handlers. The value
     * PROGRESS_STATE_FAILED is the only one that shows the Retry and Cancel buttons.
     */
    private val handleProgressState = mutableStateOf(PROGRESS_STATE_WAIT)

    /**
     * Extra top padding in dp that moves the scanner line down the image box. It runs from 0 to
     * 285, which matches the 285dp box height in ProgressView.
     */
    private val topPadding = mutableStateOf(0)

    /**
     * Scanner-line alpha, applied only while isBack is false.
     */
    private val alphaScanner = mutableStateOf(1.0f)

    /**
     * Vertical offset in dp of the scanner line. At -120 the line sits inside the white strip
     * above the image box and cannot be seen.
     */
    private val offsetScanner = mutableStateOf(-120.0f)

    /**
     * True during the return sweep. It rotates the scanner drawable by 180 degrees and pins its
     * alpha to 1.
     */
    private val isBack = mutableStateOf(false)

    /**
     * Rotation in degrees for the loading icon of the active step row, written by loadingAnimator.
     */
    private val loadingV = mutableStateOf(0f)

    /**
     * When true, the scan loop is not restarted in onAnimationEnd, and ProgressView leaves the
     * scanner image out. Because it is not Compose state, setting it does not trigger
     * recomposition on its own.
     */
    internal var cancelAnimator = false

    /**
     * Goes from 0 to 900 degrees every 2000 ms and repeats forever, so the loading icon makes two
     * and a half turns per cycle. It is started in startCropTask and is never stopped in this
     * class.
     */
    internal val loadingAnimator by lazy {
        ValueAnimator.ofFloat(0f, 900.0f).apply {
            addUpdateListener {
                loadingV.value = it.animatedValue as Float
            }
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            duration = 2000L
        }
    }

    /**
     * One scan cycle, built in order. The line slides in from above, sweeps down, fades, pauses,
     * sweeps back up flipped, and slides out while a second fade runs, then pauses again. Worked
     * timing: 421 + 1000 + 300 + 1000 + 1000 + max(421, 300 + 1000) = 5021 ms per cycle.
     */
    internal val animator by lazy {
        AnimatorSet().apply {
            var b = ValueAnimator.ofFloat(-120.0f, 0.0f)
            b.addUpdateListener {
                offsetScanner.value = it.animatedValue as Float
            }
            // 800 / 1.9 = 421.05…, rounded to 421 ms. The same value is used for the slide-out at
            // the end.
            b.duration = (800.0f / 1.9f).roundToLong()

            play(b)

            // Downward sweep. Each frame also clears isBack so the drawable is upright and uses
            // alphaScanner.
            var a = ValueAnimator.ofInt(0, 285)
            a.addUpdateListener {
                isBack.value = false
                topPadding.value = it.animatedValue as Int
            }
            a.duration = 1000L

            // Each after() anchors the next step to the end of the animator variable as it stands
            // at that moment. Later reassignments of a and b do not change links already made.
            play(a).after(b)


            // Fades the line out at the bottom of the photo after the downward sweep.
            var alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
            alphaAnimator.duration = 300L
            alphaAnimator.addUpdateListener {
                alphaScanner.value = it.animatedValue as Float
            }
            play(alphaAnimator).after(a)

            // pause before the scanner line moves back
            b = ValueAnimator.ofFloat(0.0f, 1.0f)
            // Has no update listener. It only adds 1000 ms of delay before the return sweep.
            b.duration = 1000L
            play(b).after(alphaAnimator)

            // Return sweep from 285 back to 0. Setting isBack each frame flips the line and makes
            // ProgressView ignore alphaScanner, so the line is fully opaque on the way up.
            a = ValueAnimator.ofInt(285, 0)
            a.addUpdateListener {
                isBack.value = true
                topPadding.value = it.animatedValue as Int
            }
            a.duration = 1000L

            play(a).after(b)

            // Slides the line back up into the hidden strip, ending where the next cycle starts.
            b = ValueAnimator.ofFloat(0.0f, -120.0f)
            b.addUpdateListener {
                offsetScanner.value = it.animatedValue as Float
            }
            b.duration = (800.0f / 1.9f).roundToLong()

            play(b).after(a)

            // Starts together with the slide-out, after the return sweep. While isBack is still
            // true, ProgressView uses an alpha of 1 instead of this value.
            alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
            alphaAnimator.duration = 300L
            alphaAnimator.addUpdateListener {
                alphaScanner.value = it.animatedValue as Float
            }
            play(alphaAnimator).after(a)

            // A final 1000 ms pause. It ends 1300 ms after the return sweep, so it is the last
            // part of the cycle.
            b = ValueAnimator.ofFloat(0.0f, 1.0f)
            b.duration = 1000L
            play(b).after(alphaAnimator)

            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    // Resets every scanner value to its start position before restarting. Without
                    // this, a new cycle would begin from the end positions, such as an alpha of 0.
                    // Resetting loadingV lasts only until loadingAnimator's next frame writes to
                    // it again.
                    override fun onAnimationEnd(animation: Animator) {
                        alphaScanner.value = 1.0f
                        topPadding.value = 0
                        isBack.value = false
                        offsetScanner.value = -120.0f
                        loadingV.value = 0.0f
                        // An Android animator also reports onAnimationEnd after cancel(), so
                        // cancelling the set alone would restart it here. Setting cancelAnimator
                        // to true first is what stops the loop.
                        if (!cancelAnimator) {
                            animation.start()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                }
            )
        }
    }

    /**
     * One step row, an icon followed by a label. WAIT and any unknown code fall to the waiting
     * icon.
     */
    @Composable
    private fun ProgressTipsView(viewState: Int, text: String) {
        val imageId = when (viewState) {
            PROGRESS_STATE_HANDLER -> {
                R.drawable.lightpdf__cert_progress_loading
            }

            PROGRESS_STATE_SUC -> {
                R.drawable.lightpdf__cert_progress_suc
            }

            PROGRESS_STATE_FAILED -> {
                R.drawable.lightpdf__cert_progress_error
            }

            else -> {
                R.drawable.lightpdf__cert_progress_wait
            }
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Only the in-progress icon reads loadingV. Reading it here recomposes this row on
            // every loadingAnimator frame.
            if (viewState == PROGRESS_STATE_HANDLER) {
                Image(
                    painter = painterResource(id = imageId),
                    contentDescription = "",
                    modifier = Modifier
                        .rotate(loadingV.value)
                        .align(Alignment.CenterVertically)
                )
            } else {
                Image(
                    painter = painterResource(id = imageId),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                )
            }

            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = text,
                color = LightPDF_text_black,
                fontSize = 14.sp
            )
        }
    }

    /**
     * The screen shown after "use" is tapped. From top to bottom it has the framed photo with the
     * scanner line, three step rows fed by the progress states, and either Retry and Cancel
     * buttons or an equal-height gap.
     */
    @Composable
    internal fun ProgressView() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(60.dp))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .align(Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Photo frame. The 285dp height is the same distance the animator sweeps
                    // through topPadding.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(285.dp)
                            .padding(horizontal = 82.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The 10dp padding keeps the photo inside the corner brackets drawn next.
                        Image(
                            painter = BitmapPainter(bitmap.value.asImageBitmap()),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                                .padding(10.dp)
                        )

                        // Eight thin blue bars, two per corner, form L-shaped brackets at the four
                        // corners of the frame.
                        Box(
                            modifier = Modifier
                                .width(16.dp)
                                .height(2.dp)
                                .background(LightPDF_blue)
                        )

                        Box(
                            modifier = Modifier
                                .width(2.dp)
                                .height(16.dp)
                                .background(LightPDF_blue)
                        )

                        Box(
                            modifier = Modifier
                                .width(16.dp)
                                .height(2.dp)
                                .align(Alignment.TopEnd)
                                .background(LightPDF_blue)
                        )

                        Box(
                            modifier = Modifier
                                .width(2.dp)
                                .height(16.dp)
                                .align(Alignment.TopEnd)
                                .background(LightPDF_blue)
                        )

                        Box(
                            modifier = Modifier
                                .width(16.dp)
                                .height(2.dp)
                                .align(Alignment.BottomStart)
                                .background(LightPDF_blue)
                        )

                        Box(
                            modifier = Modifier
                                .width(2.dp)
                                .height(16.dp)
                                .align(Alignment.BottomStart)
                                .background(LightPDF_blue)
                        )

                        Box(
                            modifier = Modifier
                                .width(16.dp)
                                .height(2.dp)
                                .align(Alignment.BottomEnd)
                                .background(LightPDF_blue)
                        )

                        Box(
                            modifier = Modifier
                                .width(2.dp)
                                .height(16.dp)
                                .align(Alignment.BottomEnd)
                                .background(LightPDF_blue)
                        )

                        // Read at composition time only. See cancelAnimator.
                        if (!cancelAnimator) {
                            // offset and padding combine. Offset first brings the line from -120
                            // down to 0, then padding pushes it down 0 to 285dp, and the same two
                            // values bring it back up on the return sweep.
                            Image(
                                painter = painterResource(id = R.drawable.lightpdf__scanner_anim),
                                contentDescription = "",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.TopCenter)
                                    .offset(x = 0.dp, y = offsetScanner.value.dp)
                                    .padding(top = topPadding.value.dp)
                                    .rotate(if (isBack.value) 180.0f else 0.0f)
                                    .alpha(
                                        if (!isBack.value) {
                                            alphaScanner.value
                                        } else {
                                            1.0f
                                        }
                                    ),
                                contentScale = ContentScale.FillWidth
                            )
                        }

                        // hides the scanner line while it is above the image
                        Spacer(
                            modifier = Modifier
                                .height(120.dp)
                                .fillMaxWidth()
                                .offset(x = 0.dp, y = (-120).dp)
                                .background(Color.White)
                        )
                    }

                    Spacer(modifier = Modifier.height(32.dp))

                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        ProgressTipsView(
                            viewState = oneProgressViewState.value,
                            text = stringResource(id = R.string.lightpdf__cert_pic_progress_recognition)
                        )
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        ProgressTipsView(
                            viewState = twoProgressViewState.value,
                            text = stringResource(id = R.string.lightpdf__cert_pic_progress_crop)
                        )
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        ProgressTipsView(
                            viewState = threeProgressViewState.value,
                            text = stringResource(id = R.string.lightpdf__cert_pic_progress_render)
                        )
                    }

                    Spacer(modifier = Modifier.height(58.dp))

                    // The buttons appear only while handleProgressState is FAILED. In every other
                    // state, the else branch keeps the layout height close to the same.
                    if (handleProgressState.value == PROGRESS_STATE_FAILED) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 60.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // The interaction sources are remembered and passed with a null
                            // indication, so taps give no ripple.
                            val interactionSource1 = remember { MutableInteractionSource() }

                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp)
                                    .clickable(
                                        interactionSource = interactionSource1,
                                        indication = null,
                                    ) {
                                        // Retry reruns the whole pipeline. handleProgressState
                                        // is set to HANDLER first, so the buttons hide at once.
                                        handleProgressState.value = PROGRESS_STATE_HANDLER
                                        startCropTask()
                                    }
                                    .background(LightPDF_blue, RoundedCornerShape(6.dp)),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(
                                    text = stringResource(id = R.string.lightpdf__retry),
                                    modifier = Modifier.align(Alignment.Center),
                                    color = LightPDF_white,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }

                            Spacer(modifier = Modifier.height(16.dp))

                            val interactionSource2 = remember { MutableInteractionSource() }

                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp)
                                    .clickable(
                                        interactionSource = interactionSource2,
                                        indication = null,
                                    ) {
                                        // Cancel after a failure does the same as Retake and as
                                        // Back on the photo screen: it posts null on
                                        // "ChangeDataList" and closes the screen.
                                        LiveEventBus
                                            .get()
                                            .with("ChangeDataList")
                                            .postValue(null)
                                        finish()
                                    }
                                    .border(
                                        1.dp,
                                        LightPDF_border_color,
                                        RoundedCornerShape(6.dp)
                                    ),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(
                                    text = stringResource(id = R.string.lightpdf__cancel),
                                    modifier = Modifier.align(Alignment.Center),
                                    color = LightPDF_text_black,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }
                    } else {
                        // Stands in for the button block, which is two 40dp buttons and a 16dp
                        // gap, 96dp in total.
                        Spacer(modifier = Modifier.height(96.dp))
                    }
                }
            }
        }
    }

    /**
     * Called from the "use" callback and from Retry. Both set handleProgressState to HANDLER
     * before calling it. Each call restarts both animators and starts a new thread with a new
     * chain.
     */
    @MainThread
    private fun startCropTask() {
        // Cleared first so onAnimationEnd keeps looping the scanner after a retry.
        cancelAnimator = false
        animator.start()
        loadingAnimator.start()

        // The pipeline runs on a plain thread. On success the callback opens the preview and
        // finishes the activity.
        thread {
            // Both null checks return from the thread without any UI change, so the screen would
            // stay in the progress view with no further updates.
            certPicType?.let {
                val path = filePath ?: return@thread
                // Tasks run in the order they are appended: upload, IdPhotoTask with the type's
                // pxSize, the progress check, then download.
                TaskComponent()
                    .appendTask(UploadTask())
                    .appendTask(IdPhotoTask(it.pxSize))
                    .appendTask(CheckProgressTask())
                    .appendTask(DownloadTask())
                    .execute(
                        UploadFileModel(
                            UUID.randomUUID().toString(),
                            path,
                            false,
                        ),
                        // Progress, failure and the preview of the result: CameraResultCropNotifier.
                        CameraResultCropNotifier(Ref.IntRef(), this@CameraResultActivity, Ref.FloatRef(), it)
                    )
            } ?: return@thread
        }
    }

    /**
     * Maps the overall state and a progress value to the three rows, using thirds split at 33.33
     * and 66.66. SUC marks all three done and ignores progress. Any state other than SUC or FAILED
     * counts as running.
     */
    internal fun updateProgress(progress: Float, state: Int) {
        handleProgressState.value = state
        if (state == PROGRESS_STATE_SUC) {
            oneProgressViewState.value = PROGRESS_STATE_SUC
            twoProgressViewState.value = PROGRESS_STATE_SUC
            threeProgressViewState.value = PROGRESS_STATE_SUC
        } else if (state == PROGRESS_STATE_FAILED) {
            // Failure example: progress 50 gives step one done, step two failed and step three
            // waiting, which shows where the chain stopped.
            if (progress < 33.33f) {
                oneProgressViewState.value = PROGRESS_STATE_FAILED
                twoProgressViewState.value = PROGRESS_STATE_WAIT
                threeProgressViewState.value = PROGRESS_STATE_WAIT
            } else if (progress < 66.66f) {
                oneProgressViewState.value = PROGRESS_STATE_SUC
                twoProgressViewState.value = PROGRESS_STATE_FAILED
                threeProgressViewState.value = PROGRESS_STATE_WAIT
            } else {
                oneProgressViewState.value = PROGRESS_STATE_SUC
                twoProgressViewState.value = PROGRESS_STATE_SUC
                threeProgressViewState.value = PROGRESS_STATE_FAILED
            }
        } else {
            // Running example: progress 70 gives steps one and two done and step three spinning. A
            // value of exactly 33.33 already counts as the second step.
            if (progress < 33.33f) {
                oneProgressViewState.value = PROGRESS_STATE_HANDLER
                twoProgressViewState.value = PROGRESS_STATE_WAIT
                threeProgressViewState.value = PROGRESS_STATE_WAIT
            } else if (progress < 66.66f) {
                oneProgressViewState.value = PROGRESS_STATE_SUC
                twoProgressViewState.value = PROGRESS_STATE_HANDLER
                threeProgressViewState.value = PROGRESS_STATE_WAIT
            } else {
                oneProgressViewState.value = PROGRESS_STATE_SUC
                twoProgressViewState.value = PROGRESS_STATE_SUC
                threeProgressViewState.value = PROGRESS_STATE_HANDLER
            }
        }
    }

    /**
     * Bottom bar on the photo screen. Retake on the left calls callback.replace, and Use on the
     * right calls callback.done.
     */
    @Composable
    fun CameraResultBottomBar(callback: BottomBarCallBack) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp)
                .background(LightPDF_bottom_bar_bg),
            contentAlignment = Alignment.TopStart
        ) {
            val interactionSourcePre = remember { MutableInteractionSource() }

            Text(
                text = stringResource(id = R.string.lightpdf__retake_pic),
                modifier = Modifier
                    .clickable(
                        interactionSource = interactionSourcePre,
                        indication = null,
                        onClick = { callback.replace() },
                    )
                    .padding(16.dp),
                color = LightPDF_white,
                fontSize = 16.sp
            )

            val interactionSourceNext = remember { MutableInteractionSource() }

            Text(
                text = stringResource(id = R.string.lightpdf__use_pic),
                modifier = Modifier
                    .clickable(
                        interactionSource = interactionSourceNext,
                        indication = null,
                        onClick = { callback.done() },
                    )
                    .align(Alignment.CenterEnd)
                    .padding(16.dp),
                color = LightPDF_white,
                fontSize = 16.sp
            )
        }
    }

    /**
     * The idle screen: the captured photo fitted to the width on a black background, with the
     * bottom bar over its lower edge.
     */
    @Composable
    fun CameraResultUI() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(Color.Black),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = BitmapPainter(bitmap.value.asImageBitmap()),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                contentScale = ContentScale.FillWidth
            )

            Box(
                modifier = Modifier.align(Alignment.BottomCenter),
                contentAlignment = Alignment.TopStart,
            ) {
                // replace closes the screen after posting on "ChangeDataList". done switches to
                // the progress view and starts the chain.
                CameraResultBottomBar(object : BottomBarCallBack {
                    override fun replace() {
                        LiveEventBus
                            .get()
                            .with("ChangeDataList")
                            .postValue(null)
                        finish()
                    }

                    override fun done() {
                        // Setting viewState makes the Crossfade in onCreate fade to ProgressView.
                        // handleProgressState is set to HANDLER so no buttons show at the start.
                        viewState.value = STATE_PROGRESS
                        handleProgressState.value = PROGRESS_STATE_HANDLER
                        startCropTask()
                    }
                })
            }
        }
    }

    /**
     * Checks the intent before any UI is built, and finishes on a missing path, an out-of-range
     * type index or a file that cannot be decoded. Each finish() is followed by return, because
     * finish() does not stop the rest of onCreate from running.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val path = intent.getStringExtra(EXTRA_PATH)
        if (path == null) {
            finish()
            return
        }

        // A missing extra reads as -1, which fails the range check below.
        val indexType = intent.getIntExtra(EXTRA_TYPE, -1)
        // With, for example, three CertPicType values, only the indexes 0, 1 and 2 are accepted.
        if (indexType >= 0 && indexType < CertPicType.values().size) {
            certPicType = CertPicType.values()[indexType]
            filePath = path
        } else {
            finish()
            return
        }

        val bitmap = BitmapUtil.getLocalBitmap(path)
        if (bitmap == null) {
            finish()
            return
        }
        // Replaces the 1x1 placeholder. Both screens then draw this bitmap.
        this.bitmap.value = bitmap

        setContent {
            Crossfade(
                targetState = viewState.value,
                animationSpec = tween()
            ) {
                // Crossfade hands each lambda call the target it is drawing, so the branch
                // switches on it and not on viewState.value directly.
                when (it) {
                    STATE_IDLE -> {
                        CameraResultUI()
                    }
                    else -> {
                        ProgressView()
                    }
                }
            }
        }
    }

    /**
     * Renders ProgressView alone for the tooling preview.
     */
    @Composable
    @Preview
    fun PreviewT() {
        ProgressView()
    }

    /**
     * Back only works on the photo screen, where it does the same as Retake. In the progress view
     * it is ignored, and super is not called, so the chain cannot be left this way.
     */
    override fun onBackPressed() {
        if (viewState.value == STATE_IDLE) {
            LiveEventBus
                .get()
                .with("ChangeDataList")
                .postValue(null)
            finish()
        }
    }

    /**
     * Actions of the bottom bar. done means use the photo, and replace means retake it.
     */
    interface BottomBarCallBack {
        fun done()

        fun replace()
    }
}
