/*
 * Names the interaction states: no operation, press, move and scale.
 */
package com.melvovan.lightpdf.cutout.mode

enum class Mode {
    /**
     * 无操作
     */
    NONE,

    /**
     * 按下
     */
    DOWN,

    /**
     * 移动
     */
    MOVE,

    SCALE
}
