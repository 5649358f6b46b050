/*
 * Adds extension functions that let a LayoutModifier report its minimum and maximum intrinsic
 * width and height. Each LayoutModifier-receiver function passes itself to the matching
 * IntrinsicMeasureScope extension. That extension then hands the modifier, scope, measurable and
 * size to MeasuringIntrinsics, so all four queries end in that one object. The remaining functions
 * expose Modifier folding and chaining on a LayoutModifier receiver.
 */
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier

/**
 * The height argument is the fixed size in the other axis, and the width answer is computed for
 * it; the same pairing holds for the other three queries.
 */
public fun LayoutModifier.minIntrinsicWidth(
    scope: IntrinsicMeasureScope,
    measurable: IntrinsicMeasurable,
    height: Int
): Int = scope.minIntrinsicWidth(this, measurable, height)

public fun LayoutModifier.minIntrinsicHeight(
    scope: IntrinsicMeasureScope,
    measurable: IntrinsicMeasurable,
    width: Int
): Int = scope.minIntrinsicHeight(this, measurable, width)

public fun LayoutModifier.maxIntrinsicWidth(
    scope: IntrinsicMeasureScope,
    measurable: IntrinsicMeasurable,
    height: Int
): Int = scope.maxIntrinsicWidth(this, measurable, height)

public fun LayoutModifier.maxIntrinsicHeight(
    scope: IntrinsicMeasureScope,
    measurable: IntrinsicMeasurable,
    width: Int
): Int = scope.maxIntrinsicHeight(this, measurable, width)

/**
 * The argument order changes here: the modifier comes first, and the scope, now the receiver, is
 * passed second.
 */
public fun IntrinsicMeasureScope.minIntrinsicWidth(
    modifier: LayoutModifier,
    measurable: IntrinsicMeasurable,
    height: Int
): Int = MeasuringIntrinsics.minWidth(modifier, this, measurable, height)

public fun IntrinsicMeasureScope.minIntrinsicHeight(
    modifier: LayoutModifier,
    measurable: IntrinsicMeasurable,
    width: Int
): Int = MeasuringIntrinsics.minHeight(modifier, this, measurable, width)

public fun IntrinsicMeasureScope.maxIntrinsicWidth(
    modifier: LayoutModifier,
    measurable: IntrinsicMeasurable,
    height: Int
): Int = MeasuringIntrinsics.maxWidth(modifier, this, measurable, height)

public fun IntrinsicMeasureScope.maxIntrinsicHeight(
    modifier: LayoutModifier,
    measurable: IntrinsicMeasurable,
    width: Int
): Int = MeasuringIntrinsics.maxHeight(modifier, this, measurable, width)

// Defaults inherited from Modifier.Element and Modifier; the calls below resolve to those members.
public fun LayoutModifier.all(predicate: (Modifier.Element) -> Boolean): Boolean = all(predicate)

public fun LayoutModifier.any(predicate: (Modifier.Element) -> Boolean): Boolean = any(predicate)

public fun <R> LayoutModifier.foldIn(initial: R, operation: (R, Modifier.Element) -> R): R =
    foldIn(initial, operation)

public fun <R> LayoutModifier.foldOut(initial: R, operation: (Modifier.Element, R) -> R): R =
    foldOut(initial, operation)

public fun LayoutModifier.then(other: Modifier): Modifier = then(other)
