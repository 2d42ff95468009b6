/*
 * Shares text and an image to QQ through the "shuoshuo/add_topic" API of the Tencent SDK, logging
 * in first when the stored token is not valid. The constructor creates the Tencent instance and
 * loads the saved "qq" token into the static sharedToken. share checks the session. If it is not
 * valid, share calls login, whose listener builds a new token from the login response, saves it
 * and calls OpenAPIConnector.share() on the UI thread to retry with the stored bundle. If it is
 * valid, share gives the SDK the openId and token, builds the request bundle and posts it
 * asynchronously. The response listener writes ret and retMsg into the caller's bundle and reports
 * it to MainActivity on the UI thread. The two inner listener classes log each callback and leave
 * doComplete as the hook that subclasses override.
 */
package com.vc.platform;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vc.component.AccessToken;
import com.vc.component.AccessTokenKeeper;
import com.vc.component.Constants;
import com.vc.mm.uc.MainActivity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenAPIQQ {
    private static final String TAG = "OpenAPIQQ";

    /**
     * Replace your Application ID and Callback
     **/
    public static final String APP_ID = "YOUR_QQ_APP_ID";
    public static final String CALLBACK = "auth://tauth.qq.com/";
    private Context context;
    private MainActivity mainActivity;
    private Tencent mTencent = null;
    /**
     * Comma-separated permission names passed to mTencent.login.
     */
    private String scope = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album,add_pic_t";
    /**
     * Static, so every instance shares one token; login replaces it.
     */
    public static AccessToken sharedToken = null;
    /**
     * Only a cached result; share re-checks the token each time.
     */
    private boolean isSession = false;

    public OpenAPIQQ(Context context) {
        this.context = context;
        this.mainActivity = ((MainActivity) context);
        // The SDK instance is created with the application context, not the activity.
        mTencent = Tencent.createInstance(APP_ID, mainActivity.getApplicationContext());
        sharedToken = AccessTokenKeeper.readAccessToken(context, "qq");
        isSession = sharedToken.isSessionValid();
    }

    public Tencent getmTencent() {
        return mTencent;
    }
    

    public void login() {
        // Only onComplete reaches doComplete; cancel and error only log, so that share is dropped
        // with no status reported.
        IUiListener loginListener = new BaseUiListener() {
            @Override
            public void doComplete(JSONObject response) {
                Log.i(TAG,
                        "MainActivity.login(...).new BaseUiListener() {...}.doComplete()......>");
                String openid;
                String access_token;
                String expires_in;
                try {
                    // A missing key throws JSONException, which is caught below: no token is saved
                    // and no retry happens.
                    openid = response.getString("openid");
                    access_token = response.getString("access_token");
                    expires_in = response.getString("expires_in");
                    sharedToken = new AccessToken(access_token, expires_in,"qq");
                    sharedToken.setOpenID(openid);
                    // Saving and retrying run on the UI thread. The retry calls share again
                    // through the connector, and if the new token still reads as invalid, login
                    // starts over.
                    mainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Log.i(TAG,
                                    "MainActivity.login(...).new BaseUiListener() {...}.runOnUiThread()....."
                                            + "id->"
                                            + sharedToken.getOpenID()
                                            + ",sharedToken->"
                                            + sharedToken.getExpiresTime());
                            AccessTokenKeeper.keepAccessToken(mainActivity,
                                    sharedToken);
                            // Retries with OpenAPIConnector.shareData, so the bundle being shared
                            // must still be stored there, and the qqWorking check applies again.
                            OpenAPIConnector.share();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        mTencent.login(mainActivity, scope, loginListener);
    }

    public void share(Bundle shareData) {
        // Re-evaluated on every call because the token may have expired or been replaced by a
        // login.
        isSession = sharedToken.isSessionValid();
        if (!isSession) {
            Log.i(TAG, String.format(
                    "Share 去授权  openId:%s, expires_in:%s",
                    sharedToken.getOpenID(),
                    sharedToken.getExpiresTime()));
            login();
        } else {
            Log.i(TAG, String.format("Share openId:%s, expires_in:%s",
                    sharedToken.getOpenID(),
                    sharedToken.getExpiresTime()));

            // The SDK must hold the openId and token before requestAsync is called.
            mTencent.setOpenId(sharedToken.getOpenID());
            // Appending "" turns the expiry value into the String the SDK takes.
            mTencent.setAccessToken(sharedToken.getToken(),
                    sharedToken.getExpiresTime() + "");
            final Bundle _bundle = new Bundle();
            _bundle.putString("richtype", "1");
            // Builds the image value as a query string, for example
            // "url=<images, URL-encoded>&width=500&height=800"; width and height are fixed.
            _bundle.putString("richval",
                    "url=" + Uri.encode(shareData.getString("images")) + "&width=500&height=800");
            // The share text comes from the caller's "comment" key.
            _bundle.putString("con", shareData.getString("comment"));
            IRequestListener _listener = new BaseApiListener() {
                // Kept as fields so the Runnables below can read them after doComplete returns.
                String ret = null;
                String msg = null;
                @Override
                protected void doComplete(JSONObject response, Object state) {
                    super.doComplete(response, state);
                    try {
                        // "ret" is read as a string, and only a trimmed value of "0" counts as
                        // success: " 0" succeeds, and any other value such as "1" is reported as
                        // FAIL with msg.
                        ret = response.getString("ret");
                        msg = response.getString("msg");
                        if (ret.trim().equals("0")) {
                            mainActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mainActivity, "分享成功～",
                                            Toast.LENGTH_LONG).show();
                                    // Writes into the caller's bundle. When the call came through
                                    // the connector, that bundle is OpenAPIConnector.shareData.
                                    shareData.putInt("ret", Constants.StatusCode.SUCCESS);
                                    shareData.putString("retMsg", "");
                                    mainActivity.reportShareStatus(shareData);
                                }
                            });
                        } else {
                            mainActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Log.i(TAG, String.format("分享失败，错误信息 ret:%s, msg:%s", ret,msg));
                                    shareData.putInt("ret", Constants.StatusCode.FAIL);
                                    shareData.putString("retMsg", msg);
                                    mainActivity.reportShareStatus(shareData);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }; 
            // The state argument is null. Network, HTTP and JSON failures go to the
            // BaseApiListener callbacks, which only log, so no status is reported for them.
            mTencent.requestAsync("shuoshuo/add_topic", _bundle, "POST", _listener,
                    null);
        }
    }

    private void showResult(String base, String msg) {
        Log.i(TAG, base + msg);
    }

    /**
     * Base login listener: every callback only logs, and onComplete forwards to the overridable
     * doComplete.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {
            Log.i(TAG, "-BaseUiListener---onCancel------");
        }

        @Override
        public void onComplete(JSONObject response) {
            Log.i(TAG, "-BaseUiListener---onComplete------");
            doComplete(response);
        }

        /**
         * Hook for subclasses; the default only logs.
         */
        protected void doComplete(JSONObject values) {
            Log.i(TAG, "--BaseUiListener--doComplete------");
        }

        @Override
        public void onError(UiError arg0) {
            Log.i(TAG, "-BaseUiListener---onError------");
        }

    }

    /**
     * Base request listener: onComplete logs and calls doComplete, and every failure callback only
     * logs through showResult.
     */
    private class BaseApiListener implements IRequestListener {

        @Override
        public void onComplete(JSONObject response, Object state) {
            Log.i(TAG, "IRequestListener.onComplete:" + response.toString()
                    + ",state--->" + state);
            showResult("IRequestListener.onComplete:", response.toString());
            doComplete(response, state);
        }

        /**
         * Empty by default; share's listener overrides it to read the result.
         */
        protected void doComplete(JSONObject response, Object state) {

        }

        @Override
        public void onIOException(IOException e, Object state) {
            Log.i(TAG, "IRequestListener.onIOException:" + e.getMessage());
            showResult("IRequestListener.onIOException:", e.getMessage());
        }

        @Override
        public void onMalformedURLException(MalformedURLException e,
                Object state) {
            Log.i(TAG,
                    "IRequestListener.onMalformedURLException" + e.toString());
            showResult("IRequestListener.onMalformedURLException:",
                    e.getMessage());
        }

        @Override
        public void onJSONException(JSONException e, Object state) {
            Log.i(TAG, "IRequestListener.onJSONException:" + e.getMessage());
            showResult("IRequestListener.onJSONException:", e.getMessage());
        }

        @Override
        public void onConnectTimeoutException(ConnectTimeoutException arg0,
                Object arg1) {
            showResult("IRequestListener.onConnectTimeoutException:",
                    arg0.getMessage());
        }

        @Override
        public void onSocketTimeoutException(SocketTimeoutException arg0,
                Object arg1) {
            showResult("IRequestListener.onSocketTimeoutException:",
                    arg0.getMessage());
        }

        @Override
        public void onNetworkUnavailableException(
                NetworkUnavailableException e, Object state) {
            showResult("IRequestListener.onNetworkUnavailableException:",
                    e.getMessage());
        }

        @Override
        public void onHttpStatusException(HttpStatusException e, Object state) {
            showResult("IRequestListener.onHttpStatusException:",
                    e.getMessage());
        }

        @Override
        public void onUnknowException(Exception e, Object state) {
            showResult("IRequestListener.onUnknowException:", e.getMessage());
        }

    }
}
