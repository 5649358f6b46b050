package com.twitter.sdk.android.core;

/** Twitter Kit 的替身（见 TwitterSession）：失败原因。 */
public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
