/*
 * Persists push scheduling state in the private SharedPreferences file PUSH_INFO, with one key per
 * PushEntity field except msg. Reads fall back to the defaults of a freshly built PushEntity, so
 * an empty store yields those defaults. Every write goes through commit, which finishes writing
 * before it returns.
 */
package com.vc.mm.uc.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PushKeeper {
	//参数存储.
	private final String PUSH_PREFERENCE = "PUSH_INFO";
	private SharedPreferences preferences = null;
	public PushKeeper(Context context) {
		preferences = context.getSharedPreferences(PUSH_PREFERENCE, Context.MODE_PRIVATE);
	}

	/**
	 * 会员离开客户端时间.
	 * @param currentTime
	 */
	public void setExitTime(long currentTime) {
		Editor editor = preferences.edit();
		editor.putLong("exitTime", currentTime);
		editor.commit();
	}
	
	/**
	 * 存储Cookie.
	 * @param cookie
	 */
	public void setCookie(String cookie) {
		Editor editor = preferences.edit();
		editor.putString("cookie", cookie);
		// A new cookie resets the three timestamps to 0. Gaps measured from 0 then equal the
		// current epoch milliseconds, so on the next pass they exceed the default intervals.
		editor.putLong("pushMsgTime", 0);
		editor.putLong("currentDeferTime", 0);
		editor.putLong("exitTime", 0);
		editor.commit();
	}
	
	/**
	 * 获取XTime.
	 * @return
	 */
	public long getXTime() {
		PushEntity entity = new PushEntity();
		return preferences.getLong("xTime", entity.getxTime());
	}
	
	/**
	 * 保存当前推迟的时间.
	 * @param currentDeferTime
	 */
	public void setCurrentDeferTime(long currentDeferTime) {
		Editor editor = preferences.edit();
		editor.putLong("currentDeferTime", currentDeferTime);
		editor.commit();
	}
	
	/**
	 * 获取上次请求推送消息的时间.
	 * @return
	 */
	public long getPushTime() {
		PushEntity entity = new PushEntity();
		return preferences.getLong("pushMsgTime", entity.getPushMsgTime());
	}
	
	/**
	 * 保存线程配置.
	 * @param entity
	 */
	public void setConfiguration(PushEntity entity) {
		// Stores the schedule and the two response timestamps. cookie, exitTime and msg are not
		// written here, so they keep their earlier stored values.
		Editor editor = preferences.edit();
		editor.putLong("exitInterval", entity.getExitInterval());
		editor.putInt("startTime", entity.getStartTime());
		editor.putInt("endTime", entity.getEndTime());
		editor.putLong("xTime", entity.getxTime());
		editor.putLong("afterPushTime", entity.getAfterPushTime());
		editor.putLong("pushMsgTime", entity.getPushMsgTime());
		editor.putLong("currentDeferTime", entity.getCurrentDeferTime());
		editor.commit();
	}
	
	/**
	 * 获取推送线程的参数.
	 * @return
	 */
	public PushEntity getPushInfo() {
		// msg is not read back and stays null. The cookie is null if setCookie was never called.
		PushEntity entity = new PushEntity();
		entity.setExitTime(preferences.getLong("exitTime", entity.getExitTime()));
		entity.setExitInterval(preferences.getLong("exitInterval", entity.getExitInterval()));
		entity.setStartTime(preferences.getInt("startTime", entity.getStartTime()));
		entity.setEndTime(preferences.getInt("endTime", entity.getEndTime()));
		entity.setxTime(preferences.getLong("xTime", entity.getxTime()));
		entity.setAfterPushTime(preferences.getLong("afterPushTime", entity.getAfterPushTime()));
		entity.setCookie(preferences.getString("cookie", entity.getCookie()));
		entity.setPushMsgTime(preferences.getLong("pushMsgTime", entity.getPushMsgTime()));
		entity.setCurrentDeferTime(preferences.getLong("currentDeferTime", entity.getCurrentDeferTime()));
		return entity;
	}
	
}
