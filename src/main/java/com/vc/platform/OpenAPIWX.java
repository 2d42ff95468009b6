/*
 * Shares a web page link to WeChat, either to a chat or to the timeline. The constructor registers
 * the app ID with the WeChat API. share checks that the WeChat client is installed, shows a
 * two-item chooser, and on a click builds a request with getReq and sends it. The outcome arrives
 * later in WXEntryActivity.onResp. getReq fills a webpage message from the bundle's url, title and
 * comment keys and attaches a thumbnail downloaded from the images URL.
 */
package com.vc.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.vc.component.Constants;
import com.vc.component.MMAlert;
import com.vc.mm.uc.MainActivity;
import com.vc.mm.uc.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class OpenAPIWX {

    private static final String TAG = "OpenAPIWX";

    public static final String APP_ID = Constants.NetworkConfig.WX;
    
    private Context context;
    private MainActivity mainActivity;
    /**
     * Used for both width and height, so a 1000x500 image becomes 150x150 and its aspect ratio is
     * not kept.
     */
    private static final int THUMB_SIZE = 150;
    
    private IWXAPI api;

    public OpenAPIWX(Context context) {
        this.context = context;
        mainActivity = ((MainActivity) context);
        registerAPP();
    }
    
    public void registerAPP(){
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        // The registration result is only logged; sharing goes ahead either way.
        boolean isRegister = api.registerApp(APP_ID);
        Log.i(TAG, "OpenAPIWX.registerAPP()--->"+isRegister);
    }

    

    public void share(final Bundle bundle) {
        if (api.isWXAppInstalled()) {
            MMAlert.showAlert(context, context.getString(R.string.share_to_weixin), context
                    .getResources().getStringArray(R.array.share_to_weixin_item), null,
                    new MMAlert.OnAlertSelectId() {

                        @Override
                        public void onClick(int whichButton) {
                            // Item 0 sends to a chat and item 1 to the timeline; any other index
                            // sends nothing.
                            switch (whichButton) {
                            case 0:
                                Log.i(TAG,String.format("分享给好友:bundle--->%S", bundle.toString()));
                                SendMessageToWX.Req req = getReq(bundle,false);
                                api.sendReq(req);
                                break;
                            case 1:
                                Log.i(TAG,String.format("分享到朋友圈:---bundle--->%S", bundle.toString()));
                                SendMessageToWX.Req req1 = getReq(bundle,true);
                                api.sendReq(req1);//分享到朋友圈
                                break;
                            }
                        }
                    });// end MMAlert.show

        } else {
            // Without the client only a toast is shown, and no status is reported.
            Toast.makeText(mainActivity, "主公～你奥特了，你还没有安装微信客户端喔～", Toast.LENGTH_LONG).show();
        }
    }

    public void sendToFriend(){
        
    }
    
    public void sendToFriends() {
    }

    
    
    /**
     * Returns null when the thumbnail download fails or gives no image; the callers pass that null
     * directly to sendReq.
     */
    public SendMessageToWX.Req getReq(Bundle bundle, Boolean isTimeline) {//isTimeline false 分享给朋友， true 分享朋友圈
        SendMessageToWX.Req req = null;
        try {
            //init data
            WXWebpageObject webpage = new WXWebpageObject();
            // The values are cast to String, so a non-String value throws ClassCastException,
            // which the IOException handler does not catch.
            webpage.webpageUrl = (String)bundle.get("url");
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = (String)bundle.get("title");
            msg.description = (String)bundle.get("comment"); 
            // Downloads the image synchronously, so it blocks the calling thread, here the dialog
            // click handler. Data that is not an image fails like a failed download.
            InputStream in = new URL((String)bundle.get("images")).openStream();
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();
            if (bmp == null) {
                throw new IOException("not an image");
            }
            // The third argument turns on filtering when scaling.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            msg.setThumbImage(thumbBmp);
            bmp.recycle();
            thumbBmp.recycle();
            
            
            req = new SendMessageToWX.Req();
            // Gives the type followed by the current time in milliseconds, so each request gets a
            // distinct transaction id.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // isTimeline true selects the timeline scene; false selects a chat.
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            
        } catch (IOException e) {
            e.printStackTrace();
            // The failure toast is shown here, and req is still null when it is returned.
            Toast.makeText(mainActivity, "分享失败,请稍候再试～",Toast.LENGTH_LONG).show();
        }
        
        
        return req;
    }
    
    /**
     * A null type gives just the millisecond timestamp.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type  + System.currentTimeMillis();
    }
}
