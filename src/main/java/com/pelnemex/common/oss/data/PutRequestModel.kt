package com.pelnemex.common.oss.data

/**
 * 一个待上传文件：本地路径和上传时用的文件名
 */
data class PutRequestModel(
    val filePath: String,
    val fileName: String
)
