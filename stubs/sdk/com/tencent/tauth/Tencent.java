// Stand-in for the QQ SDK (Tencent open platform sign-in and open API); not the real SDK.
// Login hands out a new openid and token; only "shuoshuo/add_topic" is served.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final String TAG = "Tencent";
    private static final String EXPIRES_IN = "7776000";

    private final String appId;
    private final Context context;
    private String openId;
    private String accessToken;
    private String expiresIn;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * The real SDK shows an authorisation screen. This stub shows none: it makes a fresh random
     * openid and token and posts onComplete to the main thread, so login never fails or cancels.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        expiresIn = EXPIRES_IN;
        final JSONObject response = new JSONObject();
        try {
            response.put("openid", openId);
            response.put("access_token", accessToken);
            response.put("expires_in", expiresIn);
        } catch (JSONException e) {
            Log.e(TAG, "login response", e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        this.accessToken = token;
        this.expiresIn = expiresIn;
    }

    public void requestAsync(final String graphPath, final Bundle params, String httpMethod,
            final IRequestListener listener, final Object state) {
        final String token = accessToken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = new JSONObject();
                try {
                    if (!"shuoshuo/add_topic".equals(graphPath)) {
                        response.put("ret", 100000);
                        response.put("msg", "unsupported graph path: " + graphPath);
                    } else if (TextUtils.isEmpty(token)) {
                        response.put("ret", 100030);
                        response.put("msg", "no access token set");
                    } else if (params == null || params.getString("con") == null
                            || params.getString("con").trim().length() == 0) {
                        response.put("ret", 100001);
                        response.put("msg", "con is blank");
                    } else {
                        response.put("ret", 0);
                        response.put("msg", "");
                    }
                } catch (JSONException e) {
                    listener.onJSONException(e, state);
                    return;
                }
                listener.onComplete(response, state);
            }
        }).start();
    }

    /**
     * This always gives false, whereas the real SDK uses it to pass the results of its own
     * activities to the listener.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
