/*
 * Declares an empty final class with no fields or methods.
 */
package com.melvovan.lightpdf.cutout;

public final class CutoutModule {
}
