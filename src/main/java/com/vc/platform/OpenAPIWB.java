/*
 * Shares to Weibo by starting ShareActivity with a stored access token, running SSO authorization
 * first when that token is not valid. The constructor gets the Weibo instance and loads the saved
 * "weibo" token into the static accessToken. login creates an SsoHandler and starts authorization.
 * Its result comes back through MainActivity's activity result, which
 * OpenAPIConnector.onActivityResult passes to authorizeCallBack, so that the handler can call
 * AuthDialogListener. When the token is valid, the listener saves it and calls
 * OpenAPIConnector.share() to retry with the stored bundle.
 */
package com.vc.platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.vc.component.AccessToken;
import com.vc.component.AccessTokenKeeper;
import com.vc.component.Constants;
import com.vc.mm.uc.MainActivity;
import com.vc.mm.uc.ShareActivity;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OpenAPIWB {

    public static final String TAG = "OpenAPIWB";

    public static final String APP_ID = Constants.NetworkConfig.WB;
    public static final String REDIRECT_URL = "http://redirect.example/index.php";

    private Context context;
    private MainActivity mainActivity;
    public static AccessToken accessToken;
    public Weibo weibo;
    public SsoHandler ssoHandler;

    /**
     * Request code passed to startActivityForResult for ShareActivity; its result returns to
     * MainActivity.
     */
    public static final int WB_SHARE_CODE = 2;

    public OpenAPIWB(Context context) {
        this.context = context;
        mainActivity = ((MainActivity) context);
        weibo = Weibo.getInstance(APP_ID, REDIRECT_URL);
        accessToken = AccessTokenKeeper.readAccessToken(context, "weibo");
    }

    public void login() {
        Log.i(TAG, String.format("授权 accessToken: %s", accessToken));
        // Kept in a field so that authorizeCallBack can reach the handler for the pending
        // authorization.
        ssoHandler = new SsoHandler(mainActivity, weibo);
        ssoHandler.authorize(new AuthDialogListener());
    }

    public void share(Bundle bundle) {
        Log.i(TAG, String.format("分享 accessToken: %s", accessToken));
        if (accessToken.isSessionValid()) {
            Log.i(TAG, String.format("授权成功去分享: %s", accessToken));
            Intent intent = new Intent(mainActivity, ShareActivity.class);
            // The token and expiry go in first, then every key of the share bundle is added, so
            // ShareActivity gets both.
            intent.putExtra(ShareActivity.EXTRA_ACCESS_TOKEN, accessToken.getToken());
            intent.putExtra(ShareActivity.EXTRA_EXPIRES_IN, accessToken.getExpiresTime());
            intent.putExtras(bundle);
            mainActivity.startActivityForResult(intent, WB_SHARE_CODE); 
        } else {
            // Not authorized yet: authorize first, sharing continues in the auth callback
            login();
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // SSO 授权时，需要在以下地方调用 ssoHandler.authorizeCallBack()
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Auth listener
     */
    class AuthDialogListener implements WeiboAuthListener {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onComplete(Bundle values) {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            // The new token replaces the static one even when it turns out not to be valid, but it
            // is saved and used for a retry only if valid.
            accessToken = new AccessToken(token, expires_in, "weibo");
            if (accessToken.isSessionValid()) {
                // The formatted expiry date is used only in the log line.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String date = sdf.format(new Date(
                        Long.valueOf(accessToken.getExpiresTime())));
                Log.i(TAG, String.format("认证成功, expires_in:%s, openId:%s",
                        expires_in, date));

                AccessTokenKeeper.keepAccessToken(context, accessToken);
                OpenAPIConnector.share();
            }
        }

        @Override
        public void onError(WeiboDialogError e) {
            // Errors, cancel and exceptions only show a toast; the share is not retried and no
            // status is reported.
            Log.i(TAG, "Auth error : " + e.getMessage());
            Toast.makeText(context, "Auth error : " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "Auth cancel", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.i(TAG, "Auth exception : " + e.getMessage());
            Toast.makeText(context, "Auth exception : " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
}
