/*
 * Result callback with success and failure hooks.
 */
package com.twitter.sdk.android.core;

/** Twitter Kit 的替身（见 TwitterSession）：结果回调。 */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
