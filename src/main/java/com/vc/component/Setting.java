/*
 * Keeps five on/off user options in the private "setting" preferences file and mirrors them in
 * static fields for fast reads. The constructor loads every flag, defaulting to true when a key is
 * absent. Each setter updates its static field and commits the key at once. getSetting returns a
 * fresh map of all five for the page.
 */
package com.vc.component;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置相关类
 * 
 */
public class Setting {
	private SharedPreferences preferences;
	private SharedPreferences.Editor edit;

	/**
	 * These fields are static, so every Setting instance shares them, and constructing another
	 * instance reloads them all from storage.
	 */
	private static boolean IsMusic;
	private static boolean IsSound;
	private static boolean IsGuide;
	private static boolean IsPushMsg;
	private static boolean IsAnimate;

	public Setting(Context context) {
		preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		edit = preferences.edit();
		this.init();
	}

	/**
	 * 设置初始化
	 */
	public void init() {
		this.IsMusic = this.preferences.getBoolean("isMusic", true);
		this.IsSound = this.preferences.getBoolean("isSound", true);
		this.IsGuide = this.preferences.getBoolean("isGuide", true);
		this.IsPushMsg = this.preferences.getBoolean("isPushMsg", true);
		this.IsAnimate = this.preferences.getBoolean("isAnimate", true);
		
	}

	/**
	 * 获取音乐设置
	 * 
	 * @return
	 */
	public boolean isMusic() {
		return this.IsMusic;
	}

	/**
	 * 设置音乐设置
	 * @param music 为flase不放音乐，为true则放音乐
	 */
	public void setIsMusic(boolean music) {
		this.IsMusic = music;
		this.edit.putBoolean("isMusic", music);
		// commit writes synchronously on the calling thread; the field changes first, so reads see
		// the new value even if the write fails.
		this.edit.commit();
	}

	/**
	 * 获取音效设置
	 * 
	 * @return
	 */
	public boolean isSound() {
		return this.IsSound;
	}

	/**
	 * 设置音效设置
	 * @param sound 为flase不放音效，为true则放音效
	 */
	public void setIsSound(boolean sound) {
		this.IsSound = sound;
		this.edit.putBoolean("isSound", sound);
		this.edit.commit();
	}
	
	/**
	 * 获取指引设置
	 * @return
	 */
	public boolean isGuide() {
		return this.IsGuide;
	}

	/**
	 * 设置指引设置
	 * @param giude 是否显示指引
	 */
	public void setIsGuide(boolean giude) {
		this.IsGuide = giude;
		this.edit.putBoolean("isGuide", giude);
		this.edit.commit();
	}

	public boolean isIsPushMsg() {
		return IsPushMsg;
	}

	public void setIsPushMsg(boolean isPushMsg) {
		IsPushMsg = isPushMsg;
		this.edit.putBoolean("isPushMsg", isPushMsg);
		this.edit.commit();
	}

	public boolean isAnimate() {
		return IsAnimate;
	}

	public void setIsAnimate(boolean isAnimate) {
		IsAnimate = isAnimate;
		this.edit.putBoolean("isAnimate", isAnimate);
		this.edit.commit();
	}
	

	
	/**
	 * 返回js使用的所有设置信息
	 * @return
	 */
	public Map<String,Boolean> getSetting(){
		// A new map is built on each call, so callers can change it without touching the stored
		// flags.
		Map<String,Boolean> setting = new HashMap<String, Boolean>();
		setting.put("isMusic", this.IsMusic);
		setting.put("isSound", this.IsSound);
		setting.put("isGuide", this.IsGuide);
		setting.put("isPushMsg", this.IsPushMsg);
		setting.put("isAnimate", this.IsAnimate);
		
		return setting;
		
	}

}
