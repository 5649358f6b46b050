package com.melvovan.lightpdf.scanner.bean

import java.io.Serializable

/**
 * @property imagePath String
 * @property sourcePageData OcrPageDetailData
 * @property nowPageData List<LineData>
 * @property editTextData String
 */
data class OcrPageData(
    val imagePath: String,
    val sourcePageData: OcrPageDetailData,
    val nowPageData: List<LineData>,
    var editTextData: String
) : Serializable {

    /**
     * @property lineBox OcrBoxData
     * @property text String
     * @property range CursorRange
     */
    data class LineData constructor(
        val lineBox: OcrPageDetailData.OcrBoxData,
        var text: String,
        var range: OcrPageDetailData.CursorRange
    ) : Serializable {

        /**
         * Uses OcrBoxData data-class equality, so all four corners must match exactly as floats. A
         * box with any coordinate shifted will not match.
         */
        fun isSameBox(lineBox: OcrPageDetailData.OcrBoxData): Boolean {
            return this.lineBox == lineBox
        }


        override fun toString(): String {
            return "LineData(lineBox=$lineBox, text='$text', range=$range)"
        }
    }

    /**
     * Every nested type is Serializable so a whole OcrPageData can be serialized. A
     * non-serializable field type would fail at runtime.
     */
    data class OcrPageDetailData constructor(
        val imagePath: String,
        val lineDataList: List<LineData>
    ) : Serializable {

        /**
         * 结构化数据
         * @property leftTopPointF OcrPointF
         * @property rightTopPointF OcrPointF
         * @property rightBottomPointF OcrPointF
         * @property leftBottomPointF OcrPointF
         */
        data class OcrBoxData(
            val leftTopPointF: OcrPointF,
            val rightTopPointF: OcrPointF,
            val rightBottomPointF: OcrPointF,
            val leftBottomPointF: OcrPointF
        ) : Serializable {


            /**
             * @property x Float
             * @property y Float
             */
            data class OcrPointF(
                val x: Float, val y: Float
            ) : Serializable {

                // Coordinates are compared by plain float equality
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false
                    other as OcrPointF
                    if (x != other.x) return false
                    return y == other.y
                }

                /**
                 * Kept consistent with equals so that equal points hash alike.
                 */
                override fun hashCode(): Int {
                    return x.hashCode() * 31 + y.hashCode()
                }
            }
        }

        /**
         * @property start Int
         * @property end Int
         */
        data class CursorRange constructor(val start: Int, val end: Int) : Serializable {
            /**
             * -1 in either bound marks a line with no cursor range.
             */
            fun isNoRange(): Boolean {
                return start == -1 || end == -1
            }

            /**
             * End is exclusive: start 3, end 7 accepts offsets 3 to 6. When end <= start, nothing
             * matches.
             */
            fun inRange(offset: Int): Boolean {
                return offset in start..<end
            }
        }
    }
}
