/*
 * Shows a before/after comparison of a fixed photo and saves the result once storage access is in
 * place. onCreate reads the two image paths from the launch intent and decodes the "after" image
 * into bitmapValue. It then builds a Compose layout whose middle area hosts a ZipperView fed with
 * both bitmaps. The bottom button runs requestPermission, which calls viewModel.load() once
 * storage access is held or granted. The view model's liveData emission then calls
 * ZipperView.saveEnhanceImage and opens a dialog offering the gallery, while its state stream
 * drives a rotating loading icon.
 */
package com.melvovan.lightpdf.cutout.fixed

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import com.melvovan.lightpdf.common.util.LaunchUtil
import com.melvovan.lightpdf.common.util.createSDCardTipDialog
import com.melvovan.lightpdf.common.util.setStatusBarFontColor
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.cutout.viewmodel.CutOutViewModel
import com.melvovan.lightpdf.theme.LightPDF_blue
import com.melvovan.lightpdf.theme.LightPDF_text_black
import com.zhy.http.okhttp.model.State

class FixedResultActivity : AppCompatActivity() {

    /**
     * Holds the after-image path, set in onCreate only after both intent extras have been checked
     * for null.
     */
    private var clearPath: String = ""

    /**
     * Compose state for the decoded after image; it stays null if BitmapFactory cannot decode the
     * file, and then the zipper view gets no bitmaps at all.
     */
    private val bitmapValue = mutableStateOf<Bitmap?>(null)

    /**
     * Created lazily and kept as one instance, because the AndroidView factory displays it and the
     * liveData observer later saves from it; both must refer to the same object.
     */
    private val zipperView by lazy {
        ZipperView(this)
    }

    private val viewModel: CutOutViewModel by viewModels()

    /**
     * Refreshed in onResume, so a VIP status change made on another screen is picked up when the
     * user comes back here.
     */
    private val vipFlag = mutableStateOf(GlobalData.isVip())

    private val showLoading = mutableStateOf(false)

    /**
     * Rotation angle in degrees, written by loadingAnimator and read by the loading icon's rotate
     * modifier.
     */
    private val loadingV = mutableStateOf(0f)

    /**
     * Runs from 0 to 900 degrees in 2000 ms and restarts forever, which is two and a half turns
     * per cycle. It is started on State.Loading and cancelled on Error, on Success and in
     * onDestroy.
     */
    private val loadingAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 900f).apply {
            addUpdateListener {
                loadingV.value = it.animatedValue as Float
            }
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            duration = 2000
        }
    }

    /**
     * Opens the per-app all-files-access settings page for this package. The result ignores
     * resultCode and re-checks isExternalStorageManager, so the outcome reflects the real
     * permission state when the user returns.
     */
    private val permissionsLauncher =
        registerForActivityResult(object : ActivityResultContract<Boolean, Boolean>() {
            // Only ever launched from the API 30+ branch of requestPermission, which keeps the
            // R-only settings action safe to reference.
            @RequiresApi(Build.VERSION_CODES.R)
            override fun createIntent(context: Context, input: Boolean): Intent {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.parse("package:${context.packageName}")
                return intent
            }

            override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
                // Below API 30 this always reports false, so the callback below never loads.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Environment.isExternalStorageManager()
                } else
                    false
            }

        }) {
            // Storage was granted, so the save flow starts; a denial just returns to the screen
            // with no message.
            if (it) {
                viewModel.load()
            }
        }

    /**
     * Fallback for when launching the per-app page throws. It opens the general all-files-access
     * list instead, without a package URI, and re-checks the permission the same way.
     */
    private val permissionsOtherLauncher =
        registerForActivityResult(object : ActivityResultContract<Boolean, Boolean>() {
            @RequiresApi(Build.VERSION_CODES.R)
            override fun createIntent(context: Context, input: Boolean): Intent {
                return Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
            }

            override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Environment.isExternalStorageManager()
                } else
                    false
            }

        }) {
            if (it) {
                viewModel.load()
            }
        }

    /**
     * Lazily built dialog that explains the storage request. It is shown next to the system prompt
     * and dismissed in onRequestPermissionsResult.
     */
    private val tipsDialog: PermissionTipsDialogFragment by lazy {
        createSDCardTipDialog(this)
    }

    /**
     * 存储卡权限请求
     */
    private fun requestPermission() {
        // On API 30+ the check is all-files access; on older versions it is the READ and WRITE
        // external storage runtime permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                viewModel.load()
            } else {
                // If the per-app settings launch throws, the catch block falls back to the generic
                // all-files-access screen.
                try {
                    permissionsLauncher.launch(true)
                } catch (e: Exception) {
                    permissionsOtherLauncher.launch(true)
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                viewModel.load()
            } else {
                tipsDialog.show(supportFragmentManager, null)
                // Request code 1000 must match the branch in onRequestPermissionsResult, or the
                // result is ignored and the tips dialog still gets dismissed.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    1000//sdcard
                )
            }
        }
    }

    /**
     * Stacks the title bar, a middle area and the bottom bar. The weighted middle box takes
     * whatever height remains after the 44 dp title bar and the 72 dp bottom bar.
     */
    @Composable
    fun ActivityView(beforePath: String = "") {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleBar()
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                MiddleFixedBox(beforePath)
            }
            BottomBar()
        }
    }

    /**
     * The AndroidView factory runs once, when the view is first composed. Bitmaps reach ZipperView
     * only if bitmapValue is already set, which onCreate ensures by decoding before setContent.
     * Later changes to bitmapValue are not pushed to the view, since there is no update block. The
     * before image is decoded from path inside the factory and paired with the after image as
     * before to after.
     */
    @Composable
    fun MiddleFixedBox(path: String) {
        Box(
            modifier = Modifier
                .padding(horizontal = 28.dp)
                .fillMaxSize()
        ) {
            AndroidView(
                factory = {
                    bitmapValue.value?.let { after ->
                        zipperView.loadBitmaps(BitmapFactory.decodeFile(path) to after)
                    }
                    zipperView
                },
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 76.dp, bottom = 128.dp)
            )
            Text(
                text = "",
                fontSize = 12.sp,
                color = LightPDF_text_black,
                modifier = Modifier
                    .alpha(0.4f)
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 24.dp)
            )
            // Reading loadingV here makes every animator tick recompose the icon at its new angle
            // while loading is shown.
            if (showLoading.value) {
                Image(
                    painter = painterResource(id = R.drawable.lightpdf__loading_icon),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .rotate(loadingV.value)
                )
            }
        }
    }

    /**
     * A 72 dp white bar holding a blue button 46 dp tall, pushed down 16 dp, which leaves 10 dp of
     * white below it (72 − 16 − 46). The click has no ripple indication.
     */
    @Composable
    fun BottomBar() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .background(color = Color.White)
        ) {
            val interaction = remember {
                MutableInteractionSource()
            }
            Box(
                modifier = Modifier
                    .offset(x = 0.dp, y = 16.dp)
                    .fillMaxWidth()
                    .height(46.dp)
                    .padding(horizontal = 54.dp)
                    .background(color = LightPDF_blue, shape = RoundedCornerShape(6.dp))
                    .clickable(interactionSource = interaction, indication = null) {
                        // The behavior event is logged on every tap, before and regardless of the
                        // permission outcome.
                        uploadUserBehaviorWithSourceAndOtherType(
                            "save_scanner_file",
                            "photo_fix"
                        )
                        requestPermission()
                    }
            ) {
                val text = stringResource(id = R.string.lightpdf__id_photo_save_to_album)
                Text(
                    text = text,
                    modifier = Modifier.align(Alignment.Center).padding(0.dp),
                    fontSize = 16.sp,
                    color = Color.White
                )
            }
        }
    }

    @Composable
    @Preview
    fun MyPreview() {
        BottomBar()
    }

    /**
     * Modifier order matters here: clickable comes before padding, so the tappable area includes
     * the 9 dp start padding and the full 100 dp width. The tap goes through onBackPressed so that
     * the bus event gets posted.
     */
    @Composable
    fun TitleBar() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .background(Color.White)
        ) {
            val image = painterResource(id = R.drawable.lightpdf_title_bar_back_black)
            val interaction = remember {
                MutableInteractionSource()
            }
            Image(
                painter = image,
                contentDescription = "",
                modifier = Modifier
                    .clickable(interactionSource = interaction, indication = null) {
                        onBackPressed()
                    }
                    .padding(start = 9.dp)
                    .fillMaxHeight()
                    .width(100.dp),
                alignment = Alignment.CenterStart,
                contentScale = ContentScale.Inside
            )
        }
    }

    /**
     * Posts true on the "canChangeModelAndClearData" channel before finishing, so observers
     * elsewhere can react. The title bar, both save-dialog buttons and the system back action all
     * pass through here.
     */
    override fun onBackPressed() {
        LiveEventBus.get().with("canChangeModelAndClearData").postValue(true)
        this@FixedResultActivity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarFontColor(this, true)
        StatusBarUtil.setStatusBarColor(this, android.graphics.Color.WHITE)
        // Both extras are required; a missing one finishes the activity and returns before any
        // observers or content are set up.
        val beforePath = intent.getStringExtra(EXTRA_BEFORE_PATH)
        if (beforePath == null) {
            finish()
            return
        }
        val afterPath = intent.getStringExtra(EXTRA_AFTER_PATH)
        if (afterPath == null) {
            finish()
            return
        }
        this.clearPath = afterPath
        bitmapValue.value = BitmapFactory.decodeFile(afterPath)
        // Each emission from liveData saves the zipper view's current image as a JPG. A null uri
        // is treated as failure, and the network-error toast is shown.
        viewModel.liveData.observe(this) {
            val uri = zipperView.saveEnhanceImage(isJpgImage = true, saveToLocal = true)
            if (uri == null) {
                Toast.makeText(this, R.string.lightpdf__network_error, Toast.LENGTH_SHORT).show()
                return@observe
            }
            val model = NormalTipsDialog.NormalDialogModel(
                content = getString(R.string.lightpdf__save_cert_dialog_tips),
                sureText = getString(R.string.lightpdf__save_cert_dialog_to_album),
                cancelText = getString(R.string.lightpdf__save_cert_dialog_back)
            )
            // The dialog cannot be closed by back or by an outside tap, so the user must pick a
            // button; both buttons leave through onBackPressed.
            NormalTipsDialog(this@FixedResultActivity, model, object : NormalDialogCallback {
                override fun onCancel() {
                    onBackPressed()
                }

                override fun onSure() {
                    // The activity finishes first, then the gallery opens in a new task. If no
                    // activity resolves the gallery intent, startActivity throws and the saved uri
                    // goes to the share helper instead.
                    onBackPressed()
                    try {
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.addCategory(Intent.CATEGORY_APP_GALLERY)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    } catch (e: Exception) {
                        LaunchUtil.shareImage(this@FixedResultActivity, arrayListOf(uri))
                    }
                }
            }).apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }
        }
        // Maps request state onto the loading icon; any other State subtype leaves the UI
        // unchanged.
        viewModel.state.observe(this) {
            if (it is State.Loading) {
                showLoading.value = true
                loadingAnimator.start()
            } else if (it is State.Error) {
                Toast.makeText(this, R.string.lightpdf__network_error, Toast.LENGTH_SHORT).show()
                loadingAnimator.cancel()
                showLoading.value = false
            } else if (it is State.Success) {
                loadingAnimator.cancel()
                showLoading.value = false
            }
        }

        setContent {
            ActivityView(beforePath)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The tips dialog is dismissed for every request code, because it was shown alongside the
        // only request made here.
        tipsDialog.dismiss()
        when (requestCode) {
            1000 -> {
                // Both permissions are checked again here instead of reading grantResults, so an
                // empty result array from a cancelled request still ends in the denial branch.
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    viewModel.load()
                } else {
                    val model = NormalTipsDialog.NormalDialogModel(
                        content = getString(R.string.lightpdf__need_permission_tips),
                        sureText = getString(R.string.lightpdf__need_permission_sure)
                    )
                    // Both choices close this screen. "Sure" also opens this app's system settings
                    // page, so the user can grant storage there.
                    NormalTipsDialog(
                        this,
                        model,
                        object : NormalDialogCallback {
                            override fun onCancel() {
                                finish()
                            }

                            override fun onSure() {
                                finish()
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.data = Uri.parse("package:$packageName")
                                startActivity(intent)
                            }
                        }
                    ).show()
                }
            }
        }
    }

    companion object {
        private const val EXTRA_BEFORE_PATH = "extra_before_path"
        private const val EXTRA_AFTER_PATH = "extra_after_path"

        /**
         * Starts the screen with both paths as extras; onCreate finishes right away if either one
         * is missing.
         */
        fun startActivity(context: Context, beforePath: String, afterPath: String) {
            val intent = Intent(context, FixedResultActivity::class.java)
            intent.putExtra(EXTRA_BEFORE_PATH, beforePath)
            intent.putExtra(EXTRA_AFTER_PATH, afterPath)
            context.safeStartActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads VIP status on every resume, since it may have changed while another screen was
        // in front.
        vipFlag.value = GlobalData.isVip()
    }

    override fun onDestroy() {
        // The animator repeats infinitely, so it must be cancelled here or its listener would keep
        // writing loadingV after the activity is destroyed.
        loadingAnimator.cancel()
        super.onDestroy()
    }
}
