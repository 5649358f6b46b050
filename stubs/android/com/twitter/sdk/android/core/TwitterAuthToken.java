/*
 * Immutable token and secret pair.
 */
package com.twitter.sdk.android.core;

/** Twitter Kit 的替身（见 TwitterSession）：授权令牌。 */
public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
