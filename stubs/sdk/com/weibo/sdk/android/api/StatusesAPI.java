// Stand-in for the Weibo SDK's statuses API; not the real SDK.
// update posts nothing: it checks the token and text and answers with a new status id.
package com.weibo.sdk.android.api;

import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class StatusesAPI {
    private static final int MAX_LENGTH = 140;
    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    private final Oauth2AccessToken accessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Nothing is posted to Weibo, unlike the real SDK. The checks run on a new thread, and on
     * success the listener gets a JSON status with a locally incremented id and the given text.
     */
    public void update(final String content, String lat, String lon,
            final RequestListener listener) {
        final String token = accessToken == null ? null : accessToken.getToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    listener.onError(new WeiboException("no access token"));
                } else if (content == null || content.trim().length() == 0) {
                    listener.onError(new WeiboException("empty text"));
                } else if (content.codePointCount(0, content.length()) > MAX_LENGTH) {
                    listener.onError(new WeiboException("text over " + MAX_LENGTH + " characters"));
                } else {
                    try {
                        JSONObject status = new JSONObject();
                        status.put("id", nextId.incrementAndGet());
                        status.put("text", content);
                        listener.onComplete(status.toString());
                    } catch (JSONException e) {
                        listener.onError(new WeiboException(e.getMessage()));
                    }
                }
            }
        }).start();
    }
}
