/*
 * Defines an exception whose message is also kept in the msg property.
 */
package com.melvovan.lightpdf.task

class TaskException(val msg: String): Exception(msg) {
}
