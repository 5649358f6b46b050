/*
 * Integer x/y point; Gson maps its fields by their own names.
 */
package com.melvovan.lightpdf.clouddoc.websocket.bean

data class PDFPositionBean(
    val x: Int,
    val y: Int
)
