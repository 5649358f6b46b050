/*
 * Exception the tasks throw to report a failure with a message.
 */
package com.melvovan.lightpdf.common.task

class TaskException(val msg: String) : Exception(msg)
