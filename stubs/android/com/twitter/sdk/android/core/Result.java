package com.twitter.sdk.android.core;

/** Twitter Kit 的替身（见 TwitterSession）：成功结果。 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
