/*
 * Immutable session holding a token, user id and user name.
 */
package com.twitter.sdk.android.core;

/** Twitter Kit 的替身（该 SDK 已停止发布，不在 Maven 仓库）：登录会话。 */
public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
