/*
 * Shows a cut-out ID photo from a file path and lets the user change its background colour and
 * beauty level before saving it. start() passes the path and the photo type, and onCreate checks
 * both, decodes the bitmap once and builds a Compose screen around a single EditIDPhotoView that
 * is hosted through AndroidView. Colour swatches and the beauty slider write to activity-level
 * MutableState fields and push their values straight into that view. The save button checks
 * storage access first; once access is granted, viewModel.load() runs. Its state drives a rotating
 * loading icon, and each liveData result goes to IdPhotoPreviewVipInfoHandler with the photo type.
 */
package com.melvovan.lightpdf.cutout

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.safeStartActivity
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.createSDCardTipDialog
import com.melvovan.lightpdf.common.util.setStatusBarFontColor
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.common.weight.DefaultSeekerColor
import com.melvovan.lightpdf.common.weight.DefaultSeekerDimensions
import com.melvovan.lightpdf.common.weight.Seeker
import com.melvovan.lightpdf.cutout.viewmodel.CutOutViewModel
import com.melvovan.lightpdf.scanner.activity.camera.ComposeCameraUI
import com.melvovan.lightpdf.scanner.activity.camera.ComposeCameraUI.CertPicType
import com.melvovan.lightpdf.theme.LightPDFComposeTheme
import com.melvovan.lightpdf.theme.LightPDF_blue
import com.melvovan.lightpdf.theme.LightPDF_camera_block_bg
import com.melvovan.lightpdf.theme.LightPDF_text_black
import com.melvovan.lightpdf.theme.LightPDF_text_gray
import com.melvovan.lightpdf.theme.LightPDF_title_black
import com.melvovan.lightpdf.theme.LightPDF_white
import com.zhy.http.okhttp.model.State
import kotlin.math.roundToInt

/**
 * Compose UI state lives in fields of the activity rather than in remember blocks, so the selected
 * tab, colour and beauty level persist across recompositions and tab switches for the life of this
 * instance.
 */
class IdPhotoPreviewActivity : AppCompatActivity() {
    /**
     * Lazy, so it is first created when the AndroidView factory or a swatch click touches it; that
     * same instance is returned to AndroidView, so every later update call reaches the view on
     * screen.
     */
    internal val idPhotoView: EditIDPhotoView by lazy {
        EditIDPhotoView(this).apply {
            // Reads colorSelected at creation, which is 0 unless a swatch was already tapped, so
            // the first frame uses the white background and -1 as the end colour.
            updateBgColor(selectedColor, selectedEndColor)
            updateBeauty(50, 50)
            setTipsText(getString(R.string.lightpdf__id_photo_tips))
        }
    }
    /**
     * Shared with the observers registered in onCreate; load() is called from here only after
     * storage access has been confirmed.
     */
    private val viewModel: CutOutViewModel by viewModels()

    // Opens the all-files access settings page of this app
    private val permissionsLauncher = registerForActivityResult(object : ActivityResultContract<Boolean, Boolean>() {
        // The Boolean input is ignored; the intent always targets this app's own all-files-access
        // page by naming the package in the data URI.
        override fun createIntent(context: Context, input: Boolean): Intent =
            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).apply {
                data = Uri.parse("package:${context.packageName}")
            }

        // resultCode is not used; the outcome is read back from
        // Environment.isExternalStorageManager(), and the version test keeps that call off devices
        // below Android R, where the parser returns false.
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()
    }) {
        // Only a granted result continues to load; a refusal just returns to this screen, and the
        // user can tap save again.
        if (it) {
            viewModel.load()
        }
    }

    // Fallback when the app-specific settings page cannot be opened
    private val permissionsOtherLauncher =
        registerForActivityResult(object : ActivityResultContract<Boolean, Boolean>() {
            // The general all-files-access list, used when the per-app page cannot be launched.
            override fun createIntent(context: Context, input: Boolean): Intent =
                Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)

            // Same check as the first launcher, so the result reflects the real grant and not
            // which page the user left from.
            override fun parseResult(resultCode: Int, intent: Intent?): Boolean =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()
        }) {
            // As with the first launcher, a false result leaves the screen as it is.
            if (it) {
                viewModel.load()
            }
        }
    /**
     * Built on first use in requestPermission; onRequestPermissionsResult dismisses it after any
     * permission result, whatever the request code.
     */
    private val tipsDialog: PermissionTipsDialogFragment by lazy {
        createSDCardTipDialog(this)
    }
    /**
     * Holds CONTROLLER_COLOR or CONTROLLER_BEAUTIFUL; it starts at 0, so the colour tab opens
     * first.
     */
    private val controllerMenu: MutableState<Int> = mutableStateOf(0)
    /**
     * Index 0 to 5 of the swatch row; the two colour getters below and the checkmark drawing in
     * ColorBlockView both key off this value.
     */
    private val colorSelected: MutableState<Int> = mutableStateOf(0)
    /**
     * Range 0 to 100, matching the Seeker range; it is passed to the view only when a drag ends.
     */
    private val beautyProgress: MutableState<Float> = mutableStateOf(50f)

    /**
     * Start colour for the selected swatch, matching the colour that ColorBlockView paints for the
     * same index; for example index 3 gives the first stop of the violet-to-blue gradient. Any
     * value outside 0 to 5 falls back to white.
     */
    private val selectedColor: Int
        get() = when (colorSelected.value) {
            0 -> Color.parseColor("#ffffffFF")
            1 -> Color.parseColor("#ff0074FF")
            2 -> Color.parseColor("#ffE55757")
            3 -> Color.parseColor("#ff545BF6")
            4 -> Color.parseColor("#ff0074FF")
            5 -> Color.parseColor("#ff72798A")
            else -> Color.parseColor("#ffffffFF")
        }

    /**
     * Second gradient stop for swatches 3 to 5; swatches 0 to 2 are painted as solid colours in
     * ColorBlockView and get -1 here. Index 4, for example, pairs 0074FF with 3BABFF.
     */
    private val selectedEndColor: Int
        get() = when (colorSelected.value) {
            3 -> Color.parseColor("#ff5EA9F9")
            4 -> Color.parseColor("#ff3BABFF")
            5 -> Color.parseColor("#ffB5BCCF")
            else -> -1
        }

    /**
     * Called from the save button. On Android R and later it needs all-files access; below R it
     * needs both read and write storage permissions. In every branch, viewModel.load() runs only
     * once access is present.
     */
    private fun requestPermission() {
        // On R and later the legacy read/write permissions are not checked at all; only the
        // storage manager grant counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                viewModel.load()
            } else {
                // If no activity handles the per-app settings action, launch throws, and the
                // general all-files page is tried instead.
                try {
                    permissionsLauncher.launch(true)
                } catch (e: Exception) {
                    permissionsOtherLauncher.launch(true)
                }
            }
        } else if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Both permissions are already held, so saving goes ahead at once without a dialog.
            viewModel.load()
        } else {
            // The tips dialog is shown next to the system permission prompt and stays up until
            // onRequestPermissionsResult dismisses it.
            tipsDialog.show(supportFragmentManager, null)
            // Request code 1000 is the value onRequestPermissionsResult matches; changing one
            // without the other drops the result.
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 1000
            )
        }
    }

    /**
     * Six fixed swatches in a row, ordered to match the indexes used by selectedColor and
     * selectedEndColor. Each one sets colorSelected first and then calls updateBgColor, and that
     * order matters because the getters read colorSelected at call time.
     */
    @Composable
    fun ColorBlockView() {
        Row(
            modifier = Modifier.padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Each box is 56dp wide, and clickable comes before the 12dp horizontal padding. The
            // whole 56dp is tappable, while the painted swatch is 56 - 2×12 = 32dp wide, a 32×32
            // square.
            Box(
                modifier = Modifier
                    .height(32.dp)
                    .width(56.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            colorSelected.value = 0
                            idPhotoView.updateBgColor(
                                selectedColor,
                                selectedEndColor
                            )
                        }
                    )
                    .padding(horizontal = 12.dp)
                    .border(
                        width = 1.dp,
                        color = ComposeColor(0x33222A41),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .background(
                        color = ComposeColor(0XFFFFFFFF),
                        shape = RoundedCornerShape(4.dp)
                    ),
                contentAlignment = Alignment.TopStart

            ) {
                // The checkmark appears only on the swatch whose index equals colorSelected, so
                // exactly one is marked at a time.
                if (colorSelected.value == 0)
                    Image(
                        painter = painterResource(id = R.drawable.lightpdf__color_block_selected_black),
                        contentDescription = "",
                        modifier = Modifier.align(
                            Alignment.Center
                        )
                    )
            }
            // Swatches 1 and 2 are solid colours; this one and swatch 4 share the start colour
            // 0074FF and differ only in swatch 4's gradient end.
            Box(
                modifier = Modifier
                    .height(32.dp)
                    .width(56.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            colorSelected.value = 1
                            idPhotoView.updateBgColor(
                                selectedColor,
                                selectedEndColor
                            )
                        }
                    )
                    .padding(horizontal = 12.dp)
                    .background(
                        color = ComposeColor(0XFF0074FF),
                        shape = RoundedCornerShape(4.dp)
                    ),
                contentAlignment = Alignment.TopStart

            ) {
                if (colorSelected.value == 1)
                    Image(
                        painter = painterResource(id = R.drawable.lightpdf__color_block_selected_white),
                        contentDescription = "",
                        modifier = Modifier.align(
                            Alignment.Center
                        )
                    )
            }
            Box(
                modifier = Modifier
                    .height(32.dp)
                    .width(56.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            colorSelected.value = 2
                            idPhotoView.updateBgColor(
                                selectedColor,
                                selectedEndColor
                            )
                        }
                    )
                    .padding(horizontal = 12.dp)
                    .background(
                        color = ComposeColor(0XFFE55757),
                        shape = RoundedCornerShape(4.dp)
                    ),
                contentAlignment = Alignment.TopStart

            ) {
                if (colorSelected.value == 2)
                    Image(
                        painter = painterResource(id = R.drawable.lightpdf__color_block_selected_white),
                        contentDescription = "",
                        modifier = Modifier.align(
                            Alignment.Center
                        )
                    )
            }
            // Gradient swatches 3 to 5 draw their two stops in the same order that selectedColor
            // and selectedEndColor return them.
            Box(
                modifier = Modifier
                    .height(32.dp)
                    .width(56.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            colorSelected.value = 3
                            idPhotoView.updateBgColor(
                                selectedColor,
                                selectedEndColor
                            )
                        }
                    )
                    .padding(horizontal = 12.dp)
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                ComposeColor(0XFF545BF6),
                                ComposeColor(0XFF5EA9F9)
                            )
                        ),
                        shape = RoundedCornerShape(4.dp)
                    ),
                contentAlignment = Alignment.TopStart

            ) {
                if (colorSelected.value == 3)
                    Image(
                        painter = painterResource(id = R.drawable.lightpdf__color_block_selected_white),
                        contentDescription = "",
                        modifier = Modifier.align(
                            Alignment.Center
                        )
                    )
            }

            Box(
                modifier = Modifier
                    .height(32.dp)
                    .width(56.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            colorSelected.value = 4
                            idPhotoView.updateBgColor(
                                selectedColor,
                                selectedEndColor
                            )
                        }
                    )
                    .padding(horizontal = 12.dp)
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                ComposeColor(0XFF0074FF),
                                ComposeColor(0XFF3BABFF)
                            )
                        ),
                        shape = RoundedCornerShape(4.dp)
                    ),
                contentAlignment = Alignment.TopStart

            ) {
                if (colorSelected.value == 4)
                    Image(
                        painter = painterResource(id = R.drawable.lightpdf__color_block_selected_white),
                        contentDescription = "",
                        modifier = Modifier.align(
                            Alignment.Center
                        )
                    )
            }
            Box(
                modifier = Modifier
                    .height(32.dp)
                    .width(56.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            colorSelected.value = 5
                            idPhotoView.updateBgColor(
                                selectedColor,
                                selectedEndColor
                            )
                        }
                    )
                    .padding(horizontal = 12.dp)
                    .background(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                ComposeColor(0XFF72798A),
                                ComposeColor(0XFFB5BCCF)
                            )
                        ),
                        shape = RoundedCornerShape(4.dp)
                    ),
                contentAlignment = Alignment.TopStart

            ) {
                if (colorSelected.value == 5)
                    Image(
                        painter = painterResource(id = R.drawable.lightpdf__color_block_selected_white),
                        contentDescription = "",
                        modifier = Modifier.align(
                            Alignment.Center
                        )
                    )
            }

        }

    }

    @Composable
    fun IdPhotoSeekBar() {
        // Starts at 50 to match the updateBeauty(50, 50) applied when idPhotoView is built. Change
        // both together, or the slider and the photo disagree on first show. This state lives in
        // the activity, so switching tabs and back keeps the slider's last value.
        val progress = remember {
            beautyProgress
        }
        // Passed to Seeker as selectPostString but never updated here, so it stays 0.
        val dragValue = remember {
            mutableStateOf(0f)
        }
        // True only while a drag is in progress, from the first onValueChange until
        // onValueChangeFinished.
        val dragViewShow = remember {
            mutableStateOf(false)
        }
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            if (dragViewShow.value)
                Box(modifier = Modifier.fillMaxWidth()) {
                    // The popup's left offset grows with the value, by 303dp over the range. At
                    // progress 50 it is 50 × 303 / 100 = 151.5, rounded to 152dp.
                    Box(
                        modifier = Modifier.padding(
                            start = (progress.value * 303f / 100).roundToInt().dp
                        )
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.lightpdf__seekbar_popup),
                            contentDescription = ""
                        )
                        // Shows the whole-number part of the value, so 49.7 displays as 49, the
                        // same truncation used when the value reaches the photo.
                        Text(
                            text = progress.value.toInt().toString(),
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .padding(top = 14.dp),
                            fontSize = 12.sp,
                            color = ComposeColor(0XFF8C8B99)
                        )
                    }
                }

            // onValueChange only moves the slider and the popup. The photo is re-rendered once in
            // onValueChangeFinished, so a drag produces one updateBeauty call and not one per
            // frame. Both beauty arguments receive the same truncated value.
            Seeker(
                modifier = Modifier
                    .padding(horizontal = 23.dp)
                    .padding(top = 37.dp),
                value = progress.value,
                range = 0f..100f,
                selectPostString = dragValue.value,
                onValueChange = {
                    dragViewShow.value = true
                    progress.value = it
                },
                onValueChangeFinished = {
                    dragViewShow.value = false
                    Log.d("IdPhoto", "finished")
                    idPhotoView.updateBeauty(progress.value.toInt(), progress.value.toInt())
                },
                color = DefaultSeekerColor(
                    activeTrackColor = ComposeColor(0XFF0074FF),
                    inactiveTrackColor = ComposeColor(0XFFEEEEF0),
                    selectBorderColor = ComposeColor(0XFF0074FF),
                    thumbColor = ComposeColor(0XFF0074FF),
                    textColor = ComposeColor(0XFFFFFFFF),
                    selectTextColor = ComposeColor(0XFFFFFFFF),
                    selectBackColor = ComposeColor(0XFF000000)
                ),
                dimensions = DefaultSeekerDimensions(
                    4.dp,
                    4.dp,
                    0.dp,
                    13.dp
                ),
            )
        }
    }

    /**
     * Whole screen for one decoded bitmap: a 44dp title bar, a preview area that takes the
     * leftover height through weight(1f), and a 174dp bottom panel with tabs, the active tool and
     * the save button.
     */
    @Composable
    fun IdPhotoView(bitmap: Bitmap, type: ComposeCameraUI.CertPicType) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .background(ComposeColor.White),
                contentAlignment = Alignment.TopStart
            ) {
                // Routes through onBackPressed, so the title-bar arrow shows the same abandon
                // confirmation as the system back key.
                Image(
                    painter = painterResource(id = R.drawable.lightpdf_title_bar_back_black),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                onBackPressed()
                            }
                        )
                        .padding(start = 9.dp)
                        .fillMaxHeight()
                        .width(100.dp),
                    alignment = Alignment.CenterStart,
                    contentScale = ContentScale.Inside,
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(
                        color = LightPDF_camera_block_bg
                    )
            ) {
                // The factory configures the shared lazy view with the type's cut size and the
                // bitmap. It reuses one instance, so colour and beauty settings applied earlier
                // stay in place.
                AndroidView(
                    factory = {
                        idPhotoView.apply {
                            // The cut size is the type's pixel size truncated to whole pixels.
                            setIDPhotoSize(
                                CutSize(
                                    type.pxSize.width.toInt(),
                                    type.pxSize.height.toInt()
                                )
                            )
                            // Set after setIDPhotoSize, so the bitmap is handed over once the
                            // target size is already known.
                            updateIDPhotoBitmap(
                                bitmap
                            )
                        }
                    }
                )
                // Driven by the viewModel state observer; loadingV is advanced by the animator, so
                // the icon spins only while the animator runs.
                if (showLoading.value) {
                    Image(
                        painter = painterResource(id = R.drawable.lightpdf__loading_icon),
                        contentDescription = "",
                        modifier = Modifier
                            .align(
                                Alignment.Center
                            )
                            .rotate(loadingV.value)
                    )
                }
            }
            // Fixed-height panel; the tab row, the active tool and the save button are stacked in
            // it by top spacers and bottom alignment, not laid out in a column.
            Box(
                modifier = Modifier
                    .height(174.dp)
                    .fillMaxWidth()
                    .background(
                        color = LightPDF_white
                    )
            ) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier
                            .padding(top = 14.dp)
                            .align(Alignment.Center),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Tapping a tab label only switches controllerMenu; the photo keeps every
                        // setting made on either tab.
                        Column(
                            modifier = Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    controllerMenu.value = CONTROLLER_COLOR
                                }
                            ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // Selected tab gets medium weight, dark text and an 18dp underline
                            // bar; the other tab is grey with no bar.
                            val isSelected = controllerMenu.value == CONTROLLER_COLOR
                            Text(
                                text = stringResource(id = R.string.lightpdf__background_color),
                                fontSize = 14.sp,
                                fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
                                color = if (isSelected) LightPDF_title_black else LightPDF_text_gray
                            )
                            Spacer(modifier = Modifier.height(3.dp))
                            if (isSelected)
                                Box(
                                    modifier = Modifier
                                        .width(18.dp)
                                        .height(3.dp)
                                        .align(Alignment.CenterHorizontally)
                                        .background(
                                            LightPDF_text_black,
                                            RoundedCornerShape(2.dp)
                                        )
                                )
                        }
                        Spacer(modifier = Modifier.width(48.dp))
                        Column(
                            modifier = Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    controllerMenu.value = CONTROLLER_BEAUTIFUL
                                }
                            ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            val isSelected = controllerMenu.value == CONTROLLER_BEAUTIFUL
                            Text(
                                text = stringResource(id = R.string.lightpdf__beautiful_face),
                                fontSize = 14.sp,
                                fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
                                color = if (isSelected) LightPDF_title_black else LightPDF_text_gray
                            )
                            Spacer(modifier = Modifier.height(3.dp))
                            if (isSelected)
                                Box(
                                    modifier = Modifier
                                        .width(18.dp)
                                        .height(3.dp)
                                        .align(Alignment.CenterHorizontally)
                                        .background(
                                            LightPDF_text_black,
                                            RoundedCornerShape(2.dp)
                                        )
                                )
                        }
                    }
                }
                // Beauty uses a 10dp spacer because the Seeker adds its own 37dp top padding. The
                // colour row needs 58dp to clear the tabs.
                if (controllerMenu.value == CONTROLLER_BEAUTIFUL) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Spacer(modifier = Modifier.height(10.dp))
                        IdPhotoSeekBar()
                    }
                } else {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Spacer(modifier = Modifier.height(58.dp))
                        ColorBlockView()
                    }
                }
                // Padding comes before height, so the 46dp button sits 10dp above the panel
                // bottom. The second, 60dp horizontal padding narrows it after fillMaxWidth, and
                // clickable comes last, so only the blue area takes taps.
                Box(
                    modifier = Modifier
                        .padding(bottom = 10.dp)
                        .height(46.dp)
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = 60.dp)
                        .background(
                            color = LightPDF_blue,
                            shape = RoundedCornerShape(6.dp)
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                uploadUserBehaviorWithSourceAndOtherType("save_scanner_file", "id_photo")
                                requestPermission()
                            }
                        ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Logs the save action first and then enters the permission flow; saving
                    // itself starts from viewModel.load() once access is granted.
                    Text(
                        text = stringResource(id = R.string.lightpdf__id_photo_save_to_album),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        color = ComposeColor.White,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
                // Read when this panel composes. The badge is 24dp square with 49dp end and 42dp
                // bottom padding. It spans 42 to 66dp from the bottom and 49 to 73dp from the end,
                // so it straddles the top-right corner of the button, which runs 10 to 56dp up and
                // ends 60dp in.
                if (!GlobalData.isVip()) {
                    Image(
                        painter = painterResource(id = R.drawable.lightpdf__id_photo_save_vip),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(end = 49.dp, bottom = 42.dp)
                            .height(24.dp)
                            .width(24.dp)
                            .align(
                                Alignment.BottomEnd
                            )
                    )
                }
            }
        }
    }

    /**
     * Design-time preview of the swatch row only.
     */
    @Preview
    @Composable
    fun PreviewIdPhoto() {
        LightPDFComposeTheme {
            Surface {
                ColorBlockView()
            }
        }
    }

    /**
     * Never calls super, so back never closes the screen directly; leaving always goes through the
     * confirmation dialog.
     */
    override fun onBackPressed() {
        val content = getString(R.string.lightpdf__give_up_create_content)
        val sureStr = getString(R.string.lightpdf__abandon)
        val cancel = getString(R.string.lightpdf__cancel)
        NormalTipsDialog(
            this,
            NormalTipsDialog.NormalDialogModel(content, sureStr, cancel),
            object : NormalDialogCallback {
                // Posts true on the canChangeModelAndClearData event before finishing, so any
                // subscribers to that key are notified as this screen is abandoned.
                override fun onSure() {
                    LiveEventBus.get().with("canChangeModelAndClearData").postValue(true)
                    this@IdPhotoPreviewActivity.finish()
                }

                // Cancel dismisses the dialog and keeps editing.
                override fun onCancel() {
                }

            }).show()
    }

    /**
     * Validates both extras before doing anything else. It then wires the viewModel observers,
     * colours the status bar and sets the Compose content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a path there is nothing to show, so the activity finishes; the return keeps the
        // rest of setup from running.
        val path = intent.getStringExtra(EXTRA_PATH)
        if (path == null) {
            finish()
            return
        }
        // The type arrives as an enum ordinal, with -1 when the extra is missing. Any index
        // outside values() finishes the activity instead of throwing, for example -1, or 6 when
        // there are six types.
        val ordinal = intent.getIntExtra(EXTRA_TYPE, -1)
        if (ordinal < 0 || ordinal >= CertPicType.values().size) {
            finish()
            return
        }
        // Ordinal decoding relies on the CertPicType declaration order that start() encoded.
        val type = CertPicType.values()[ordinal]
        // The membership answer decides the save: members save, others go to the VIP page.
        viewModel.liveData.observe(this) {
            Log.d(TAG, "${type.name} result: $it")
            IdPhotoPreviewVipInfoHandler(type, this).invoke(it)
        }
        // Only Loading, Error and Success are handled; any other state leaves the spinner as it
        // is.
        viewModel.state.observe(this) { state ->
            if (state is State.Loading) {
                showLoading.value = true
                loadingAnimator.start()
            } else if (state is State.Error) {
                // Error shows the network toast and stops the spinner. Success stops it silently.
                Toast.makeText(this, R.string.lightpdf__network_error, Toast.LENGTH_SHORT).show()
                loadingAnimator.cancel()
                showLoading.value = false
            } else if (state is State.Success) {
                loadingAnimator.cancel()
                showLoading.value = false
            }
        }
        // Dark status-bar icons on a white bar, matching the white title bar below it.
        setStatusBarFontColor(this, true)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        setContent {
            // Decoded once per composition lifetime and not on every recomposition. decodeFile
            // returns null for an unreadable or non-image file, and then the screen stays blank.
            val bitmap = remember { BitmapFactory.decodeFile(path) }
            if (bitmap != null) {
                IdPhotoView(bitmap, type)
            }
        }
    }


    /**
     * Field initialisers run at construction, before onCreate, so these states and the lazy
     * animator exist before the observers can use them.
     */
    private val showLoading: MutableState<Boolean> = mutableStateOf(false)
    private val loadingV: MutableState<Float> = mutableStateOf(0f)
    /**
     * Lazy, so it is created on the first Loading state or in onDestroy.
     */
    private val loadingAnimator: ValueAnimator by lazy {
        // Runs from 0 to 900 degrees, 2.5 turns, over 2000ms, which is 450 degrees per second.
        // Each cycle restarts from 0 and repeats until cancelled.
        ValueAnimator.ofFloat(0f, 360 * 2.5f).apply {
            addUpdateListener { animation ->
                loadingV.value = animation.animatedValue as Float
            }
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            duration = 2000
        }
    }

    /**
     * Cancelled before super.onDestroy so the infinite animator stops writing to loadingV after
     * the screen is gone.
     */
    override fun onDestroy() {
        loadingAnimator.cancel()
        super.onDestroy()
    }

    /**
     * Handles the legacy read and write request made below Android R.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Dismissed for any request code, since the tips dialog only accompanies the system
        // prompt.
        tipsDialog.dismiss()
        // Matches the 1000 passed to ActivityCompat.requestPermissions in requestPermission.
        if (requestCode == 1000
        ) {
            // Grants are re-read with checkSelfPermission rather than from grantResults, and both
            // permissions must be held.
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                viewModel.load()
            } else {
                // On refusal, both buttons close this screen; only the confirm button also opens
                // the app's system settings page.
                NormalTipsDialog(
                    this,
                    NormalTipsDialog.NormalDialogModel(
                        getString(R.string.lightpdf__need_permission_tips),
                        getString(R.string.lightpdf__need_permission_sure),
                    ),
                    object : NormalDialogCallback {
                        // finish is called before startActivity. The NEW_TASK flag starts the
                        // settings page in its own task, and the package URI opens this app's
                        // details page.
                        override fun onSure() {
                            finish()
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.data = Uri.parse("package:$packageName")
                            startActivity(intent)
                        }

                        // Declining also finishes, so the screen cannot stay open without storage
                        // access after a refusal.
                        override fun onCancel() {
                            finish()
                        }

                    }).show()
            }
        }
    }

    companion object {
        private const val EXTRA_PATH = "extra_path"
        private const val EXTRA_TYPE = "extra_type"
        /**
         * Values stored in controllerMenu; 0 matches its initial value, so the colour tab shows
         * first.
         */
        private const val CONTROLLER_COLOR = 0
        private const val CONTROLLER_BEAUTIFUL = 1
        private const val TAG = "IdPhoto"
        /**
         * Entry point for this screen. The type is sent as its ordinal, which onCreate
         * bounds-checks and maps back through CertPicType.values().
         */
        fun start(context: Context, maskPath: String, type: CertPicType) {
            context.safeStartActivity(
                Intent(
                    context,
                    IdPhotoPreviewActivity::class.java
                ).apply {
                    putExtra(EXTRA_PATH, maskPath)
                    // The matching getIntExtra uses -1 as its default, which onCreate treats as
                    // invalid.
                    putExtra(EXTRA_TYPE, type.ordinal)
                })
        }
    }
}
