package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun Log Service Android producer SDK (not served by any Maven registry):
 * only the members the app calls. It accepts every log and at once reports success (code 0) to the
 * callback, WITHOUT sending anything anywhere: the app's behaviour logs go nowhere.
 */
public class LogProducerClient {
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log, int flush) {
        callback.onCall(0, "", "", 0, 0);
        return LogProducerResult.LOG_PRODUCER_OK;
    }
}
