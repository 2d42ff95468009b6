// Stand-in for the Weibo SDK's app entry point; not the real SDK.
package com.weibo.sdk.android;

public class Weibo {
    private static Weibo instance;

    private String appKey;
    private String redirectUrl;

    private Weibo() {
    }

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new Weibo();
        }
        instance.appKey = appKey;
        instance.redirectUrl = redirectUrl;
        return instance;
    }
}
