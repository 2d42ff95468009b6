/*
 * Fetches the world-chat starting counts from the server on a worker thread and shows them above
 * the chat input. One object is both the Runnable that sends the POST and the Handler that
 * receives its result. run parses the reply into the activity's shared ChatJsonEntity through
 * jsonData and posts message 1 or 2, and handleMessage reads that same entity to build the notice.
 * A Handler binds to the Looper of the thread that constructs it, so the instance must be built on
 * the UI thread for handleMessage to touch views. A network failure, a status other than 200, an
 * unreadable reply or a non-zero ret shows a dialog whose OK button ends the activity.
 */
package com.vc.mm.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.vc.component.Constants;
import com.vc.component.MMUtil;
import com.vc.mm.chat.entity.ChatJsonEntity;
import com.vc.mm.uc.MainActivity;
import com.vc.mm.uc.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室世界聊天Activity获取初始化信息（返回免费次数，大喇叭数）
 */
public class ChatHttpInitData extends Handler implements Runnable, Constants {
	
	private final String TAG = "ChatHttpInitData";
	/**
	 * Holds the last notice text built by handleMessage.
	 */
	private String chatNotify = null;							// 聊天框上方显示提示信息
	private ChatRoomWorldActivity activity = null; 				// Activity对象
	/**
	 * jsonData sets this to the activity's entity and handleMessage reads it later; it stays null
	 * until a non-blank reply has been parsed.
	 */
	private ChatJsonEntity jsonEntity = null;					// 聊天json实体
	private String initUrl = null;								// 初始化URL
	
	/**
	 * 构造函数（传入Activity对象）
	 */
	public ChatHttpInitData(ChatRoomWorldActivity acitivity) {
		this.activity = acitivity;
	}
	
	// 消息事件
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Message 1 shows the free sends left and message 2 the chatItemNum count. For example,
		// chatFreeNum 3 gives chat_speaker_01 + "3" + chat_speaker_02.
		switch (msg.what) {
		// 免费次数
		case ChatConfig.REFRESH_FREE_NUMBER:
			// 将提示信息显示在聊天输入框上方
			chatNotify = activity.getString(R.string.chat_speaker_01)
						+ jsonEntity.getChatFreeNum()
						+ activity.getString(R.string.chat_speaker_02);
			activity.getChatStatusText().setText(chatNotify);
			break;
			
		// 使用大喇叭
		case ChatConfig.REFRESH_NUMBER_ZORE:
			// 将提示信息显示在聊天输入框上方
			chatNotify = activity.getString(R.string.chat_speaker_03)
						+ jsonEntity.getChatItemNum()
						+ activity.getString(R.string.chat_speaker_04);
			activity.getChatStatusText().setText(chatNotify);
			break;
		}
	}
	
	// ---------------------------------- 逻辑代码 ----------------------------------
	
	/**
	 * Post方式获取 初始化数据
	 */
	@Override
	public void run() {
		// 为线程开启消息循环队列
		Looper.prepare();
		
		// 拼接初始化URL
		initUrl = NetworkConfig.domain + "/chat/init.ngi";
		
		// 创建请求客户端
		HttpClient client = new DefaultHttpClient();
		
		// 定义request请求
		List<NameValuePair> params = new ArrayList<NameValuePair>(); // 存放请求参数的集合
		
		// 传入服务器的数据参数
		params.add(new BasicNameValuePair("of", "json"));// 返回数据的格式
		
		// 对传入服务器的数据进行编码
		try {
			// 加载参数与值
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
			
			// 定义向服务器请求的链接
			HttpPost post = new HttpPost(initUrl);
			
			// 将编码后的request请求参数添加到post请求中
			post.setEntity(entity);
			
			// 从MainActivity中获取Cookie
			String Cookie = MainActivity.self.getCookie();
			
			// 添加请求头
			post.setHeader("Cookie", Cookie);
			
			// 执行post请求，返回response
			HttpResponse response = client.execute(post);
			
			// 获取服务器返回的实体内容
			HttpEntity hpEntity = response.getEntity();
			
			// 判断请求是否成功
			if (entity != null && response.getStatusLine().getStatusCode() == 200) {
				// 解析得到的Json字符串
				String str = MMUtil.responseValue(hpEntity.getContent());
				// Reached only on status 200; any other status fails like a network error. jsonData
				// fills the activity's shared entity, so handleMessage later sees the same values.
				// 转换为Json对象
				ChatJsonEntity json_Entity = jsonData(str);
				
				// 打印返回的初始化数据
				Log.i(TAG, "init chat msg-->" + str);
				
				// 验证json是否为空值
				if(json_Entity != null) {
					// 验证成功
					if(json_Entity.getRet().trim().equals("0")) {
						// 延时关闭初始化进度框
						new Handler().postDelayed(new Runnable() {
							// Posted through a Handler created on this worker thread, which works
							// only because run called Looper.prepare first. The dismissal fires
							// 1.5 s later from this thread's own loop, which then ends.
							public void run() {
								activity.getInitProgressDialog().dismiss();
								Looper.myLooper().quit();
							}
						}, 1500);
						
						// 判断是使用免费次数还是大喇叭
						if(json_Entity.getChatFreeNum() > 0) {
							// A positive free count wins, and the item count is shown only when
							// the free count is 0 or less. The message is queued on the
							// constructing thread's Looper, not on this worker's.
							sendEmptyMessage(ChatConfig.REFRESH_FREE_NUMBER);
						} else {
							sendEmptyMessage(ChatConfig.REFRESH_NUMBER_ZORE);
						}
					}
					// 验证失败
					else {
						// Reached when ret, after trimming, is anything other than "0".
						activity.getInitProgressDialog().dismiss();
						initFailedDialog();
					}
				}
				// json对象为空
				else {
					activity.getInitProgressDialog().dismiss();
					initFailedDialog();
				}
			} else {
				activity.getInitProgressDialog().dismiss();
				initFailedDialog();
			}
			// Closes the connections of this request's own client.
			client.getConnectionManager().shutdown();
			
		} catch (ClientProtocolException e) {
			// A network failure dismisses the progress dialog at once and then shows the failure
			// dialog.
			activity.getInitProgressDialog().dismiss();
			initFailedDialog();
			Log.e(TAG, "ClientProtocolException -----");
			e.printStackTrace();
		} catch (IOException e) {
			activity.getInitProgressDialog().dismiss();
			initFailedDialog();
			Log.e(TAG, "IOException -----");
			e.printStackTrace();
		}
		// Blocks this worker to run its own queue, which carries the delayed dismissal or the
		// failure dialog; the loop is quit once that is done, and the thread ends.
		Looper.loop();
	}
	
	/**
	 * 初始化失败弹出层
	 */
	public void initFailedDialog() {
		// Every failure path in run ends here, and confirming finishes the hosting activity, which
		// closes the chat screen. The dialog belongs to this worker's loop, which ends with it.
		AlertDialog.Builder alert = new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.tips))
						.setMessage(activity.getString(R.string.chat_init_failed));
		
		// 按钮点击事件
		alert.setPositiveButton(activity.getString(R.string.btn_ok), 
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 结束聊天
				activity.finish();
			}
		}).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Looper.myLooper().quit();
			}
		});
	}
	
	/**
	 * 解析获取的字符串，转换为Json对象
	 */
	public ChatJsonEntity jsonData(String str) {
		try {
			// A null or blank reply skips parsing and returns the field unchanged, which is null
			// on a first call.
			if (str != null && !str.trim().equals("")) {
				// 转换为Json对象
				JSONObject jsonObject = new JSONObject(str);
				
				// 获取ChatJsonEntity实体json对象
				jsonEntity = activity.getJson_Entity();
				
				// 得到ret、大喇叭和免费次数
				String ret = jsonObject.getString("ret");
				jsonEntity.setRet(ret);
				
				// The counts are nested as
				// {"ret":...,"data":{"world":{"chatItemNum":n,"chatFreeNum":m}}}, and a missing
				// level throws JSONException.
				JSONObject chatData = jsonObject.getJSONObject("data").getJSONObject("world");
				
				jsonEntity.setChatItemNum(chatData.getInt("chatItemNum"));					// 聊天系统-大喇叭数量
				jsonEntity.setChatFreeNum(chatData.getInt("chatFreeNum"));					// 聊天系统-免费次数
			}
		} catch (JSONException e) {
			// A reply without its counts fails like an empty one.
			Log.e(TAG, "JSONException-----");
			e.printStackTrace();
			return null;
		}
		return jsonEntity;
	}
	
	/**
	 * 将网络数据转换为字符串(非Json串)
	 */
	public String responseValue(InputStream is) {
		// Each line read gets "\n" appended, so "a\r\nb" becomes "a\nb\n", ending in a newline.
		return MMUtil.responseValue(is);
	}
}
