/*
 * Lets the user edit and post a Weibo status, then returns the outcome to the caller. onCreate
 * fills the editor from the intent's comment and url extras. The send button posts the text with a
 * token built from the access-token extras. Send and Close both end in finishShare, which shows a
 * toast, sets the result and finishes.
 */
package com.vc.mm.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vc.component.Constants;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * 微博分享编辑界面，发送或关闭后把结果返回给MainActivity
 */
public class ShareActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ShareActivity";
    /**
     * Intent extra keys the caller must supply; the token is read from them only when Send is
     * pressed, not in onCreate.
     */
    public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
    public static final String EXTRA_EXPIRES_IN = "com.weibo.android.token.expires";

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibosdk_share_mblog_view);
        Bundle extras = getIntent().getExtras();
        editText = (EditText) findViewById(R.id.weibosdk_etEdit);
        // The editor starts as comment, a space, then url, and the user may change it before
        // sending.
        editText.setText(extras.getString("comment") + " " + extras.getString("url"));
        findViewById(R.id.weibosdk_btnSend).setOnClickListener(this);
        findViewById(R.id.weibosdk_btnClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.weibosdk_btnSend:
            Oauth2AccessToken token = new Oauth2AccessToken();
            token.setToken(getIntent().getStringExtra(EXTRA_ACCESS_TOKEN));
            // A missing expiry extra falls back to 0.
            token.setExpiresTime(getIntent().getLongExtra(EXTRA_EXPIRES_IN, 0));
            // The text is read at click time, so the user's edits are what gets posted; success,
            // I/O failure and API error all end in finishShare, and the two failures pass on the
            // exception message.
            new StatusesAPI(token).update(editText.getText().toString(), null, null, new RequestListener() {
                @Override
                public void onComplete(String response) {
                    Log.i(TAG, "分享成功:" + response);
                    finishShare(Constants.StatusCode.SUCCESS, "");
                }

                @Override
                public void onIOException(IOException e) {
                    finishShare(Constants.StatusCode.FAIL, e.getMessage());
                }

                @Override
                public void onError(WeiboException e) {
                    finishShare(Constants.StatusCode.FAIL, e.getMessage());
                }
            });
            break;
        case R.id.weibosdk_btnClose:
            // Closing reports CANCEL with an empty message and shows no toast.
            finishShare(Constants.StatusCode.CANCEL, "");
            break;
        default:
            break;
        }
    }

    /**
     * Posts its work to the UI thread, so the request listener's callbacks can call it as well as
     * the click handler; the toast and finish run there.
     */
    private void finishShare(final int ret, final String retMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ret == Constants.StatusCode.SUCCESS) {
                    Toast.makeText(ShareActivity.this, R.string.send_sucess, Toast.LENGTH_LONG).show();
                } else if (ret == Constants.StatusCode.FAIL) {
                    Toast.makeText(ShareActivity.this, R.string.send_failed, Toast.LENGTH_LONG).show();
                }
                // The result code is RESULT_OK in all three outcomes, so the caller has to read
                // the ret extra (SUCCESS, FAIL or CANCEL) and retMsg to learn what happened.
                Intent data = new Intent();
                data.putExtra("ret", ret);
                data.putExtra("retMsg", retMsg);
                data.putExtra("platform", Constants.Platform.WB);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
