/*
 * Holds one platform's token, an open ID and an absolute expiry time in milliseconds, and reports
 * whether the session is still usable.
 */
package com.vc.component;

import android.text.TextUtils;

public class AccessToken {
	private String token;
	private Long expiresTime;
	private String openID;
	public String platform;

	public AccessToken(String platform) {
		this.platform = platform;
	}

	public AccessToken(String token, String expires_in, String platform) {

		this.token = token;
		// expires_in is in seconds, so "3600" gives now plus 3,600,000 ms; a non-numeric string
		// throws NumberFormatException.
		this.expiresTime = System.currentTimeMillis()
				+ Long.parseLong(expires_in) * 1000;
		this.platform = platform;
	}

	public String getToken() {
		return this.token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Long getExpiresTime() {
		return this.expiresTime;
	}

	public void setExpiresTime(Long time) {
		this.expiresTime = System.currentTimeMillis() + time * 1000;
	}

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public boolean isSessionValid() {
		// A valid session needs a non-empty token and an expiry that is either exactly 0 or still
		// in the future; expiresTime is unboxed here, so it must be set.
		return !TextUtils.isEmpty(this.token)
				&& (this.expiresTime == 0 || System.currentTimeMillis() < this.expiresTime);
	}
}
