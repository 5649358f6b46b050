/*
 * LOG_DIR is computed once at class load, so CommonApplication.getContext() must already return a
 * context at that point.
 */
package com.pelnemex.common.business.utils;

import com.pelnemex.common.CommonApplication;

import java.io.File;

public class AppStorageUtil {
    /**
     * 应用日志目录（files/log），反馈时随附件上传
     */
    public static final String LOG_DIR = CommonApplication.getContext().getFilesDir() + File.separator + "log";
}
