package com.melvovan.lightpdf.main

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import com.pelnemex.common.px2dp
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.main.dialogfragment.DocumentAddFunctionDialogFragment
import com.melvovan.lightpdf.main.dialogfragment.FileImportDialogFragment
import com.melvovan.lightpdf.main.viewmodel.DocumentAddFunctionViewModel
import com.melvovan.lightpdf.theme.LightPDF_title_black

/**
 * This activity hosts the Compose document page. The sub-tab state here drives the label style,
 * the underline, and what the add button opens.
 */
class MainHostComposeActivity : AppCompatActivity() {

    companion object

    /**
     * The selected tab is held on the activity as Compose state, so every read below recomposes
     * when it changes. It is not kept in saved instance state, so a recreated activity opens on AI
     * again.
     */
    private val selectedDocumentTabIndex = mutableStateOf(DocumentModel.AI)

    /**
     * The sub-tab bar shows AI through FAVORITE in declaration order. ALL has no tab there and is
     * reached by the add button only through its else branch.
     */
    enum class DocumentModel {
        AI, TRANSFER, SCANNER, CLOUD, FAVORITE, ALL
    }

    // Document tab: title with search entry, sub-tab bar, fragment container and the add button.
    @Composable
    private fun DocumentViewScreen() {
        // The cast throws ClassCastException for any context that is not a FragmentActivity. Here
        // the context is this AppCompatActivity, which is one.
        val ctx = LocalContext.current as FragmentActivity
        // A Box is used so the add button can overlay the bottom-end corner of the scrolling
        // content instead of taking a row of its own.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = androidx.compose.ui.graphics.Color.White),
            content = {
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    content = {
                        Spacer(
                            modifier = Modifier.height((px2dp(StatusBarUtil.getStatusBarHeight(this@MainHostComposeActivity)) + 9).dp)
                        )
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(44.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                            content = {
                                androidx.compose.material.Text(
                                    text = stringResource(id = R.string.lightpdf__main_bottom_tab_document),
                                    modifier = Modifier
                                        .align(alignment = Alignment.CenterVertically)
                                        .weight(weight = 1f)
                                        .padding(start = 16.dp),
                                    color = LightPDF_title_black,
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.Medium
                                )
                                Box(
                                    modifier = Modifier
                                        .height(30.dp)
                                        .padding(end = 16.dp)
                                        .border(
                                            width = 0.5.dp,
                                            color = androidx.compose.ui.graphics.Color(
                                                color = 0xFF8E8E8E
                                            ),
                                            shape = RoundedCornerShape(19.dp)
                                        )
                                        .align(alignment = Alignment.CenterVertically),
                                    content = {
                                        val interactionSource = androidx.compose.runtime.remember { MutableInteractionSource() }
                                        Row(
                                            modifier = Modifier
                                                .align(alignment = Alignment.Center)
                                                .padding(horizontal = 14.dp)
                                                .clickable(interactionSource = interactionSource, indication = null, onClick = {
                                                    startActivity(
                                                        Intent(
                                                            this@MainHostComposeActivity,
                                                            SearchActivity::class.java
                                                        )
                                                    )
                                                    overridePendingTransition(
                                                        R.anim.from_bottom,
                                                        R.anim.out_top
                                                    )
                                                }),
                                            horizontalArrangement = Arrangement.Start,
                                            verticalAlignment = Alignment.Top,
                                            content = {
                                                Image(
                                                    painter = painterResource(
                                                        id = R.drawable.lightpdf__document_tab_search
                                                    ),
                                                    contentDescription = "",
                                                    modifier = Modifier
                                                        .size(14.dp)
                                                )
                                                androidx.compose.material.Text(
                                                    text = stringResource(
                                                        id = R.string.lightpdf__search
                                                    ),
                                                    modifier = Modifier
                                                        .padding(start = 3.dp),
                                                    color = androidx.compose.ui.graphics.Color(
                                                        color = 0xFF8E8E8E
                                                    ),
                                                    fontSize = 11.sp,
                                                    fontWeight = FontWeight.Medium
                                                )
                                            }
                                        )
                                    }
                                )
                            }
                        )
                        Spacer(modifier = Modifier.height(18.dp))
                        Box(modifier = Modifier.horizontalScroll(
                            state = rememberScrollState(0)
                        ), content = {
                            Row(
                                modifier = Modifier
                                    .padding(horizontal = 4.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                                content = {
                                    val interactionSource = androidx.compose.runtime.remember { MutableInteractionSource() }
                                    Column(
                                        modifier = Modifier.padding(horizontal = 12.dp).clickable(interactionSource = interactionSource, indication = null, onClick = {
                                            selectedDocumentTabIndex.value = DocumentModel.AI
                                        }),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start,
                                        content = {
                                            androidx.compose.material.Text(
                                                text = stringResource(id = R.string.lightpdf__chat_history_title),
                                                fontSize = 14.sp,
                                                color = if (selectedDocumentTabIndex.value == DocumentModel.AI) LightPDF_title_black else androidx.compose.ui.graphics.Color(
                                                    color = 0x992D2D33
                                                ),
                                                fontWeight = if (selectedDocumentTabIndex.value == DocumentModel.AI) FontWeight.Medium else FontWeight.Normal
                                            )
                                            Spacer(modifier = Modifier.height(3.dp))
                                            if (selectedDocumentTabIndex.value == DocumentModel.AI) {
                                                // The 18×3 dp underline is composed only under the
                                                // selected tab. Unselected tabs use a 3 dp spacer,
                                                // so their labels stay at the same height.
                                                Box(
                                                    modifier = Modifier
                                                        .width(18.dp)
                                                        .height(3.dp)
                                                        .background(LightPDF_title_black)
                                                        .align(alignment = Alignment.CenterHorizontally)
                                                )
                                            }
                                        }
                                    )
                                    val interactionSource2 = androidx.compose.runtime.remember {
                                        // Each tab keeps its own interaction source. With
                                        // indication = null, taps show no ripple. These remember
                                        // calls are unconditional, so their slot order stays
                                        // stable across recompositions.
                                        MutableInteractionSource()
                                    }
                                    Column(
                                        modifier = Modifier.padding(horizontal = 12.dp).clickable(interactionSource = interactionSource2, indication = null, onClick = {
                                            selectedDocumentTabIndex.value = DocumentModel.TRANSFER
                                        }),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start,
                                        content = {
                                            androidx.compose.material.Text(
                                                text = stringResource(id = R.string.lightpdf__convert),
                                                fontSize = 14.sp,
                                                color = if (selectedDocumentTabIndex.value == DocumentModel.TRANSFER) LightPDF_title_black else androidx.compose.ui.graphics.Color(
                                                    color = 0x992D2D33
                                                ),
                                                fontWeight = if (selectedDocumentTabIndex.value == DocumentModel.TRANSFER) FontWeight.Medium else FontWeight.Normal
                                            )
                                            Spacer(modifier = Modifier.height(3.dp))
                                            if (selectedDocumentTabIndex.value == DocumentModel.TRANSFER) {
                                                Box(
                                                    modifier = Modifier
                                                        .width(18.dp)
                                                        .height(3.dp)
                                                        .background(LightPDF_title_black)
                                                        .align(alignment = Alignment.CenterHorizontally)
                                                )
                                            }
                                        }
                                    )
                                    val interactionSource3 = androidx.compose.runtime.remember {
                                        MutableInteractionSource()
                                    }
                                    Column(
                                        modifier = Modifier.padding(horizontal = 12.dp).clickable(interactionSource = interactionSource3, indication = null, onClick = {
                                            selectedDocumentTabIndex.value = DocumentModel.SCANNER
                                        }),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start,
                                        content = {
                                            androidx.compose.material.Text(
                                                text = stringResource(id = R.string.lightpdf__scanner),
                                                fontSize = 14.sp,
                                                color = if (selectedDocumentTabIndex.value == DocumentModel.SCANNER) LightPDF_title_black else androidx.compose.ui.graphics.Color(
                                                    color = 0x992D2D33
                                                ),
                                                fontWeight = if (selectedDocumentTabIndex.value == DocumentModel.SCANNER) FontWeight.Medium else FontWeight.Normal
                                            )
                                            Spacer(modifier = Modifier.height(3.dp))
                                            if (selectedDocumentTabIndex.value == DocumentModel.SCANNER) {
                                                Box(
                                                    modifier = Modifier
                                                        .width(18.dp)
                                                        .height(3.dp)
                                                        .background(LightPDF_title_black)
                                                        .align(alignment = Alignment.CenterHorizontally)
                                                )
                                            }
                                        }
                                    )
                                    val interactionSource4 = androidx.compose.runtime.remember {
                                        MutableInteractionSource()
                                    }
                                    Column(
                                        modifier = Modifier.padding(horizontal = 12.dp).clickable(interactionSource = interactionSource4, indication = null, onClick = {
                                            selectedDocumentTabIndex.value = DocumentModel.CLOUD
                                        }),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start,
                                        content = {
                                            androidx.compose.material.Text(
                                                text = stringResource(id = R.string.lightpdf__home_cloud),
                                                fontSize = 14.sp,
                                                color = if (selectedDocumentTabIndex.value == DocumentModel.CLOUD) LightPDF_title_black else androidx.compose.ui.graphics.Color(
                                                    color = 0x992D2D33
                                                ),
                                                fontWeight = if (selectedDocumentTabIndex.value == DocumentModel.CLOUD) FontWeight.Medium else FontWeight.Normal
                                            )
                                            Spacer(modifier = Modifier.height(3.dp))
                                            if (selectedDocumentTabIndex.value == DocumentModel.CLOUD) {
                                                Box(
                                                    modifier = Modifier
                                                        .width(18.dp)
                                                        .height(3.dp)
                                                        .background(LightPDF_title_black)
                                                        .align(alignment = Alignment.CenterHorizontally)
                                                )
                                            }
                                        }
                                    )
                                    val interactionSource5 = androidx.compose.runtime.remember {
                                        MutableInteractionSource()
                                    }
                                    Column(
                                        modifier = Modifier.padding(horizontal = 12.dp).clickable(interactionSource = interactionSource5, indication = null, onClick = {
                                            selectedDocumentTabIndex.value = DocumentModel.FAVORITE
                                        }),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start,
                                        content = {
                                            androidx.compose.material.Text(
                                                text = stringResource(id = R.string.lightpdf__favorite),
                                                fontSize = 14.sp,
                                                color = if (selectedDocumentTabIndex.value == DocumentModel.FAVORITE) LightPDF_title_black else androidx.compose.ui.graphics.Color(
                                                    color = 0x992D2D33
                                                ),
                                                fontWeight = if (selectedDocumentTabIndex.value == DocumentModel.FAVORITE) FontWeight.Medium else FontWeight.Normal
                                            )
                                            Spacer(modifier = Modifier.height(3.dp))
                                            if (selectedDocumentTabIndex.value == DocumentModel.FAVORITE) {
                                                Box(
                                                    modifier = Modifier
                                                        .width(18.dp)
                                                        .height(3.dp)
                                                        .background(LightPDF_title_black)
                                                        .align(alignment = Alignment.CenterHorizontally)
                                                )
                                            }
                                        }
                                    )
                                }
                            )
                        })
                        Spacer(modifier = Modifier.height(14.dp))
                        AndroidView(
                            {
                                // The factory returns the same documentFragmentContainer instance
                                // instead of creating a view. Its id therefore stays the one used
                                // by the fragment transaction below. A view can have only one
                                // parent, so this container must not already be attached
                                // elsewhere.
                                return@AndroidView documentFragmentContainer
                            },
                            modifier = Modifier
                                .fillMaxSize(),
                            update = {
                                it.post(
                                    Runnable {
                                        // The fragment transaction is posted to the container's
                                        // message queue, so it runs after the current composition
                                        // and update pass rather than inside it. The container is
                                        // already the AndroidView's child by then, so its id can
                                        // be found in the hierarchy.
                                        val manager = ctx.supportFragmentManager
                                        if (manager.backStackEntryCount == documentFragmentContainer.id) {
                                            // When documentFragment is null, no transaction is
                                            // made. commit() only schedules the add, so the
                                            // fragment appears on a later main-thread pass, not
                                            // before this runnable returns.
                                            documentFragment?.let { it1 -> manager.beginTransaction().add(documentFragmentContainer.id, it1).commit() }
                                        }
                                    }
                                )
                            }
                        )
                    }
                )
                if (selectedDocumentTabIndex.value != DocumentModel.FAVORITE) {
                    // The add button is not composed on FAVORITE. The when below therefore reaches
                    // its else branch only for ALL, which has no tab in this bar.
                    Image(
                        painter = painterResource(id = R.drawable.lightpdf__document_add_icon),
                        contentDescription = "",
                        modifier = Modifier
                            .align(alignment = Alignment.BottomEnd)
                            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = {
                                when (selectedDocumentTabIndex.value) {
                                    DocumentModel.AI -> {
                                        // The function type is passed by ordinal, so the dialog's
                                        // reading of it depends on the AddFunctionType declaration
                                        // order.
                                        DocumentAddFunctionDialogFragment.getInstance(DocumentAddFunctionViewModel.AddFunctionType.AI_FUNCTION.ordinal) {
                                            // The account info is saved before the authorization
                                            // check. It is stored even when that check does not
                                            // call its callback. vm.app must be non-null here, or
                                            // the !! throws.
                                            vm.app!!.saveOpenAIAccountInfo(it)
                                            checkVipFunctionAuthorization(0, 0) {
                                                // The observer is created only while it is still
                                                // null. Repeated adds on the AI tab therefore never
                                                // register a second receiver.
                                                if (chatReceiveObserver == null) {
                                                    initChatReceiveObserverObservable()
                                                }
                                            }
                                        }.show(supportFragmentManager, "")
                                    }
                                    DocumentModel.TRANSFER -> {
                                        // The dialog reports the picked entry as menuType. Only 0,
                                        // 1, 2 and 5 are handled, so any other value closes the
                                        // flow without starting anything. Each event string ends
                                        // with the PDF_FUNCTION ordinal, so it changes if that
                                        // enum is reordered.
                                        DocumentAddFunctionDialogFragment.getInstance(DocumentAddFunctionViewModel.AddFunctionType.PDF_FUNCTION.ordinal) {
                                            when (it.menuType) {
                                                0 -> {
                                                    AccountUtil.recordEvent(
                                                        "202752_import_multimage_vipguide_#_#_${DocumentAddFunctionViewModel.AddFunctionType.PDF_FUNCTION.ordinal}"
                                                    )
                                                    startActivity(
                                                        Intent(
                                                            this@MainHostComposeActivity,
                                                            PictureTransferActivity::class.java
                                                        )
                                                    )
                                                    // The transition must follow startActivity directly
                                                    // so it applies to the activity just launched. Each
                                                    // branch repeats this pair for that reason.
                                                    overridePendingTransition(
                                                        R.anim.from_bottom,
                                                        R.anim.out_top
                                                    )
                                                }
                                                // This branch follows the same pattern as the
                                                // others: record the event, start the screen, then
                                                // apply the slide animation.
                                                1 -> {
                                                    AccountUtil.recordEvent(
                                                        "202753_import_excel_vipguide_#_#_${DocumentAddFunctionViewModel.AddFunctionType.PDF_FUNCTION.ordinal}"
                                                    )
                                                    startActivity(Intent(this@MainHostComposeActivity, PdfToExcelActivity::class.java))
                                                    overridePendingTransition(
                                                        R.anim.from_bottom,
                                                        R.anim.out_top
                                                    )
                                                }

                                                2 -> {
                                                    AccountUtil.recordEvent(
                                                        "202751_import_ppt_vipguide_#_#_${DocumentAddFunctionViewModel.AddFunctionType.PDF_FUNCTION.ordinal}"
                                                    )
                                                    startActivity(Intent(this@MainHostComposeActivity, PdfToPPTMainActivity::class.java))
                                                    overridePendingTransition(
                                                        R.anim.from_bottom,
                                                        R.anim.out_top
                                                    )
                                                }

                                                // Values 3 and 4 have no branch in this when.
                                                5 -> {
                                                    AccountUtil.recordEvent(
                                                        "202750_import_word_vipguide_#_#_${DocumentAddFunctionViewModel.AddFunctionType.PDF_FUNCTION.ordinal}"
                                                    )
                                                    startActivity(Intent(this@MainHostComposeActivity, PdfToWordMainNewActivity::class.java))
                                                    overridePendingTransition(
                                                        R.anim.from_bottom,
                                                        R.anim.out_top
                                                    )
                                                }
                                            }
                                        }.show(supportFragmentManager, "")
                                    }
                                    // Non-VIP users are stopped before the import dialog whenever
                                    // the cloud list holds any file. An empty list lets them
                                    // through to the normal flow.
                                    DocumentModel.CLOUD -> {
                                        // Non-VIP users with files already in the cloud get the upload limit tip instead
                                        if (!GlobalData.isVip() && !CloudDataManager.list.isEmpty()) {
                                            VipTipsDialogFragment.getInstanceByType(
                                                this@MainHostComposeActivity,
                                                VipTipsDialogFragment.Companion.LimitType.CLOUD_UPLOAD_LIMIT
                                            ) {
                                            }.show(supportFragmentManager, "VipTipsDialogFragment")
                                            // This returns from the click lambda only. The import
                                            // dialog is not shown, and the tip dialog's callback
                                            // is empty, so nothing further happens on this tap.
                                            return@clickable
                                        }
                                        // The pick is acted on only after the account check
                                        // succeeds. The failure callback is empty, so a failed
                                        // check silently ends the flow.
                                        FileImportDialogFragment.getInstance { fileImportType ->
                                            AccountUtil.checkAccountStatus(this@MainHostComposeActivity, {
                                                // Only TYPE_FILE goes to the cloud picker. Every
                                                // other import type falls through to the image input
                                                // screen.
                                                if (fileImportType == FileImportDialogFragment.TYPE_FILE) {
                                                    // The limit depends on the signed-in user's type. It
                                                    // is read after the account check, inside the
                                                    // callback, so it reflects the account state at that
                                                    // moment.
                                                    val max = CloudDataManager.cloudMaximum(AppInit.instance().user.type)
                                                    // The comparison is >=, so reaching the limit
                                                    // exactly also blocks. For example, with max 10 and
                                                    // 10 cloud files, the sub-limit handler runs and no
                                                    // file picker opens. Non-VIP users reach this branch
                                                    // only with an empty list, because of the tap-time
                                                    // check above. VIP users are held to the limit only
                                                    // here.
                                                    if (CloudDataManager.list.size >= max) {
                                                        checkHasGoneToSubWhenCloudUpLimit()
                                                        return@checkAccountStatus
                                                    }
                                                    selectCloudFile()
                                                } else {
                                                    startActivity(
                                                        Intent(
                                                            this@MainHostComposeActivity,
                                                            IMAGE2PDFINPUTNEWBeautifulActivity::class.java
                                                        ).apply {
                                                            // docType is passed as the fixed value 2 for this
                                                            // entry point.
                                                            putExtra("docType", 2)
                                                        }
                                                    )
                                                    overridePendingTransition(
                                                        R.anim.from_bottom,
                                                        R.anim.out_top
                                                    )
                                                }
                                            }) {}
                                        }.show(supportFragmentManager, null)
                                    }
                                    DocumentModel.SCANNER -> {
                                        // postValue hands the value to the main thread later. If
                                        // two posts happen before dispatch, observers see only the
                                        // last one.
                                        vm.toScanEvent.postValue(
                                            ToolType.SMART_SCAN.ordinal
                                        )
                                    }

                                    else -> {}
                                }
                            })
                    )
                }
            }
        )
    }


}
