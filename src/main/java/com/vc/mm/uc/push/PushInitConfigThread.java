/*
 * Runs once on a background thread to fetch remote configuration and report the outcome to the
 * given Handler. Non-blank domain, vncHost, sinaid and weixinid values are copied into the static
 * Constants.NetworkConfig fields. Success is sent only when the JSON has ret equal to 1. A null,
 * blank or unparsable response, or any other ret, sends APPLICATION_INIT_FAIL instead.
 */
package com.vc.mm.uc.push;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vc.component.Constants;
import com.vc.component.MMUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushInitConfigThread implements Runnable{
	private Handler handler = null;
	
	//标记.
	private final String TAG = "PushInitConfigThread";
	public PushInitConfigThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		try {
			// Blocking call; a null return is handled as a failed request.
			String resposeString = MMUtil.reqeustGet("http://config.example/uc/product.php", null);
			if(resposeString==null){
				Log.i(TAG, "fail-+");
				handler.sendEmptyMessage(Constants.ConfigParamater.APPLICATION_INIT_FAIL);
			}else if(!resposeString.trim().equals("")){
				JSONObject jsonObject = new JSONObject(resposeString);
				
				
				// getInt and getString throw JSONException when a key is absent, so a response
				// without ret ends in the catch below and reports failure.
				if(jsonObject.getInt("ret")==1){
					Log.i(TAG, "success");
					if(resposeString.contains("domain")){
						String domainString = jsonObject.getString("domain");
						if(!domainString.trim().equals("")){
							Constants.NetworkConfig.domain = "http://"+domainString+"/mobile";
						}
					}
					
					if(resposeString.contains("vncHost")){
						String chatHost = jsonObject.getString("vncHost");
						if(!chatHost.trim().equals("")){
							Constants.NetworkConfig.chatHost = chatHost;
						}
					}
					
					if(resposeString.contains("sinaid")){
						String sinaId = jsonObject.getString("sinaid");
						if(!sinaId.trim().equals("")){
							Constants.NetworkConfig.WB = sinaId;
						}
					}
					
					if(resposeString.contains("weixinid")){
						String wxId = jsonObject.getString("weixinid");
						if(!wxId.trim().equals("")){
							Constants.NetworkConfig.WX = wxId;
						}
					}
					
					// PushService handles success and failure in the same case, so its scheduler
					// starts either way, using whatever NetworkConfig values are current by then.
					handler.sendEmptyMessage(Constants.ConfigParamater.APPLICATION_INIT_SUCCESS);
				}else{
					Log.i(TAG, "fail-");
					handler.sendEmptyMessage(Constants.ConfigParamater.APPLICATION_INIT_FAIL);
				}
			}else{
				Log.i(TAG, "fail-blank");
				handler.sendEmptyMessage(Constants.ConfigParamater.APPLICATION_INIT_FAIL);
			}
		} catch (JSONException e) {
			Log.i(TAG, "fail-");
			handler.sendEmptyMessage(Constants.ConfigParamater.APPLICATION_INIT_FAIL);
			e.printStackTrace();
		}
		//没有待处理的消息,先退出循环,线程随即结束.
		Looper.myLooper().quit();
		Looper.loop();
	}

}
