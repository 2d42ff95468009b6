// Stand-in for the Weibo SDK's OAuth2 access token; not the real SDK.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
    private String token;
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
