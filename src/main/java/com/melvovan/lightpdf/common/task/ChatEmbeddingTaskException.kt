/*
 * Exception that carries a numeric code alongside its message, both readable as properties.
 */
package com.melvovan.lightpdf.common.task

class ChatEmbeddingTaskException(val msg: String, val code: Int) : Exception(msg) {
}
