/*
 * Holds a Gson-mapped OCR task reply: state, progress, task id and a result whose lines each pair
 * text with a box of float coordinates. The nested line class overrides equals, hashCode and
 * toString so the box is handled by content, where generated members would use array identity.
 */
package com.melvovan.lightpdf.scanner.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OcrPPTaskResultBean(
    @SerializedName("state") val state: Int,
    @SerializedName("progress") val progress: Int,
    @SerializedName("task_id") val task_id: String,
    @SerializedName("result") val result: OcrResult,
) : Serializable {

    override fun toString(): String {
        return "OcrPPTaskResultBean(state=$state, progress=$progress, task_id='$task_id', result=$result)"
    }

    data class OcrPPResult(
        val text: String,
        val box: Array<Array<Float>>
    ) : Serializable {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as OcrPPResult

            if (text != other.text) return false
            // Compares the nested float arrays element by element, so two lines with equal
            // coordinates in separate arrays are equal.
            if (!box.contentDeepEquals(other.box)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = text.hashCode()
            result = 31 * result + box.contentDeepHashCode()
            return result
        }

        override fun toString(): String {
            // Prints the nested values, such as [[1.0, 2.0]], instead of array identities.
            return "OcrPPResult(text='$text', box=${box.contentDeepToString()})"
        }
    }

    data class OcrResult(
        val lines: List<OcrPPResult>
    ) : Serializable

}
