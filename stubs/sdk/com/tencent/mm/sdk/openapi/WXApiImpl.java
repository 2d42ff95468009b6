// Stand-in for the WeChat SDK's API (WeChat itself is played here); not the real SDK.
// sendReq answers at once by starting <package>.wxapi.WXEntryActivity with the response extras.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class WXApiImpl implements IWXAPI {
    /** Intent extras that carry a response into WXEntryActivity. */
    public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";
    public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

    private static final String TAG = "WXApiImpl";

    private final Context context;
    private String appId;
    private final boolean checkSignature;

    WXApiImpl(Context context, String appId, boolean checkSignature) {
        this.context = context;
        this.appId = appId;
        this.checkSignature = checkSignature;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    /**
     * This always gives true, whereas the real SDK reports whether WeChat is installed.
     */
    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    /**
     * The real SDK hands the message to WeChat. This stub instead at once starts the app's own
     * wxapi.WXEntryActivity with ERR_OK, so every share with a URL looks successful.
     */
    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof SendMessageToWX.Req)) {
            return false;
        }
        WXMediaMessage message = ((SendMessageToWX.Req) req).message;
        if (message == null || message.mediaObject == null
                || TextUtils.isEmpty(message.mediaObject.webpageUrl)) {
            return false;
        }
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
        intent.putExtra(EXTRA_TRANSACTION, req.transaction);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no WXEntryActivity in " + packageName, e);
            return false;
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) {
            return false;
        }
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
