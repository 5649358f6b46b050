package com.pelnemex.wxbehavior.api;

/**
 * 日志提交结果：阿里云日志回调的返回码（0 为成功）转成的结果。
 * Result of a log submission, made from the producer's return code (0 means success).
 */
public enum WxBehaviorResult {
    OK,
    FAIL;

    public static WxBehaviorResult fromInt(int code) {
        return code == 0 ? OK : FAIL;
    }
}
