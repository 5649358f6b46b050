/*
 * A plain Exception that also exposes its message as the msg property.
 */
package com.melvovan.lightpdf.common.task

class TaskCancelException(val msg: String) : Exception(msg) {
}
