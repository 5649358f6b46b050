package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun Log Service Android producer SDK (not served by any Maven registry):
 * only the members the app calls. The stand-in client accepts every log, so the result is always OK.
 */
public enum LogProducerResult {
    LOG_PRODUCER_OK;

    public boolean isLogProducerResultOk() {
        return this == LOG_PRODUCER_OK;
    }
}
