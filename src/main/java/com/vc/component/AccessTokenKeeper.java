/*
 * Saves and restores tokens in the "MMSG" shared preferences file. Keys carry a platform suffix,
 * such as "token_qq", "openID_qq" and "expiresTime_qq", and the Weibo token type uses fixed "_wb"
 * keys. Expiry is stored as the token's absolute millisecond time, and each write commits
 * synchronously.
 */
package com.vc.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "MMSG";


	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
        // 生成一个SharedPreferences对象
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("token_wb", token.getToken());
        editor.putLong("expiresTime_wb", token.getExpiresTime());
        editor.commit();
    }
	public static void keepAccessToken(Context context, AccessToken token) {
        // 生成一个SharedPreferences对象
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("token_"+token.platform, token.getToken());      
        editor.putString("openID_"+token.platform, token.getOpenID());
        // getExpiresTime returns a Long that putLong unboxes, so the token must carry an expiry
        // before it is saved.
        editor.putLong("expiresTime_"+token.platform, token.getExpiresTime());
        editor.commit();
    }

    public static void clear(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in the file, including the tokens of all platforms.
        editor.clear();
        editor.commit();
    }

    /**
     * @return 返回保存的微博token
     */
    public static Oauth2AccessToken readWBAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
        token.setToken(pref.getString("token_wb", ""));
        // Missing keys yield an empty token and an expiry of 0.
        token.setExpiresTime(pref.getLong("expiresTime_wb", 0));
       
       
        return token;
    }
    public static AccessToken readAccessToken(Context context,String platform) {
    	AccessToken token= new AccessToken(platform);
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_APPEND);
        token.setToken(pref.getString("token_"+platform, null));
        token.setOpenID(pref.getString("openID_"+platform,null));
        // The stored absolute time is turned back into seconds left, because setExpiresTime adds
        // the current time again. An expiry 10,000 ms after now gives 10 seconds and the same
        // expiry, less up to 999 ms lost to integer division. With no saved key the token stays
        // null, so isSessionValid returns false.
        token.setExpiresTime((pref.getLong("expiresTime_"+platform, 0) - System.currentTimeMillis()) / 1000);
       
        return token;
    }
}
