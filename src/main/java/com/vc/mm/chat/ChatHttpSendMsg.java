/*
 * Sends one world-chat message to the server on a worker thread and updates the remaining-send
 * notice from the reply. As with the init request, one object is both the Runnable (run calls
 * sendMsgPost) and the Handler that receives the result messages, so it must be built on the UI
 * thread for handleMessage to update views. sendMsgPost cleans the text and POSTs it with the
 * session cookie. analyzingJson then copies ret and the two counts into the activity's shared
 * ChatJsonEntity, which handleMessage reads; codes 16 and 17 show toasts instead.
 */
package com.vc.mm.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.vc.component.Constants;
import com.vc.component.MMUtil;
import com.vc.mm.chat.entity.ChatJsonEntity;
import com.vc.mm.uc.MainActivity;
import com.vc.mm.uc.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室世界聊天Activity点击发送按钮，将消息发送到服务器Post
 */
public class ChatHttpSendMsg extends Handler implements Runnable, Constants {
	
	// 定义TAG，用于log调试
	private final String TAG = "ChatHttpSendMsg";
	// 定义全局的发送消息内容（聊天内容）
	private String msg = null;
	// 由发送大喇叭和发送免费词语组成
	private String chatNotify = null;
	// 聊天json实体信息
	private ChatJsonEntity jsonEntity = null;
	// 定义Activity对象，获取其中的聊天状态文本框对象
	private ChatRoomWorldActivity activity = null;
	// 打印toast提示（弹框）
	private Toast toast = null;
	// 发送数据URL
	private String sendMsgUrl = null;
	
	/**
	 * 默认构造函数
	 */
	public ChatHttpSendMsg() {
		
	}
	
	/**
	 * 有参构造函数--传入需要发送的消息内容和ChatRoomWorldActivity
	 */
	public ChatHttpSendMsg(String msg, ChatRoomWorldActivity acitivity) {
		// 获取要发送的消息内容
		this.msg = msg;
		// 获取ChatRoomWorldActivity对象，目的是用来获取聊天文本框组件
		this.activity = acitivity;
	}
	
	// ---------------------------------- handler对象中的消息事件 ----------------------------------
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Codes 1 and 2 work as in the init request: a positive free count shows the free sends
		// left, and otherwise the item count is shown. For example, chatFreeNum 0 and chatItemNum
		// 5 give chat_speaker_03 + "5" + chat_speaker_04.
		switch (msg.what) {
			// 免费发送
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
			// 聊天提示
		case ChatConfig.SEND_MSG_ERROR:
			toast(activity.getString(R.string.chat_tip));
			break;
			// 因网络不可用发送消息失败
		case ChatConfig.SEND_MSG_NETWORK:
			// sendMsgPost sends this code when the request fails with an IOException.
			toast(activity.getString(R.string.network_disconnect));
			break;
		default:
			break;
		}
	}
	
	// ---------------------------------- 网络处理代码 ----------------------------------
	
	/**
	 * 发送方式：Post
	 */
	public void sendMsgPost() {
		// The form is encoded as UTF-8 so non-ASCII chat text reaches the server intact, and the
		// cookie read from MainActivity carries the session.
		try {
			// 拼接发送消息URL
			sendMsgUrl = NetworkConfig.domain + "/chat/world/send.ngi";
			
			// 创建请求客户端
			DefaultHttpClient httpClient = new DefaultHttpClient();
			
			// 过滤掉msg中的*和换行符
			Pattern pattern = Pattern.compile("\\*|\r|\n");
			// Removes every asterisk, carriage return and line feed before sending, so "hi*\nall"
			// is sent as "hiall"; the cleaned text replaces the msg field.
			msg = pattern.matcher(msg).replaceAll("");
			
			// 定义request请求
			List<NameValuePair> params = new ArrayList<NameValuePair>(); // 存放请求参数的集合
			
			// 传入服务器的数据参数（消息内容）
			params.add(new BasicNameValuePair("msg",msg));
			
			// 创建post请求
			HttpPost httpPost = new HttpPost(sendMsgUrl);
			
			// 加载数据参数
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,"UTF-8");
			
			// 设定请求的数据参数
			httpPost.setEntity(entity);
			
			// 从MainActivity中获取Cookie
			String Cookie = MainActivity.self.getCookie();
			
			// 添加请求头
			httpPost.setHeader("Cookie", Cookie);
			
			// 执行post请求
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			// 获取返回的数据，通过Json的方式返回
			String str = null;
			
			// 得到服务器返回的实体内容
			HttpEntity hpEntity = httpResponse.getEntity();
			
			Log.i(TAG, "sendMsgPost()-->" + msg + ",statusCode-->" + httpResponse.getStatusLine().getStatusCode());
			
			// 验证请求是否成功
			if (httpResponse.getStatusLine().getStatusCode() == 200
					&& hpEntity != null) {
				// Read only when the status is 200 and a body exists.
				str = MMUtil.responseValue(hpEntity.getContent());
				
				Log.i(TAG, "sendMsgPost()--responseStr-->" + str);
				
				// 解析json，获得大喇叭和免费发送的数量
				ChatJsonEntity json_Entity = analyzingJson(str);
				
				// 验证json是否为空值及消息提交情况
				if (json_Entity != null && json_Entity.getRet().trim().equals("0")) {
					// 消息提交成功
					Log.i(TAG, "post()--大喇叭数->" + json_Entity.getChatItemNum() + "，免费次数：" + json_Entity.getChatFreeNum());
					
					// 判断是使用免费次数还是大喇叭
					if(json_Entity.getChatFreeNum() > 0) {
						// Reached only when ret trims to "0"; any other ret shows chat_tip.
						sendEmptyMessage(ChatConfig.REFRESH_FREE_NUMBER);
					}
					// 使用大喇叭
					else {
						sendEmptyMessage(ChatConfig.REFRESH_NUMBER_ZORE);
					}
				} else {
					// The server refused the message, for example with no sends left.
					sendEmptyMessage(ChatConfig.SEND_MSG_ERROR);
				}
			}
			// Closes the connections of this send's own client.
			httpClient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
			sendEmptyMessage(ChatConfig.SEND_MSG_NETWORK);
			e.printStackTrace();
		} catch (IOException e) {
			sendEmptyMessage(ChatConfig.SEND_MSG_NETWORK);
			e.printStackTrace();
		}
	}
	
	/**
	 *  解析json，获得大喇叭和免费发送的数量
	 */
	public ChatJsonEntity analyzingJson(String str) {
		// A blank reply skips parsing and returns whatever entity the field already holds.
		if(!str.trim().equals("") && str != null) {
			try {
				// 获取json实体对象
				jsonEntity = activity.getJson_Entity();
				
				// 声明json
				JSONObject jsonObject = new JSONObject(str);
				
				// 获取ret值（成功与否标志）
				String ret = jsonObject.getString("ret");
				jsonEntity.setRet(ret);
				
				// 获取大喇叭数和免费次数
				int chatItemNum = jsonObject.getInt("chatItemNum");
				// Unlike the init reply, the counts sit at the top level as
				// {"ret":...,"chatItemNum":n,"chatFreeNum":m}. A missing key throws, and the
				// setters after it do not run.
				jsonEntity.setChatItemNum(chatItemNum);
				
				int chatFreeNum = jsonObject.getInt("chatFreeNum");
				jsonEntity.setChatFreeNum(chatFreeNum);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonEntity;
	}
	
	/**
	 * 弹出提示信息
	 */
	public void toast(String str) {
		// Cancelling the previous toast makes a new notice replace it at once instead of queueing
		// behind it.
		if(toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(activity, str, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * Runnable中run方法实现（点击发送按钮后触发）
	 */
	@Override
	public void run() {
		// 为消息队列开启循环
		Looper.prepare();
		// 走Post方式发送数据
		sendMsgPost();
		// Nothing is queued on this worker, so its loop is quit before it runs and the thread ends
		// after the send.
		Looper.myLooper().quit();
		Looper.loop();
	}
}
