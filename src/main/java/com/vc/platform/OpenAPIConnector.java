/*
 * Static hub that routes a share request to the QQ, WeChat or Weibo wrapper. initConnector must
 * run first, with a MainActivity as context, to build the three wrappers. share(Bundle) stores the
 * bundle in the static shareData, which the wrappers and WXEntryActivity read and fill with the
 * result. The no-argument share() sends the stored bundle again; the QQ and Weibo login callbacks
 * call it to retry after authorization. The working flags block a platform while set, and
 * onActivityResult clears them and forwards the activity result to Weibo SSO and the QQ SDK.
 */
package com.vc.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.vc.mm.uc.MainActivity;

public class OpenAPIConnector {

    private static final String TAG = "OpenAPIConnector";
    private static MainActivity mainActivity;
    private static Context context;
    public static OpenAPIQQ openAPIQQ;
    public static OpenAPIWX openAPIWX;
    public static OpenAPIWB openAPIWB;
    public static boolean wbWorking = false;
    public static boolean wxWorking = false;
    public static boolean qqWorking = false;
    public static Bundle shareData;

    public static void initConnector(Context context) {
        OpenAPIConnector.context = context;
        // The cast throws ClassCastException unless the context is a MainActivity.
        mainActivity = ((MainActivity) context);
        openAPIQQ = new OpenAPIQQ(context);
        openAPIWX = new OpenAPIWX(context);
        openAPIWB = new OpenAPIWB(context);
    }
    
    public static void share(Bundle shareData){
        OpenAPIConnector.shareData = shareData;
        
        share();
    }

    public static void share() {
        Log.i(TAG, String.format("分享数据：%s, 分享平台：%s", shareData.toString(),
                shareData.get("platform")));
        // Only "qq", "weixin" and "weibo" are handled; any other platform value does nothing.
        String platform = shareData.getString("platform");
        if (platform.equals("qq")){
            if (!qqWorking)
                openAPIQQ.share(shareData);
            else
                Log.i(TAG, "不可分享"+platform);
        } else  if(platform.equals("weixin")){
            if(!wxWorking)
                openAPIWX.share(shareData);
            else
                Log.i(TAG, "不可分享"+platform);
        } else if(platform.equals("weibo")){
            if(!wbWorking)
                openAPIWB.share(shareData);
            else
                Log.i(TAG, "不可分享"+platform);
        }
    }
    
    /**
     * The three flags are only ever changed together in the code shown.
     */
    public static void setWoringFalse(){
        wbWorking = false;
        qqWorking = false;
        wxWorking = false;
    }
    
    public static void setWoringTure(){
        wbWorking =true;
        qqWorking = true;
        wxWorking = true;
    }

    public static void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Clearing the flags first lets any platform share again once an activity result comes
        // back.
        setWoringFalse();
        //新浪微博回调
        openAPIWB.authorizeCallBack(requestCode, resultCode, data);
        //qq回调
        if(null != openAPIQQ && null != openAPIQQ.getmTencent()){
            openAPIQQ.getmTencent().onActivityResult(
                    requestCode, resultCode, data);
        }
    }

}
