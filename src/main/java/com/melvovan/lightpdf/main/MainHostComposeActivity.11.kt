package com.melvovan.lightpdf.main

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextPaint
import androidx.activity.compose.setContent
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.android.TextLayout
import androidx.compose.ui.tooling.preview.Preview
import androidx.documentfile.provider.DocumentFile
import com.pelnemex.common.dp2px
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.px2dp
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.common.util.openGallery
import com.melvovan.lightpdf.scanner.activity.camera.CameraActivity
import java.io.File

// This file shows part of the MainHostComposeActivity class: its preview and shadow image composables,
// text height measurement, file path resolution, and startup and permission-result handling.
// Members used here but declared in other parts of the class:
//   private fun copyFromUri(context: Context, uri: Uri, s: String): String
//   private fun getTipsDialog(): PermissionTipsDialogFragment
//   private fun getTipsDialogFragment(): PermissionTipsDialogFragment
//   val vm: MainHostComposeViewModel
//   private fun initData()
//   private fun initViewModel()
//   @Composable fun AllScreen()
//   @Composable fun MainScreen()
//   enum class ToolType
class MainHostComposeActivity : AppCompatActivity() {

    companion object


    private var requestPermissionBlock: (() -> Unit)? = null


    @Preview
    @Composable
    fun PreviewUI() {
        MainScreen()
    }

    @Composable
    fun ShadowImage(
        painter: Painter,
        modifier: Modifier = Modifier,
        contentDescription: String? = null,
        shadowColor: Color = Color(0x1F004AAA),
        shadowRadius: Float = 10f,
        offsetX: Float = 0f,
        offsetY: Float = 2f,
    ) {
        Box(
            modifier = modifier.drawBehind {
                // The shadow comes from a rounded rect with a shadow layer, drawn behind the image
                // with a 5dp corner radius.
                drawIntoCanvas { canvas ->
                    val paint = android.graphics.Paint().apply {
                        isAntiAlias = true
                        setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor.toArgb())
                    }
                    when (size) {
                        is Size -> {
                            canvas.nativeCanvas.drawRoundRect(
                                0f,
                                0f,
                                size.width,
                                size.height,
                                dp2px(5).toFloat(), // radius
                                dp2px(5).toFloat(), // radius
                                paint
                            )
                        }
                    }
                }
            },
            contentAlignment = Alignment.TopStart,
        ) {

            Image(
                painter = painter,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }

    /**
     * Width and text size are in dp. Both are converted to px for measuring, and the height is
     * converted back to dp.
     */
    fun calculateTextHeight(text: String, textSize: Int, width: Int): Int {
        val widthPx = dp2px(width).toFloat()
        val textPaint = TextPaint().apply {
            isAntiAlias = true
            this.textSize = dp2px(textSize).toFloat()
        }

        val textLayout = TextLayout(
            text,
            widthPx,
            textPaint,
            maxLines = Integer.MAX_VALUE
        )

        return px2dp(textLayout.height)
    }


    /**
     * Runs on a worker thread because it may copy file content.
     */
    @WorkerThread
    fun checkFileInBoxAndCopyNew(context: Context, uri: Uri): String {
        val path = DocumentUtil.getPath(context, uri)
        // With no resolvable path, the content is copied under its display name, or an empty name
        // if none is known.
        if (path == null) {
            val documentFile = DocumentFile.fromSingleUri(context, uri)
            val filename = documentFile?.name ?: ""
            return copyFromUri(
                context,
                uri,
                filename
            )
        }
        Logger.d("checkFileInBoxAndCopyNew filePath:$path")

        //Android 10 以下直接使用路径
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return path
        }
        if (path.isEmpty()) {
            return ""
        }
        // From Android 10 on, a path outside this app's own storage area is copied; a path inside
        // it is returned unchanged.
        return if (!DocumentUtil.isPathInBox(path, context.packageName)) {
            val imageFile = File(path)
            val filename = imageFile.name
            copyFromUri(
                context,
                uri,
                filename
            )
        } else {
            path
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this)
        //状态栏使用深色文字图标
        StatusBarUtil.setStatusBarDarkTheme(this, true)
        // The view model is set up before initData and before the composed UI reads it.
        initViewModel()
        initData()

        setContent {
            AllScreen()
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent on an existing instance re-runs data setup.
        initData()
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Both tips dialogs are closed before the result is handled, whether granted or not.
        getTipsDialogFragment().dismiss()
        getTipsDialog().dismiss()

        // Only the first result is checked; an empty array, as from a cancelled request, counts as
        // denied.
        val granted = grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED
        // On denial the user is sent to the app's settings page, and no request-code branch runs.
        if (!granted) {
            val normalDialogModel = NormalTipsDialog.NormalDialogModel(
                getString(R.string.lightpdf__need_permission_tips),
                getString(R.string.lightpdf__need_permission_sure)
            )
            val normalDialogCallback = object : NormalDialogCallback {
                override fun onSure() {
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // Required so the settings screen can be started as its own task.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            data = Uri.parse("package:" + packageName)
                        }
                    startActivity(intent)
                }

                override fun onCancel() {
                }
            }
            val normalTipsDialog = NormalTipsDialog(
                this,
                normalDialogModel,
                normalDialogCallback
            )
            normalTipsDialog.show()
            return
        }

        when (requestCode) {
            4099 -> {
                openGallery(this, callback = { urlList ->
                    if (urlList.isEmpty()) {
                        return@openGallery
                    }
                    CloudDataManager.uploadPathList(
                        this,
                        urlList,
                        needJump = vm.importNextBlock != null
                    )
                    vm.importNextBlock?.run {
                        invoke()
                        vm.importNextBlock = null
                    } ?: run {
                        LiveEventBus.get().with("toDocument").postValue(0)
                    }
                })
            }

            4098 -> {
                // A null scan event ends handling; otherwise the value is used as an index into
                // ToolType.values().
                val type = vm.toScanEvent.value ?: return
                CameraActivity.start(this, ToolType.values()[type])
            }

            1000 -> {
                // The stored block is not cleared here, so a later grant with this code runs it
                // again.
                requestPermissionBlock?.invoke()
            }
        }
    }
}
