/*
 * Widens a Byte to Int before masking: 0xFF.toByte() and 0xFF gives 255.
 */
package com.melvovan.picwish.libnative

infix fun Byte.and(i: Int) = this.toInt() and i
