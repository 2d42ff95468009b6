// Stand-in for the Weibo SDK's dialog error; not the real SDK.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
    public WeiboDialogError(String message) {
        super(message);
    }
}
