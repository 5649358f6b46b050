/*
 * Same as AllScreenNegativeOffsetA: ignores its argument, always returns -1000.
 */
package com.melvovan.lightpdf.main

object AllScreenNegativeOffsetB : (Int) -> Int {
    override fun invoke(p1: Int): Int {
        return -1000
    }
}
