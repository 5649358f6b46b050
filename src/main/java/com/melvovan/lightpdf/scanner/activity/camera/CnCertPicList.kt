/*
 * Builds the ordered list of preset entries, pairing each CertPicType with an IdCardTopsItem made
 * of a tips drawable, a label and a detail drawable. Labels come from ComposeCameraUI.getResString
 * on every invoke, so the list is rebuilt on each call rather than cached in the object.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.scanner.activity.camera.ComposeCameraUI.CertPicType
import com.melvovan.lightpdf.scanner.activity.camera.ComposeCameraUI.IdCardTopsItem

/**
 * As a singleton function object, it is called directly as CnCertPicList().
 */
internal object CnCertPicList : () -> List<Pair<CertPicType, IdCardTopsItem>> {

    override fun invoke(): List<Pair<CertPicType, IdCardTopsItem>> {
        // buildList returns a read-only list whose order follows the add calls: ONE, TWO,
        // SMALL_ONE, CARD, SMALL_TWO, BIG_ONE. Reordering these calls changes that order, and CARD
        // is fourth, not last.
        return buildList {
            add(
                CertPicType.ONE to IdCardTopsItem(
                    R.drawable.lightpdf__cert_tips_one,
                    ComposeCameraUI.getResString(R.string.lightpdf__one_inch),
                    R.drawable.lightpdf__cert_tips_one_detail
                )
            )

            add(
                CertPicType.TWO to IdCardTopsItem(
                    R.drawable.lightpdf__cert_tips_two,
                    ComposeCameraUI.getResString(R.string.lightpdf__two_inch),
                    R.drawable.lightpdf__cert_tips_two_detail
                )
            )

            add(
                CertPicType.SMALL_ONE to IdCardTopsItem(
                    R.drawable.lightpdf__cert_tips_small_one,
                    ComposeCameraUI.getResString(R.string.lightpdf__small_one_inch),
                    R.drawable.lightpdf__cert_tips_smaill_one_detail
                )
            )

            // This is the only entry whose label is the social_security string rather than an inch
            // size.
            add(
                CertPicType.CARD to IdCardTopsItem(
                    R.drawable.lightpdf__cert_tips_card,
                    ComposeCameraUI.getResString(R.string.lightpdf__social_security),
                    R.drawable.lightpdf__cert_tips_card_detail
                )
            )

            add(
                CertPicType.SMALL_TWO to IdCardTopsItem(
                    R.drawable.lightpdf__cert_tips_small_two,
                    ComposeCameraUI.getResString(R.string.lightpdf__small_two_inch),
                    R.drawable.lightpdf__cert_tips_small_two_detail
                )
            )

            add(
                CertPicType.BIG_ONE to IdCardTopsItem(
                    R.drawable.lightpdf__cert_tips_big_one,
                    ComposeCameraUI.getResString(R.string.lightpdf__big_one_inch),
                    R.drawable.lightpdf__cert_tips_big_one_detail
                )
            )
        }
    }

}
