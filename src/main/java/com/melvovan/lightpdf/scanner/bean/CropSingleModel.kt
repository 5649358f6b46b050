/*
 * Holds one image's crop settings as a Parcelable and offers two kinds of sameness: equals and
 * hashCode cover path, rotate, points, full and filterType, while isContentEquals checks only
 * path, point coordinates and full.
 */
package com.melvovan.lightpdf.scanner.bean

import android.graphics.Point
import android.os.Parcelable

import com.melvovan.lightpdf.filter.FilterType

import kotlinx.parcelize.Parcelize

@Parcelize
class CropSingleModel(
    val path: String,
    var rotate: Int = 0,
    var points: Array<Point>? = null,
    var full: Boolean = false,
    var correct: Boolean = false,
    var filter: Boolean = false,
    var filterType: FilterType = FilterType.FILTER_NONE,
) : Parcelable {

    /**
     * Compares the arrays pair by pair on x and y in order, so [(0,0),(1,1)] and [(1,1),(0,0)]
     * differ; two nulls are equal, one null is not.
     */
    private fun isPointListEquals(p1: Array<Point>?, p2: Array<Point>?): Boolean {
        if (p1 == null && p2 == null) {
            return true
        }
        if (p1 != null && p2 != null) {
            if (p1.size != p2.size) {
                return false
            }
            var index = 0
            for (point in p1) {
                val otherPoint = p2.getOrNull(index++)
                if (otherPoint == null) {
                    return false
                }
                if (point.x != otherPoint.x || point.y != otherPoint.y) {
                    return false
                }
            }
            return true
        }
        return false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as CropSingleModel
        if (path != other.path) return false
        if (rotate != other.rotate) return false
        if (points != null) {
            other.points ?: return false
            // contentEquals checks each pair of elements with Point's own equality, in order.
            if (!points.contentEquals(other.points!!)) return false
        } else if (other.points != null) return false
        // The correct and filter flags play no part in equality or hashing.
        if (full != other.full) return false
        if (filterType != other.filterType) return false
        return true
    }

    /**
     * Combines the same five fields as equals, so equal models get the same hash; reassigning any
     * of those vars changes the hash.
     */
    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + rotate
        result = 31 * result + (points?.contentHashCode() ?: 0)
        result = 31 * result + full.hashCode()
        result = 31 * result + filterType.hashCode()
        return result
    }

    /**
     * Ignores rotate and filterType, so a rotated or refiltered copy of the same crop still counts
     * as equal here.
     */
    fun isContentEquals(other: CropSingleModel): Boolean {
        if (path != other.path) return false
        if (points != null) {
            other.points ?: return false
            if (!isPointListEquals(points, other.points)) return false
        } else if (other.points != null) return false
        if (full != other.full) return false
        return true
    }

}
