package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun Log Service Android producer SDK (not served by any Maven registry):
 * only the members the app calls. The stand-in never throws it.
 */
public class LogProducerException extends Exception {
}
