/*
 * Sends HTTP GET requests and reads response bodies as text: reqeustGet opens the connection,
 * requires status 200 and hands the body stream to responseValue, which drains and closes it.
 */
package com.vc.component;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具类
 */
public class MMUtil {
	private static final String TAG = "MMUtil";

	/**
	 * 将网络数据转换为字符串，每行后加换行符
	 */
	public static String responseValue(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder builder = new StringBuilder();
		String line = null;
		try {
			// readLine drops each line terminator and a newline is appended in its place, so a
			// body "a\r\nb" comes back as "a\nb\n".
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}

	/**
	 * Get请求，cookie不为空时带上Cookie头；请求失败返回null
	 */
	public static String reqeustGet(String url, String cookie) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 10 seconds; when one runs out, the IOException path returns null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "reqeustGet " + url + " status:" + connection.getResponseCode());
				return null;
			}
			return responseValue(connection.getInputStream());
		} catch (IOException e) {
			Log.e(TAG, "reqeustGet " + url + " failed: " + e);
			return null;
		} finally {
			// Disconnects on every return path, after responseValue has read the whole body.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
