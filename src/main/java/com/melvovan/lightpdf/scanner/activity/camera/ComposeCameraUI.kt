/*
 * Builds the Compose tips panel that a camera activity shows before capture, and keeps track of
 * which document or photo type the user has picked in it. The funcModel value decides what the
 * panel shows: 2 shows a scrolling row of scanner types, 3 shows a row of certificate photo sizes,
 * and any other value shows a fixed title and description. Each row choice writes an
 * IdCardTopsItem into the observable selectedCardItem state, and that state drives the large
 * preview image and the highlighted row entry. The type is read back by matching that item against
 * the lists by text. The action button posts the resolved scanner type together with the selected
 * item to the view model's startIDEvent.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import android.util.SizeF
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.databinding.LightpdfActivityCameraBinding
import com.melvovan.lightpdf.scanner.viewmodel.CameraViewModel
import com.melvovan.lightpdf.theme.LightPDF_blue
import com.melvovan.lightpdf.theme.LightPDF_half_black
import com.melvovan.lightpdf.theme.LightPDF_image_block
import com.melvovan.lightpdf.theme.LightPDF_text_black
import com.melvovan.lightpdf.theme.LightPDF_text_gray
import com.melvovan.lightpdf.theme.LightPDF_white
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Subclasses provide the binding-based activity and call IDCardTips from their own Compose
 * content; this class holds the selection state, the lists and the lookup helpers that work with
 * it.
 */
abstract class ComposeCameraUI : BaseViewBindingActivity<LightpdfActivityCameraBinding>() {
    /**
     * COUNT_INFINITE (0) is a sentinel for an unbounded count. It is used as both counts of the
     * scanner types whose isInfinite() returns true.
     */
    companion object {
        const val COUNT_INFINITE = 0

        /**
         * Reads through the application-wide context instead of the activity, so it also works in
         * field initializers that run before the activity is attached. It returns "" when that
         * context is null, so a title can be blank but never null.
         */
        fun getResString(@StringRes resId: Int): String {
            return GlobalApplication.context?.getString(resId) ?: ""
        }
    }

    /**
     * Each constant pairs a physical size with a target pixel size and the number of copies in
     * picCount. getSelectedCertType is the only place in this class that maps a UI item back to a
     * constant.
     */
    enum class CertPicType(val size: SizeF, val pxSize: SizeF, val picCount: Int) {
        //25mm*35mm 295*413
        ONE(SizeF(25f, 35f), SizeF(295f, 413f), 6),

        //35mm*49mm 413*579
        TWO(SizeF(35f, 49f), SizeF(413f, 579f), 2),

        //22mm*32mm 260*378
        SMALL_ONE(SizeF(22f, 32f), SizeF(260f, 378f), 6),

        //26mm*32mm 358*441
        CARD(SizeF(26f, 32f), SizeF(358f, 441f), 4),

        //35mm*45mm 413*531
        SMALL_TWO(SizeF(35f, 45f), SizeF(413f, 531f), 2),

        //33mm*48mm 390*567
        BIG_ONE(SizeF(33f, 48f), SizeF(390f, 567f), 2),

        //美国
        //护照
        US_PASSPORT(SizeF(51f, 51f), SizeF(600f, 600f), 1),

        //英国
        //护照
        UK_PASSPORT(SizeF(35f, 45f), SizeF(466f, 600f), 2),

        //日本
        //护照
        JAPAN_PASSPORT(SizeF(35f, 45f), SizeF(466f, 600f), 2),

        //visa
        //美国
        US_VISA(SizeF(51f, 51f), SizeF(600f, 600f), 1),

        EU_VISA(SizeF(35f, 45f), SizeF(466f, 600f), 2),

        COMMON_ONE(SizeF(35f, 45f), SizeF(413f, 579f), 2),

        COMMON_TWO(SizeF(30f, 40f), SizeF(420f, 560f), 2)
    }

    /**
     * takePicCount and a4PageCount are per-type capture and page counts, with COUNT_INFINITE for
     * open-ended types. size is the document's physical size, and event is a fixed key string per
     * type.
     */
    enum class IDScannerType(val takePicCount: Int, val a4PageCount: Int, val size: SizeF, val event: String) {
        /**
         * Two captures laid onto one page; widthMoreThenHeight() is true because the card size is
         * wider (85.6) than tall (54).
         */
        ID_CARD(2, 1, SizeF(85.6f, 54f), "id_card") {
            override val title: String
                get() = getResString(R.string.lightpdf__id_card)

            override fun widthMoreThenHeight(): Boolean {
                return true
            }

            override fun isInfinite(): Boolean {
                return false
            }
        },
        /**
         * Open-ended types pass COUNT_INFINITE for both counts and override isInfinite() to true,
         * so callers can branch on either.
         */
        HOUSEHOLD_REGISTER(COUNT_INFINITE, COUNT_INFINITE, SizeF(143f, 210f), "household_register") {
            override val title: String
                get() = getResString(R.string.lightpdf__hosuehold_register)

            override fun widthMoreThenHeight(): Boolean {
                return false
            }

            override fun isInfinite(): Boolean {
                return true
            }
        },
        PASSPORT(COUNT_INFINITE, COUNT_INFINITE, SizeF(125f, 176f), "passport") {
            override val title: String
                get() = getResString(R.string.lightpdf__passport)

            override fun widthMoreThenHeight(): Boolean {
                return false
            }

            override fun isInfinite(): Boolean {
                return true
            }
        },
        /**
         * Unlike the other card types, it takes a single capture (takePicCount 1).
         */
        DRIVER_LICENSE(1, 1, SizeF(176f, 60f), "driver_license") {
            override val title: String
                get() = getResString(R.string.lightpdf__driver_license)

            override fun widthMoreThenHeight(): Boolean {
                return true
            }

            override fun isInfinite(): Boolean {
                return false
            }
        },
        DRIVER_PERMIT(2, 1, SizeF(172f, 60f), "vehicle_license") {
            override val title: String
                get() = getResString(R.string.lightpdf__vehicle_license)

            override fun widthMoreThenHeight(): Boolean {
                return true
            }

            override fun isInfinite(): Boolean {
                return false
            }
        },
        BANK_CARD(2, 1, SizeF(85.6f, 54f), "band_card") {
            override val title: String
                get() = getResString(R.string.lightpdf__bank_card)

            override fun widthMoreThenHeight(): Boolean {
                return true
            }

            override fun isInfinite(): Boolean {
                return false
            }
        },
        /**
         * BOOK has a 0x0 size, so no fixed aspect applies to it. It is also the fallback type for
         * every funcModel other than 2 (see getIDScannerTypeByFuncModel).
         */
        BOOK(COUNT_INFINITE, COUNT_INFINITE, SizeF(0f, 0f), "book_scan") {
            // Same lookup as getResString, inlined, with the same "" fallback when there is no
            // context.
            override val title: String
                get() = GlobalApplication.context?.getString(R.string.lightpdf__scanner_book) ?: ""


            override fun widthMoreThenHeight(): Boolean {
                return true
            }

            override fun isInfinite(): Boolean {
                return true
            }
        };

        /**
         * The title is a getter, so it reads the string resource again on each access instead of
         * caching it at enum init.
         */
        abstract val title: String

        abstract fun widthMoreThenHeight(): Boolean

        abstract fun isInfinite(): Boolean
    }

    data class IdCardTopsItem(
        val imageResId: Int,
        val text: String,
        val detailImageId: Int
    ) {
        /**
         * Equality looks only at text, so two items with different drawables but the same label
         * are equal. Selection highlighting and the find lookups in getSelectedCertType and
         * getSelectedScannerType depend on this.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as IdCardTopsItem

            if (text != other.text) return false

            return true
        }

        /**
         * Hashes only text so that it stays consistent with the text-only equals.
         */
        override fun hashCode(): Int {
            return text.hashCode()
        }
    }

    /**
     * Created during construction, so it uses getResString rather than the activity's getString.
     * The label is the same in both distributions, and only the two drawables switch on
     * isMainland.
     */
    private val defaultCardItem =
        IdCardTopsItem(
            if (AppConfig.distribution().isMainland) {
                R.drawable.lightpdf__id_tips_id_card
            } else {
                R.drawable.lightpdf__id_tips_id_card_en
            },
            getResString(R.string.lightpdf__id_card),
            if (AppConfig.distribution().isMainland) {
                R.drawable.lightpdf__id_tips_id_card_detail
            } else {
                R.drawable.lightpdf__id_tips_id_card_detail_en
            },
        )
    /**
     * Compose state: composables that read .value recompose when a tips item or a subclass assigns
     * a new item. It starts at defaultCardItem, so in funcModel 2 the first entry is highlighted
     * before any tap.
     */
    protected val selectedCardItem = mutableStateOf(defaultCardItem)

    /**
     * Built on first access. The order of entries is also their index in the row, and the last
     * index triggers scroll-to-end in TipsItem. Example: six entries, so tapping index 5 scrolls
     * to maxValue.
     */
    protected val cnScannerList by lazy {
        mutableListOf<Pair<IDScannerType, IdCardTopsItem>>().apply {
            // Reuses defaultCardItem so that the initial selection equals this first entry.
            add(IDScannerType.ID_CARD to defaultCardItem)
            add(
                IDScannerType.HOUSEHOLD_REGISTER to IdCardTopsItem(
                    R.drawable.lightpdf__id_tips_household,
                    getResString(R.string.lightpdf__hosuehold_register),
                    R.drawable.lightpdf__id_tips_household_detail,
                )
            )
            add(
                IDScannerType.PASSPORT to IdCardTopsItem(
                    R.drawable.lightpdf__id_tips_passport,
                    getResString(R.string.lightpdf__passport),
                    R.drawable.lightpdf__id_tips_passport_detail,
                )
            )
            add(
                IDScannerType.DRIVER_LICENSE to IdCardTopsItem(
                    R.drawable.lightpdf__id_tips_driver_license,
                    getResString(R.string.lightpdf__driver_license),
                    R.drawable.lightpdf__id_tips_driver_license_detail,
                )
            )
            add(
                IDScannerType.DRIVER_PERMIT to IdCardTopsItem(
                    R.drawable.lightpdf__id_tips_driver_permit,
                    getResString(R.string.lightpdf__vehicle_license),
                    R.drawable.lightpdf__id_tips_driver_permit_detail,
                )
            )
            add(
                IDScannerType.BANK_CARD to IdCardTopsItem(
                    R.drawable.lightpdf__id_tips_bank_card,
                    getResString(R.string.lightpdf__bank_card),
                    R.drawable.lightpdf__id_tips_bank_card_detail,
                )
            )
        }
    }

    /**
     * Non-mainland scanner list with two entries. Its passport item has a different detail
     * drawable but the same text as the mainland one, so it compares equal to that entry.
     */
    protected val enScannerList by lazy {
        mutableListOf<Pair<IDScannerType, IdCardTopsItem>>().apply {
            add(IDScannerType.ID_CARD to defaultCardItem)
            add(
                IDScannerType.PASSPORT to IdCardTopsItem(
                    R.drawable.lightpdf__id_tips_passport,
                    getResString(R.string.lightpdf__passport),
                    R.drawable.lightpdf__id_tips_passport_detail_en,
                )
            )
        }
    }

    /**
     * Lazy, so the activity's own getString is only called after the activity has been created.
     * Items that share the common drawables are still told apart by their distinct labels.
     */
    protected val enCertPicList by lazy {
        mutableListOf<Pair<CertPicType, IdCardTopsItem>>().apply {
            add(
                CertPicType.US_PASSPORT to IdCardTopsItem(
                    R.drawable.lightpdf__cert_tips_us_big,
                    getString(R.string.lightpdf__us_passport),
                    R.drawable.lightpdf__cert_tips_us_big_detail,
                )
            )
            add(
                CertPicType.UK_PASSPORT to IdCardTopsItem(
                    R.drawable.lightpdf__cert_tips_common,
                    getString(R.string.lightpdf__uk_passport),
                    R.drawable.lightpdf__cert_tips_common_detail,
                )
            )
            add(
                CertPicType.JAPAN_PASSPORT to IdCardTopsItem(
                    R.drawable.lightpdf__cert_tips_common,
                    getString(R.string.lightpdf__japan_passport),
                    R.drawable.lightpdf__cert_tips_common_detail,
                )
            )
            add(
                CertPicType.US_VISA to IdCardTopsItem(
                    R.drawable.lightpdf__cert_tips_us_big,
                    getString(R.string.lightpdf__us_visa),
                    R.drawable.lightpdf__cert_tips_us_big_detail,
                )
            )
            add(
                CertPicType.EU_VISA to IdCardTopsItem(
                    R.drawable.lightpdf__cert_tips_common,
                    getString(R.string.lightpdf__eu_visa),
                    R.drawable.lightpdf__cert_tips_common_detail,
                )
            )
            add(
                CertPicType.COMMON_ONE to IdCardTopsItem(
                    R.drawable.lightpdf__cert_tips_common,
                    getString(R.string.lightpdf__common_one),
                    R.drawable.lightpdf__cert_tips_common_detail,
                )
            )
            add(
                CertPicType.COMMON_TWO to IdCardTopsItem(
                    R.drawable.lightpdf__cert_tips_common,
                    getString(R.string.lightpdf__common_two),
                    R.drawable.lightpdf__cert_tips_common2_detail,
                )
            )
        }
    }

    // The mainland certificate list is CnCertPicList (its drawables and labels are the ones the app holds).
    protected val cnCertPicList by lazy { CnCertPicList() }

    /**
     * Activity-scoped view model obtained lazily through the viewModels() delegate; the action
     * button posts to its startIDEvent.
     */
    internal val viewModel: CameraViewModel by viewModels()

    /**
     * One 40dp thumbnail with a label in the certificate row. A tap selects the item and,
     * depending on its index, scrolls the shared row state.
     */
    @Composable
    private fun CertTipsItem(index: Int, item: IdCardTopsItem, isSelected: Boolean, state: ScrollState, scope: CoroutineScope) {
        Column(
            modifier = Modifier
                .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) {
                    // The selection is written first, so the highlight and the large preview
                    // update whether or not the row scrolls.
                    selectedCardItem.value = item
                    // Tapping the first item scrolls back to the start. Tapping the last item of
                    // the shown cert list scrolls to the end. Any other index leaves the
                    // scroll position where it is.
                    when (index) {
                        // when takes the first branch that matches, so with a single-entry list
                        // index 0 scrolls to the start, not the end. Example: enCertPicList has 7
                        // entries; index 0 goes to 0, index 6 goes to state.maxValue, and indexes
                        // 1 to 5 leave the row where it is.
                        0 -> {
                            scope.launch {
                                state.animateScrollTo(0)
                            }
                        }

                        (if (AppConfig.distribution().isMainland) cnCertPicList.size else enCertPicList.size) - 1 -> {
                            scope.launch {
                                state.animateScrollTo(state.maxValue)
                            }
                        }
                    }
                }
                .padding(horizontal = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The selected item gets a 1.5dp blue rounded border. Both branches keep the box at
            // 40x40dp, so selecting an item does not shift the row layout.
            val modifier = if (isSelected) {
                Modifier.border(1.5.dp, color = LightPDF_blue, shape = RoundedCornerShape(4.dp)).height(40.dp).width(40.dp)
            } else {
                Modifier.height(40.dp).width(40.dp)
            }
            Box(
                modifier = modifier.align(Alignment.CenterHorizontally),
                contentAlignment = Alignment.TopStart
            ) {
                // FillBounds stretches the drawable to exactly 40x40dp without keeping its aspect
                // ratio.
                Image(
                    painter = painterResource(item.imageResId),
                    contentDescription = "",
                    modifier = Modifier
                        .width(40.dp)
                        .height(40.dp)
                        .align(Alignment.Center),
                    contentScale = ContentScale.FillBounds
                )
            }
            Spacer(
                modifier = Modifier.height(5.dp)
            )
            // The label is fixed at 43dp wide and cut to two lines with an ellipsis; selection
            // changes both its color and its weight.
            Text(
                text = item.text, modifier = Modifier
                    .width(43.dp)
                    .align(Alignment.CenterHorizontally),
                color = if (isSelected) LightPDF_blue else LightPDF_text_gray,
                fontSize = 10.sp,
                fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }

    /**
     * Scanner-row counterpart of CertTipsItem with larger 56dp boxes. It has no horizontal padding
     * of its own, and the end index is checked against the scanner lists rather than the cert
     * lists.
     */
    @Composable
    private fun TipsItem(index: Int, item: IdCardTopsItem, isSelected: Boolean, state: ScrollState, scope: CoroutineScope) {
        Column(
            modifier = Modifier
                .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) {
                    selectedCardItem.value = item
                    // The same index rule as in CertTipsItem applies here: 0 goes to the start, the
                    // last item of the shown scanner list goes to maxValue, and the rest do not scroll.
                    when (index) {
                        // Example: enScannerList has 2 entries, so index 0 scrolls to the start
                        // and index 1 scrolls to maxValue. With the 6-entry mainland list, only
                        // index 5 scrolls to the end.
                        0 -> {
                            scope.launch {
                                state.animateScrollTo(0)
                            }
                        }

                        (if (AppConfig.distribution().isMainland) cnScannerList.size else enScannerList.size) - 1 -> {
                            scope.launch {
                                state.animateScrollTo(state.maxValue)
                            }
                        }
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The box stays 56x56dp with or without the border, so the highlight does not change
            // the item's footprint.
            val modifier = if (isSelected) {
                Modifier.border(1.5.dp, color = LightPDF_blue, shape = RoundedCornerShape(4.dp)).height(56.dp).width(56.dp)
            } else {
                Modifier.height(56.dp).width(56.dp)
            }
            Box(
                modifier = modifier.align(Alignment.CenterHorizontally),
                contentAlignment = Alignment.TopStart
            ) {
                // The image is 42x52dp centered in the 56dp box, so the border drawn around the
                // box keeps some space from the picture.
                Image(
                    painter = painterResource(item.imageResId),
                    contentDescription = "",
                    modifier = Modifier
                        .width(42.dp)
                        .height(52.dp)
                        .align(Alignment.Center),
                    contentScale = ContentScale.FillBounds
                )
            }
            Spacer(
                modifier = Modifier.height(6.dp)
            )
            // Single-line label with no width limit or overflow setting; only its color follows
            // the selection.
            Text(
                text = item.text, modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                color = if (isSelected) LightPDF_blue else LightPDF_text_gray,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }

    /**
     * Returns the gap, in dp, between the content and the button. Example: funcModel 3 gives 8 on
     * mainland and 0 elsewhere; 4, 5, 6, 7 and 11 give 16; 2 gives 8; any other value gives 0.
     */
    private fun getBottomMarginByFuncModel(funcModel: Int): Int {
        return when (funcModel) {
            2 -> {
                8
            }

            3 -> {
                if (AppConfig.distribution().isMainland) {
                    8
                } else {
                    0
                }
            }

            4 -> {
                16
            }

            5 -> {
                16
            }

            6 -> {
                16
            }

            7 -> {
                16
            }

            11 -> {
                16
            }

            else -> {
                0
            }
        }
    }

    /**
     * Picks the description for the text-only panel. 6 and 11 share one string, and unlisted
     * values fall back to the same text as 5.
     */
    private fun getCommonDescText(funcModel: Int): String {
        return when (funcModel) {
            4 -> {
                getString(R.string.lightpdf__scanner_paper_desc)
            }

            5 -> {
                getString(R.string.lightpdf__scanner_book_desc)
            }

            6 -> {
                getString(R.string.lightpdf__picture_fixed_desc)
            }

            7 -> {
                getString(R.string.lightpdf__ai_erasure_desc)
            }

            11 -> {
                getString(R.string.lightpdf__picture_fixed_desc)
            }

            else -> {
                getString(R.string.lightpdf__scanner_book_desc)
            }
        }
    }

    /**
     * Titles follow the same keys as getCommonDescText, except that 11 has its own title while it
     * shares 6's description.
     */
    private fun getCommonTitleText(funcModel: Int): String {
        return when (funcModel) {
            4 -> {
                getString(R.string.lightpdf__scanner_paper_title)
            }

            5 -> {
                getString(R.string.lightpdf__scanner_book_title)
            }

            6 -> {
                getString(R.string.lightpdf__picture_fixed)
            }

            7 -> {
                getString(R.string.lightpdf__ai_erasure)
            }

            11 -> {
                getString(R.string.lightpdf__pic_remove_shadow)
            }

            else -> {
                getString(R.string.lightpdf__scanner_book_title)
            }
        }
    }

    /**
     * Returns BOOK for every funcModel; getSelectedScannerType calls it only when funcModel is not
     * 2.
     */
    private fun getIDScannerTypeByFuncModel(funcModel: Int): IDScannerType {
        return IDScannerType.BOOK
    }

    /**
     * Builds a fresh item for the text-only modes, with the same drawable as both thumbnail and
     * detail image. Because equality is text-based, the 5 and fallback results compare equal to
     * each other.
     */
    protected fun getIdCardTopsItemByFuncModel(funcModel: Int): IdCardTopsItem {
        return when (funcModel) {
            4 -> {
                IdCardTopsItem(
                    R.drawable.lightpdf__scanner_paper_detail,
                    getString(R.string.lightpdf__paper_erasure),
                    R.drawable.lightpdf__scanner_paper_detail
                )
            }

            5 -> {
                IdCardTopsItem(
                    R.drawable.lightpdf__scanner_book_detail,
                    getString(R.string.lightpdf__scanner_book),
                    R.drawable.lightpdf__scanner_book_detail
                )
            }

            6 -> {
                IdCardTopsItem(
                    R.drawable.lightpdf__picture_fixed_detail,
                    getString(R.string.lightpdf__picture_fixed),
                    R.drawable.lightpdf__picture_fixed_detail
                )
            }

            7 -> {
                IdCardTopsItem(
                    R.drawable.lightpdf__ai_earsure_detail,
                    getString(R.string.lightpdf__ai_erasure),
                    R.drawable.lightpdf__ai_earsure_detail
                )
            }

            11 -> {
                IdCardTopsItem(
                    R.drawable.lightpdf__picture_fixed_detail,
                    getString(R.string.lightpdf__pic_remove_shadow),
                    R.drawable.lightpdf__picture_fixed_detail
                )
            }

            else -> {
                IdCardTopsItem(
                    R.drawable.lightpdf__scanner_book_detail,
                    getString(R.string.lightpdf__scanner_book),
                    R.drawable.lightpdf__scanner_book_detail
                )
            }
        }
    }

    /**
     * Full-screen dimmed overlay with a centered white card. The card holds the large detail image
     * of the current selection, then either the type row or the common text, then a spacer and the
     * action button.
     */
    @Composable
    protected fun IDCardTips(funcModel: Int) {
        // funcModel 2 uses the scanner lists, 3 uses the cert lists, and any other value uses an
        // empty list, which sends the panel down the commonTipsDesc branch.
        val list = when (funcModel) {
            2 -> if (AppConfig.distribution().isMainland) cnScannerList else enScannerList
            3 -> if (AppConfig.distribution().isMainland) {
                cnCertPicList
            } else {
                enCertPicList
            }

            else -> ArrayList()
        }
        // Remembered across recompositions and passed into every row item, so a tap on an item can
        // animate the row that contains it.
        val state = rememberScrollState()
        // Scope tied to this composition; scroll animations launched in it are cancelled when
        // IDCardTips leaves the composition.
        val coroutineScroller = rememberCoroutineScope()
        Box(
            Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .background(LightPDF_half_black),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 22.dp)
                    .align(Alignment.Center)
                    .background(LightPDF_white, RoundedCornerShape(12.dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Reads selectedCardItem, so this image is swapped whenever the selection changes,
                // whichever branch is active.
                Image(
                    painter = painterResource(selectedCardItem.value.detailImageId),
                    contentDescription = "",
                    modifier = Modifier
                        .background(
                            LightPDF_image_block,
                            RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                        )
                        .fillMaxWidth()
                        .height(238.dp),
                )
                //tips text
                //scroll row text
                if (list.isEmpty()) {
                    // Any empty list takes this branch, so the text is keyed by funcModel rather
                    // than by the selection.
                    commonTipsDesc(funcModel)
                } else {
                    // horizontalScroll comes before padding, so the padding scrolls with the
                    // content instead of staying fixed at the edges.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(state)
                            .padding(
                                vertical = 8.dp,
                                horizontal = if (funcModel == 2) 12.dp else 13.dp
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // funcModel 2 draws the larger TipsItem layout and every other non-empty
                        // case draws CertTipsItem. An item is highlighted when it equals the
                        // current selection, which means when its text matches.
                        for ((index, pair) in list.withIndex()) {
                            if (funcModel == 2) {
                                TipsItem(index, pair.second, selectedCardItem.value == pair.second, state, coroutineScroller)
                            } else {
                                CertTipsItem(index, pair.second, selectedCardItem.value == pair.second, state, coroutineScroller)
                            }
                        }
                    }
                }
                //spacer
                Spacer(modifier = Modifier.height(getBottomMarginByFuncModel(funcModel).dp))
                //button
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(42.dp)
                        .padding(horizontal = 18.dp)
                        .clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) {
                            // Sends the resolved type with the selected item through LiveData
                            // postValue, which delivers the value on the main thread rather than
                            // during this click.
                            viewModel.startIDEvent.postValue(getSelectedScannerType(funcModel) to selectedCardItem.value)
                        }
                        .background(color = LightPDF_blue, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // funcModel 4 and above use one button label and 2 and 3 use the other; values
                    // below 2 reach this too and get the same label as 2 and 3.
                    Text(
                        text = stringResource(if (funcModel >= 4) R.string.lightpdf__take_pic_right_now else R.string.lightpdf__make_right_now),
                        modifier = Modifier.align(Alignment.Center),
                        color = LightPDF_white,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
                Spacer(modifier = Modifier.height(18.dp))
            }
        }
    }

    /**
     * Preview entry that only renders a fixed text; it draws nothing from this panel.
     */
    @Preview
    @Composable
    fun PreviewTestUI() {
        Text("hello world!")
    }

    /**
     * Text-only body for the modes without a row: a centered title of up to two lines and a
     * description below it, both chosen by funcModel.
     */
    @Composable
    fun commonTipsDesc(funcModel: Int) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = getCommonTitleText(funcModel),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 16.dp)
                    .padding(horizontal = 18.dp),
                color = LightPDF_text_black,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            Spacer(
                modifier = Modifier.height(6.dp)
            )
            // The description uses an inline color value rather than one of the theme colors used
            // elsewhere in this panel.
            Text(
                text = getCommonDescText(funcModel), modifier = Modifier
                    .padding(horizontal = 18.dp),
                color = Color(0xB2222A41),
                fontSize = 14.sp
            )
        }
    }

    /**
     * Maps the selection back to a CertPicType by text equality. When no entry matches, as when
     * the selection is still the ID card default, it falls back to ONE on mainland or US_PASSPORT
     * elsewhere.
     */
    protected fun getSelectedCertType(): CertPicType {
        return if (AppConfig.distribution().isMainland) {
            cnCertPicList.find { it.second == selectedCardItem.value }?.first ?: CertPicType.ONE
        } else {
            enCertPicList.find { it.second == selectedCardItem.value }?.first ?: CertPicType.US_PASSPORT
        }
    }

    /**
     * For funcModel 2 it searches cnScannerList in every distribution. Both entries of
     * enScannerList share their text with entries in that list, so they resolve to ID_CARD and
     * PASSPORT. If no entry matches, it falls back to ID_CARD.
     */
    internal fun getSelectedScannerType(funcModel: Int): IDScannerType {
        return if (funcModel == 2) {
            cnScannerList.find { it.second == selectedCardItem.value }?.first ?: IDScannerType.ID_CARD
        } else {
            getIDScannerTypeByFuncModel(funcModel)
        }
    }
}
