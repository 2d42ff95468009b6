/*
 * Holds a raw TCP connection to the chat server, cuts the incoming bytes into frames and turns
 * world-chat frames into message entities. run prepares a Looper and calls action, which reads
 * chunks of up to 200 bytes and passes each one to chatMsg. chatMsg keeps an unfinished frame in
 * the msg field and joins it to later chunks. Decoded entries go into the shared ChatConfig lists,
 * and a posted REFRESH_WORLD_MSG makes handleMessage update the world-chat screen. Connection
 * errors post 17 instead, which shows a network toast.
 */
package com.vc.mm.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.vc.component.Constants;
import com.vc.mm.chat.entity.ChatMsgEntity;
import com.vc.mm.uc.MainActivity;
import com.vc.mm.uc.R;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;

public class ChatReceiveClient extends Handler implements Runnable, Constants {
	private final String TAG = "ChatReceiveClient";// 调试输出

	// 1、获取上下文
	private Context context = null;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * True only until the first chunk arrives, so only that chunk is scanned for the point where
	 * the first frame starts.
	 */
	private boolean firstRead = true;
	// JS是否可以显示消息控制
	public static boolean sendMsgToJS = true;

	private Socket socket = null;

	private int readCount = 0;
	/**
	 * Holds the partial frame carried over from earlier reads; null means no frame is waiting.
	 */
	private byte[] msg = null;

	// JS消息显示，重置时间
	private long sendMsgToJsTime = 0;

	public ChatReceiveClient(Context context) {
		this.context = context;
	}

	public Socket getSocket() {
		return socket;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		// 显示聊天信息
		case ChatConfig.REFRESH_WORLD_MSG:
			// Rebuilds the shown list in place, with stored history first and then the messages
			// received live.
			ChatConfig.chatShowMsg.removeAll(ChatConfig.chatShowMsg);
			ChatConfig.chatShowMsg.addAll(ChatConfig.chatMsgDB);
			ChatConfig.chatShowMsg.addAll(ChatConfig.chatworldMsg);
			if (ChatRoomWorldActivity.msgAdapter != null) {
				ChatRoomWorldActivity.msgAdapter.setColl(ChatConfig.chatShowMsg);
				ChatRoomWorldActivity.msgAdapter.notifyDataSetChanged();
				Log.i(TAG, "chat new msg---" + ChatRoomWorldActivity.isScrollFoot);
				// The list follows new messages only when the user is already at the bottom;
				// otherwise the position is kept and a toast announces the message.
				if (ChatRoomWorldActivity.isScrollFoot)
					ChatRoomWorldActivity.self.scrollMsgContainer("last");
				else
					Toast.makeText(ChatRoomWorldActivity.self, "主公～你有新的消息～", Toast.LENGTH_SHORT).show();
			}
			break;
		// 系统错误出现程序退出
		case 17:
			if (MainActivity.self != null) {
				Toast.makeText(MainActivity.self, MainActivity.self.getString(R.string.network_disconnect),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 连接服务作业
	 */
	public void action() {
		try {

			socket = new Socket(NetworkConfig.chatHost, NetworkConfig.chatPort);
			DataInputStream dis = new DataInputStream(socket.getInputStream());
			byte[] b = new byte[200];
			byte[] tempByte = null;

			int tempPos = 0;
			while (socket.isConnected()) {

				if ((readCount = dis.read(b)) != -1) {

					if (firstRead) {
						msg = null;
						firstRead = false;
						String msgHeader = "0x" + Integer.toHexString(b[0] & 0xFF);
						// If the first chunk does not start with the 0xaa marker, the bytes before
						// the first 0xaa are dropped. If no 0xaa is found, tempPos stays 0,
						// tempByte stays null and the whole chunk is discarded.
						if (!"0xaa".equals(msgHeader)) {
							for (int i = 0; i < readCount; i++) {
								// 得到读取消息体的开始位
								if (("0x" + Integer.toHexString(b[i] & 0xFF)).equals("0xaa")) {
									tempPos = i;
									break;
								}
							}
							// 得到消息体的开始位置之后的数据
							if (tempPos != 0) {
								byte[] temp = subMsgBytes(b, tempPos);
								tempByte = new byte[readCount - tempPos];
								System.arraycopy(temp, 0, tempByte, 0, readCount - tempPos);
							}
						} else {
							tempByte = new byte[readCount];
							System.arraycopy(b, 0, tempByte, 0, readCount);
						}
					} else {
						tempByte = new byte[readCount];
						System.arraycopy(b, 0, tempByte, 0, readCount);
					}
					// 根据首部0xaa 开始 取消息体
					if (tempByte != null && tempByte.length > 0)
						chatMsg(tempByte);
				} else {
					// 服务端已关闭连接
					break;
				}
			}

			dis.close();

		} catch (UnknownHostException e) {
			Log.e(TAG, "UnknownHostException-----");
			// Unknown-host and I/O errors post 17 so the disconnect toast shows; any other
			// exception is only logged.
			sendEmptyMessage(17);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "IOEXCEPTION-----");
			sendEmptyMessage(17);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "Exception-----");
			e.printStackTrace();
		} finally {
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends a time-divider entry whose content and date are the current time, and refreshes the
	 * screen only while the world room is open.
	 */
	public void addTimeLine() {
		ChatMsgEntity msgEntity = new ChatMsgEntity();
		msgEntity.setName("");
		msgEntity.setRoleID("");

		long timeLine = System.currentTimeMillis();
		String _date = format.format(timeLine);
		msgEntity.setContent(_date);
		msgEntity.setDate(_date);

		msgEntity.setMsgType(MsgType.TIMELINE);

		ChatConfig.chatworldMsg.add(msgEntity);
		if (ChatMainActivity.chatRoom == ChatConfig.WORLD_ROOM) {
			this.sendEmptyMessage(ChatConfig.REFRESH_WORLD_MSG);
		}
	}

	public void chatMsg(byte[] msgLine) {

		String msgHeader = "0x" + Integer.toHexString(msgLine[0] & 0xFF);

		// A new frame is parsed only when nothing is waiting and the data starts with 0xaa. The
		// next four bytes give the full frame length, header included. Example: AA 00 00 00 0C
		// plus 7 body bytes is one 12-byte frame, and any bytes after it are parsed again by the
		// recursive call.
		if (msg == null && "0xaa".equals(msgHeader)) {
			if (msgLine.length < 5) {
				// 消息头未读完整，记录消息并等待下次回来拼接
				msg = msgLine;
				return;
			}
			// 获得消息体的 长度
			int msgLength = bytesToInt(new byte[] { msgLine[1], msgLine[2], msgLine[3], msgLine[4] });
			if (msgLength < 5) {
				// 消息长度无效，丢弃本段数据
				msg = null;
				return;
			}
			// 取得消息体
			if (msgLine.length >= msgLength) {
				// Decodes the bytes after the 5-byte header with the platform charset, so the first
				// field of the split text is empty.
				String sendMsg = new String(msgLine, 5, msgLength - 5);
				msgEntity(sendMsg);
				byte[] bs = subMsgBytes(msgLine, msgLength);
				if (bs.length > 0)
					chatMsg(bs);
			} else {
				// 如果读取数据第一个就是0xaa并且长度小于消息头 则记录消息 并等待下次回来拼接
				msg = msgLine;
			}
		} else {
			// Data following a stored partial frame is its tail, whatever its first byte.
			if (msg == null || msg.length == 0) {
				// 没有待拼接的消息，丢弃无法识别的数据
				return;
			}

			// The waiting frame always starts with 0xaa, so the joined buffer is parsed as a new
			// frame; if it is still too short, it is stored again as waiting.
			byte[] newByte = new byte[msg.length + msgLine.length];
			// 将应该先拼装的消息 放到最前
			System.arraycopy(msg, 0, newByte, 0, msg.length);
			System.arraycopy(msgLine, 0, newByte, msg.length, msgLine.length);
			msg = null;
			chatMsg(newByte);
		}
	}

	/**
	 * Returns the bytes of by from index beforeMsgLength to the end. For example, a 10-byte array
	 * with 4 gives its last 6 bytes.
	 */
	public byte[] subMsgBytes(byte[] by, int beforeMsgLength) {
		byte[] msgByte = new byte[by.length - beforeMsgLength];
		for (int i = 0; i < by.length - beforeMsgLength; i++)
			msgByte[i] = by[beforeMsgLength + i];
		return msgByte;
	}

	/**
	 * Only type 0 texts with at least five fields become entries. The time field is read as
	 * milliseconds by format. The content is everything after the fifth '|', so it may itself
	 * contain '|': for "|0|1000|r1|Bob|hi|x" the offset is 0+1+4+2+3+5 = 15, which gives "hi|x".
	 */
	public void msgEntity(String msg) {

		ChatMsgEntity msgEntity = new ChatMsgEntity();
		// 消息长度|消息类别|消息发送时间（Unix 格式）|消息发送者ID|消息发信者|消息内容
		String[] msgs = msg.split("\\|");
		if (msgs.length < 5)
			return;
		if (msgs[1].trim().equals("0")) {
			msgEntity.setDate(format.format(Long.parseLong(msgs[2])));
			msgEntity.setRoleID(msgs[3]);
			msgEntity.setName(msgs[4]);
			msgEntity.setContent(msg.substring(msgs[0].length() + msgs[1].length() + msgs[2].length()
					+ msgs[3].length() + msgs[4].length() + 5));
			// The sender id is compared with the player's role to mark the player's own messages.
			// Each such entry goes to JavaScript, but it joins the world list only while the world
			// room is open.
			if (MainActivity.roleStatusEntity != null) {
				if (msgs[3].trim().equals(MainActivity.roleStatusEntity.getRoleId()))
					msgEntity.setMsgType(MsgType.MINE);
				else
					msgEntity.setMsgType(MsgType.NORMAL);

				// 发送消息给JS显示右键滚动
				sendMsgToJS(msgEntity.getName(), msgEntity.getContent());
				if (ChatMainActivity.chatRoom == ChatConfig.WORLD_ROOM) {
					ChatConfig.chatworldMsg.add(msgEntity);
					ChatConfig.havaMsg = true;
					sendEmptyMessage(ChatConfig.REFRESH_WORLD_MSG);
				}

			}
		}
	}

	// 向js发送消息
	public void sendMsgToJS(final String name, final String contentMsg) {

		// A message is passed on only if at least chatMsgToJSTime ms have passed since the last
		// one that was passed. Messages inside that window are dropped, not queued.
		if (sendMsgToJS) {
			long currentTime = System.currentTimeMillis();
			if(currentTime - sendMsgToJsTime >= ChatConfig.chatMsgToJSTime){
				sendMsgToJsTime = currentTime;
				// 转义名称和内容，避免破坏JSON/JS
				String sendMsg = "{\"name\":" + JSONObject.quote(name) + ",\"msg\":" + JSONObject.quote(contentMsg) + "}";
				MainActivity.self.javaScriptConnector.runJavaScriptShowMsg(sendMsg);
			}
		}
	}

	// 取int 返回
	public int bytesToInt(byte[] byteVal) {
		// Reads the four bytes as a big-endian int. Each byte is shifted into place and masked,
		// which removes the sign extension of negative bytes. For example, 00 00 01 02 gives 258,
		// and FF in the last place adds 255 rather than -1.
		int result = 0;
		for (int i = 0; i < byteVal.length; i++) {
			int tmpVal = (byteVal[i] << (4 - 1 - i) * 8);
			switch (i) {
			case 0:
				tmpVal &= 0xFF000000;
				break;
			case 1:
				tmpVal &= 0x00FF0000;
				break;
			case 2:
				tmpVal &= 0x0000FF00;
				break;
			case 3:
				tmpVal &= 0x000000FF;
				break;
			}
			result |= tmpVal;
		}
		return result;
	}

	@Override
	public void run() {
		// Prepares a Looper so this thread can run action; loop is reached only after the
		// connection ends, and with nothing queued it is quit first, so the thread ends.
		Looper.prepare();
		action();
		Looper.myLooper().quit();
		Looper.loop();
	}
}
