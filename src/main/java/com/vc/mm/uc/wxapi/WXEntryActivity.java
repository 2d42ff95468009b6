/*
 * Receives WeChat SDK callbacks for shares started by OpenAPIWX. onCreate builds an IWXAPI and
 * hands it the launching intent, which calls back onReq or onResp on this activity. onResp maps
 * the WeChat error code to a status, writes it into the bundle stored in
 * OpenAPIConnector.shareData, and passes that bundle to MainActivity.self.reportShareStatus. It
 * therefore needs OpenAPIConnector.share to have stored a bundle before the callback arrives.
 */
package com.vc.mm.uc.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vc.component.Constants;
import com.vc.mm.uc.MainActivity;
import com.vc.platform.OpenAPIConnector;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    
    private IWXAPI api;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.NetworkConfig.WX, true);
        // handleIntent reads the intent and calls onReq or onResp on this instance.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
        default:
            break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Bundle shareData = OpenAPIConnector.shareData;
        // finish only schedules closing, so the mapping and reporting below still run.
        finish();
        int result = Constants.StatusCode.SUCCESS;
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            Toast.makeText(this, "分享成功",Toast.LENGTH_LONG).show();
            result = Constants.StatusCode.SUCCESS;
            
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            Toast.makeText(this, "取消分享",Toast.LENGTH_LONG).show();
            result = Constants.StatusCode.CANCEL;
            break;
        // A denied authorization is reported as FAIL but shows no toast.
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            result = Constants.StatusCode.FAIL;
            break;
        default:
            result = Constants.StatusCode.UNKNOW;
            break;
        }
        // shareData is the same object as OpenAPIConnector.shareData, so later readers of that
        // field see ret and retMsg.
        shareData.putInt("ret", result);
        shareData.putString("retMsg", resp.errStr);
        MainActivity.self.reportShareStatus(shareData);
        Log.i("OpenAPIWX", String.format("微信发送回调 result:%s , shareData:%s",result,OpenAPIConnector.shareData.toString()));
    }

}
