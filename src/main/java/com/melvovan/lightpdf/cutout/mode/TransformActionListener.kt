/*
 * Callbacks through which a transform editor tells its host about menu resets, undo and redo
 * availability, layer selection, shadow changes, image replacement and text edits.
 */
package com.melvovan.lightpdf.cutout.mode

import com.melvovan.lightpdf.cutout.CutSize

interface TransformActionListener {
    fun onRestMenuState(cutSize: CutSize, cutoutLayer: CutoutLayer?, showMenuType: Int)
    fun onActionRecordChanged(undo: Boolean, redo: Boolean)
    fun onSelectLayerChanged(layerType: String, selected: Boolean, isEditable: Boolean)
    fun onShadowParamsChanged(shadowParams: ShadowParams?)
    fun onReplaceImage()
    fun onEditLayerText(text: String?, textColor: Int)
}
