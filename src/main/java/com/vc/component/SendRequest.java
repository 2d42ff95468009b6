/*
 * Sends a GET on a new thread, ignoring the response and any failure.
 */
package com.vc.component;

/**
 * 在后台线程发送Get请求，不处理返回结果
 */
public class SendRequest {

	public static void sendGetRequest(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MMUtil.reqeustGet(url, null);
			}
		}).start();
	}
}
