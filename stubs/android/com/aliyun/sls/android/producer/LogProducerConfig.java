package com.aliyun.sls.android.producer;

import android.content.Context;

/**
 * Stand-in for the Aliyun Log Service Android producer SDK (not served by any Maven registry):
 * only the members the app calls. Since the stand-in client sends nothing, the settings have no
 * effect and are not kept.
 */
public class LogProducerConfig {

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) throws LogProducerException {
    }

    public void setTopic(String topic) {
    }

    public void addTag(String key, String value) {
    }

    public void setPacketLogBytes(int bytes) {
    }

    public void setPacketLogCount(int count) {
    }

    public void setPacketTimeout(int millis) {
    }

    public void setMaxBufferLimit(int bytes) {
    }

    public void setSendThreadCount(int count) {
    }

    public void setPersistent(int persistent) {
    }

    public void setPersistentFilePath(String path) {
    }

    public void setPersistentForceFlush(int forceFlush) {
    }

    public void setPersistentMaxFileCount(int count) {
    }

    public void setPersistentMaxFileSize(int bytes) {
    }

    public void setPersistentMaxLogCount(int count) {
    }
}
