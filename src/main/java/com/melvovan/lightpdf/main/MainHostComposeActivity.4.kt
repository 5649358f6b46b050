package com.melvovan.lightpdf.main

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import com.pelnemex.common.px2dp
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.main.dialogfragment.FileImportDialogFragment
import com.melvovan.lightpdf.main.fragment.UserFragment

class MainHostComposeActivity : AppCompatActivity() {
    /**
     * One fragment instance is created with the activity and reused by the embedded view.
     */
    private val userFragment = UserFragment()

    companion object {
        // Reading state.value subscribes a composable caller to changes, and the second .value
        // unwraps Dp to a plain Float. For example, 16.dp gives 16f.
        fun getDpStateValue(state: State<Dp>): Float {
            return state.value.value
        }
    }

    @Composable
    fun FunctionItem(data: ToolData) {
        // The source is remembered so it stays the same across recompositions. With indication =
        // null, no ripple is drawn on tap.
        val interactionSource = remember { MutableInteractionSource() }
        val modifier = Modifier
            .padding(vertical = 20.dp)
            .fillMaxWidth()
            .clickable(interactionSource = interactionSource, indication = null) {
                // Report the click, then route to the screen that handles this tool type
                uploadUserBehaviorWithSourceAndOtherType(
                    data.toolTypeToClickEvent(),
                    "",
                    data.mainType
                )
                // Cases compare ordinals of the same enum. A ToolType with no case here does
                // nothing on click.
                when (data.toolsType.ordinal) {
                    ToolType.TRANSFER_TO_PDF.ordinal -> {
                        FileImportDialogFragment.getInstance {
                            getVm().toFilesEvent.postValue(0)
                        }.show(supportFragmentManager, null)
                    }

                    ToolType.SMART_SCAN.ordinal, ToolType.CERT_IMAGE.ordinal,
                    ToolType.SCANNER_ERASURE.ordinal, ToolType.PIC_FIXED.ordinal,
                    ToolType.PIC_SHADOW_REMOVE.ordinal, ToolType.SCANNER_BOOK.ordinal,
                    ToolType.SCANNER_PAPER.ordinal, ToolType.TO_TEXT.ordinal,
                    ToolType.TO_TEXT_HAND.ordinal, ToolType.TO_WORD.ordinal,
                    ToolType.TO_EXCEL.ordinal, ToolType.SCANNER_ID_CARD.ordinal -> {
                        // This posts the ordinal, not the enum, so the receiver must map the
                        // number back through ToolType. Reordering the enum changes the number
                        // sent.
                        getVm().toScanEvent.postValue(data.toolsType.ordinal)
                    }

                    ToolType.OCR_FILE.ordinal -> {
                        getVm().toPDFFuncEvent.postValue(data.toolsType)
                    }

                    ToolType.MERGE_PDF.ordinal -> {
                        getVm().toPDFFuncEvent.postValue(data.toolsType)
                    }

                    ToolType.PDF_TO_OTHER.ordinal -> {
                        getVm().toConvertEvent.postValue(data.toolsType)
                    }

                    ToolType.COMPRESS_PDF.ordinal -> {
                        getVm().toPDFFuncEvent.postValue(data.toolsType)
                    }

                    ToolType.PDF_EDITOR.ordinal -> {
                        getVm().uploadOpenEvent.postValue(0)
                    }

                    ToolType.CHAT_DOC.ordinal, ToolType.CHAT_LINK.ordinal -> {
                        // Both chat types share one event and are told apart only by the posted
                        // ordinal.
                        getVm().chatDocEvent.postValue(data.toolsType.ordinal)
                    }

                    ToolType.REMOVE_WATERMARK.ordinal -> {
                        getVm().toRemoveWaterMark.postValue(true)
                    }
                }
            }


        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painterResource(data.iconResId),
                contentDescription = "",
                modifier = Modifier
                    .size(32.dp)
                    .align(alignment = Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = data.toolName,
                modifier = Modifier
                    .align(alignment = Alignment.CenterHorizontally)
                    .padding(horizontal = 6.dp),
                color = Color(0x992D2D33),
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }

    @Composable
    private fun MineViewScreen() {
        // This cast throws unless the composable is hosted by a FragmentActivity.
        val fragmentManager = (LocalContext.current as FragmentActivity).supportFragmentManager
        val containerViewId = remember {
            View.generateViewId()
        }
        val modifier = Modifier
            .fillMaxSize()
            .background(Color(0xfff5f5f5))
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The status bar height comes in pixels, so it is converted to dp before .dp. That
            // keeps the title bar below the status bar.
            Spacer(
                modifier = Modifier.height(
                    px2dp(StatusBarUtil.getStatusBarHeight(this@MainHostComposeActivity)).dp
                )
            )
            TitleBar()
            // The factory builds the container view once. Update runs after it and on later
            // recompositions, so refreshView is called on each.
            AndroidView(factory = {
                getUserFragmentContainer()
            }, modifier = Modifier.fillMaxSize(), update = {
                userFragment.refreshView()
            })
        }
    }

}
