/*
 * Bridges the game's WebView page and native code. Methods called from page script read or toggle
 * Setting flags, trigger animation and sound playback, payment, sharing, external links and the
 * chat screen, and report results as strings or Booleans. The constructor takes its WebView,
 * Setting and SDK object from the MainActivity it is given, and keeps the activity and context in
 * static fields shared by all instances. In the other direction, runJavaScript and
 * runJavaScriptShowMsg push calls into the page by loading "javascript:" URLs. openChat and
 * closeChat switch chat forwarding through a static flag on ChatReceiveClient.
 */
package com.vc.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.vc.mm.chat.ChatMainActivity;
import com.vc.mm.chat.ChatReceiveClient;
import com.vc.mm.entity.RoleStatusEntity;
import com.vc.mm.uc.MainActivity;
import com.vc.mm.uc.R;
import com.vc.platform.OpenAPIConnector;
import com.vc.platform.SDKInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScriptConnector js和java各种通信
 * 
 */
public class JavaScriptConnector {

	private static final String JS_TO_JAVA_TAG = "JS_TO_JAVA";
	private static final String JAVA_TO_JS_TAG = "JAVA_TO_JS";
	private static Context context;
	private static MainActivity mainActivity;
	private Setting setting; // 页面的配置
	private WebView webView;
	private SDKInterface sdk;

	/**
	 * The context must be the MainActivity, since it is cast, and any other context throws
	 * ClassCastException; each new instance overwrites the static context and activity.
	 */
	public JavaScriptConnector(Context context) {
		this.context = context;
		mainActivity = (MainActivity) context;
		webView = mainActivity.getWebView();
		setting = mainActivity.getSetting();
		sdk = mainActivity.getSdk();

	}

	/**
	 * 播放动画
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public String animation(final String jsonString) throws JSONException {
		String flag = "false";
		// With animation on, the JSON must contain "name", or getString throws JSONException
		// before anything plays; "true" comes back only when playback was handed to the activity.
		if (setting.isAnimate()) {
			JSONObject jsonObject = new JSONObject(jsonString);
			Log.i(JS_TO_JAVA_TAG, String.format("播放动画jsonString:%s ,name:%s",
					jsonString, jsonObject.getString("name")));
			mainActivity.playAnimate(jsonObject);
			flag = "true";
		} else {

			// With animation off, the stage layout is made clickable for 900 ms and then reset.
			// new Handler() binds to the calling thread's Looper, so that thread must have one.
			mainActivity.getStageLayout().setClickable(true);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mainActivity.getStageLayout().setClickable(false);
				}
			}, 900); // 延迟900毫秒后恢复

		}
		return flag;
	}

	/**
	 * 播放音效
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public String playSound(String jsonString) throws JSONException {
		Log.i(JS_TO_JAVA_TAG, String.format("播放音效"));
		String flag = "false";
		// The JSON is parsed only to log its name; the raw string goes on to playSound, and a
		// missing "name" stops playback with JSONException.
		if (setting.isSound()) {

			JSONObject jsonObject = new JSONObject(jsonString);
			Log.i(JS_TO_JAVA_TAG, String.format("播放音效jsonString:%s ,name:%s",
					jsonString, jsonObject.getString("name")));
			mainActivity.playSound(jsonString);
			flag = "true";
		}
		return flag;
	}

	/**
	 * 获取设置信息
	 * 
	 * @return list
	 */
	public String getSetting() {
		Log.i(JS_TO_JAVA_TAG, String.format("获取设置信息"));
		// Serializes the five flags from Setting.getSetting(), for example {"isMusic":true,...}.
		JSONObject jsonSetting = new JSONObject(setting.getSetting());
		return jsonSetting.toString();
	}

	/**
	 * 设置是否音乐
	 * 
	 * @return
	 */
	public Boolean setIsMusic() {
		Log.i(JS_TO_JAVA_TAG, String.format("设置音乐"));
		// The new music state is the inverse of SoundPlayer's current state, not Setting's, and is
		// then written to both so the two agree.
		boolean flag = !SoundPlayer.isMusic();
		SoundPlayer.setIsMusic(flag);
		setting.setIsMusic(flag);
		return flag;
	}

	/**
	 * 设置是否音效
	 * 
	 * @return
	 */
	public Boolean setIsSound() {
		Log.i(JS_TO_JAVA_TAG, String.format("设置音效"));
		boolean flag = !SoundPlayer.isSound();
		SoundPlayer.setIsSound(flag);
		setting.setIsSound(flag);
		return flag;
	}

	/**
	 * 设置是否动画
	 * 
	 * @return
	 */
	public Boolean setIsAnimate() {
		Log.i(JS_TO_JAVA_TAG, String.format("设置动画"));
		// The animation and push toggles have no player state, so they flip Setting's value alone
		// and return the new value.
		boolean flag = !setting.isAnimate();
		setting.setIsAnimate(flag);
		return flag;
	}

	/**
	 * 设置是否推送聊天消息
	 * 
	 * @return
	 */
	public Boolean setIsPushMsg() {
		Log.i(JS_TO_JAVA_TAG, String.format("设置推送聊天消息"));
		boolean flag = !setting.isIsPushMsg();
		setting.setIsPushMsg(flag);
		return flag;
	}

	/**
	 * 清除缓存
	 * 
	 * @return
	 */
	public Boolean clearCache() {
		Log.i(JS_TO_JAVA_TAG, String.format("清除缓存"));
		mainActivity.clearCache();
		return true;
	}

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public String getVersion() {
		Log.i(JS_TO_JAVA_TAG, String.format("获取版本号"));
		return mainActivity.getResources().getString(R.string.app_ver);
	}

	/**
	 * 打开外部链接
	 * 
	 * @param url
	 */
	public void openURL(String url) {
		Log.i(JS_TO_JAVA_TAG, String.format("打开外部链接"));
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse("http://" + url);
		intent.setData(content_url);
		mainActivity.startActivity(intent);
	}

	/**
	 * 支付
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public String payment(final String jsonString) throws JSONException {
		// Malformed JSON throws here, back to the page. After that, "true" is returned at once,
		// before the SDK call has run, so it only means the request was queued.
		final JSONObject jsonObject = new JSONObject(jsonString);
		Log.i(JS_TO_JAVA_TAG, String.format("调用支付接口 jsonString：%s", jsonString));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// roleId, platformId and amount must all be present, with amount as a numeric
					// string; failures here are only printed, and the page is not told.
					sdk.payment(jsonObject.getString("roleId"),
							jsonObject.getString("platformId"),
							Float.parseFloat(jsonObject.getString("amount")));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, 10); // 延迟调用

		return "true";
	}

	/**
	 * 分享
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public void share(String jsonString) throws JSONException {
		Log.i(JS_TO_JAVA_TAG, String.format("调用分享接口 jsonString：%s", jsonString));
		final JSONObject jsonObject = new JSONObject(jsonString);
		final Bundle bundle = new Bundle();
		bundle.putString("title", "美眉三国");
		bundle.putString("url", jsonObject.getString("url"));
		bundle.putString("comment", jsonObject.getString("comment"));
		bundle.putString("images", jsonObject.getString("images"));
		// Only the "qq" platform gets an empty summary and type "4"; a missing "platform" key
		// throws JSONException before anything is shared.
		if (jsonObject.getString("platform").equals("qq")) {
			bundle.putString("summary", "");
			bundle.putString("type", "4");
		}
		bundle.putString("callback", jsonObject.getString("callback"));
		bundle.putString("platform", jsonObject.getString("platform"));
		Log.i(JS_TO_JAVA_TAG, String.format("调用分享接口 jsonString：%s", jsonString));
		// OpenAPIConnector.share is posted to the UI thread through runOnUiThread, whichever
		// thread called share.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OpenAPIConnector.share(bundle);
			}
		});

	}

	/**
	 * js回传角色信息
	 * 
	 * @param jsonString
	 */
	public void setRoleStatus(String jsonString) {
		Log.i(JS_TO_JAVA_TAG, String.format("setRoleStatus RoleStatus:%s",
				jsonString));
		// Replaces the static entity on MainActivity, so the latest call wins for every reader.
		MainActivity.roleStatusEntity = new RoleStatusEntity(jsonString);

	}

	/**
	 * 初始化聊天
	 * 
	 * @param jsonString
	 */
	public void initChat(String jsonString) {
		Log.i(JS_TO_JAVA_TAG, String.format("initChat jsonString:%s", jsonString));
		Intent intent = new Intent(mainActivity,ChatMainActivity.class);
		mainActivity.startActivity(intent);
	}
	
	/**
	 * 通过WebView执行js函数
	 * 
	 * @param methodName
	 * @param jsonObject
	 */
	public void runJavaScript(String methodName, JSONObject jsonObject) {
		Log.i(JAVA_TO_JS_TAG, String
				.format("methodName:%s jsonObject :%s", methodName,
						jsonObject.toString()));
		// methodName goes in unescaped while the argument is JSON text, so "f" with {"a":1} loads
		// javascript:f({"a":1}).
		webView.loadUrl("javascript:" + methodName + "(" + jsonObject.toString()
				+ ")");
	}

	/**
	 * 通过WebView执行js函数
	 * 
	 * @param methodName
	 */
	public void runJavaScript(String methodName) {
		Log.i(JAVA_TO_JS_TAG, String.format("methodName:%s ", methodName));
		webView.loadUrl("javascript:" + methodName + "()");
	}

	/**
	 * 
	 * 正在加载
	 */
	public void showLoadingLayer() {
		mainActivity.showProgressLayer();
	}

	/**
	 * 关闭聊天消息
	 * @param jsonString
	 */
	public void closeChat(String jsonString){
		Log.i(JS_TO_JAVA_TAG, String.format("closeChat:%s ", jsonString));
		// The argument is only logged; the static flag is the only state that changes.
		ChatReceiveClient.sendMsgToJS = false;
	}
	/**
	 * 打开聊天消息
	 * @param jsonString
	 */
	public void openChat(String jsonString){
		Log.i(JS_TO_JAVA_TAG, String.format("openChat:%s ", jsonString));
		ChatReceiveClient.sendMsgToJS = true;
	}

	/**
	 * 聊天消息发给js
	 * 
	 * @param msg
	 */
	public void runJavaScriptShowMsg(String msg){
		Log.i(JAVA_TO_JS_TAG, String.format("runJavaScriptShowMsg:%s ", msg));
		// 消息转义为js字符串字面量，防止注入
		webView.loadUrl("javascript:MM.Com.Router.chatMsg(" + JSONObject.quote(msg) + ")");
	}

}
