/*
 * Shows the world-chat room: a list backed by the shared ChatConfig.chatShowMsg, plus an input
 * field and a send button. onCreate adds a time-divider entry once per process, guarded by
 * MainActivity.addTime, and then init builds the views and shows a loading dialog. On the first
 * resume, ShowMsgThread reads stored history in the background and posts MSG_LOAD to refreshWorld,
 * which merges history with live messages on the main thread. Every resume also starts
 * ChatHttpInitData. ChatReceiveClient reads the static self, msgAdapter and isScrollFoot to update
 * this screen, and onDestroy clears the first two.
 */
package com.vc.mm.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vc.component.Constants;
import com.vc.mm.chat.entity.ChatJsonEntity;
import com.vc.mm.chat.entity.ChatMsgEntity;
import com.vc.mm.chat.util.ChatMsgWorldManager;
import com.vc.mm.uc.MainActivity;
import com.vc.mm.uc.R;

import java.text.SimpleDateFormat;

@SuppressLint("HandlerLeak")
public class ChatRoomWorldActivity extends Activity implements OnClickListener, Constants, OnScrollListener, OnFocusChangeListener {

	private static final String TAG = ChatRoomWorldActivity.class.getSimpleName();

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Static, so the send interval carries across instances of this screen and is not reset when
	 * the screen is reopened.
	 */
	private static long sendTime = 0;

	// 1、视图对象
	protected static ChatMsgViewAdapter msgAdapter = null;

	public static ChatRoomWorldActivity self = null;
	// 世界聊天滚到最后
	public static boolean isScrollFoot = false;
	
	// 2、发送消息提示
	private String toastInput = null;
	private String toastTime = null;
	// 3、系统消息提示
	private Toast toast = null;
	// 4、视图控件
	// 消息窗体
	private ListView msgContainer = null;
	// 聊天状态
	private TextView chatStatusText = null;
	// 发送消息按钮
	private Button chatSend = null;
	// 发送消息
	private EditText chatMsg = null;

	// 加载消息
	private Thread loadMsgThread = null;
	// 5、消息接收数据对象
	private ChatJsonEntity json_Entity = null;

	// 6、消息管理对象
	private ChatMsgWorldManager worldManager = null;
	//数据初始化提示框
	private ProgressDialog initProgressDialog = null;
	
	public ProgressDialog getInitProgressDialog() {
		return initProgressDialog;
	}
	
	public void setInitProgressDialog(ProgressDialog initProgressDialog) {
		this.initProgressDialog = initProgressDialog;
	}

	public ChatJsonEntity getJson_Entity() {
		return json_Entity;
	}

	public TextView getChatStatusText() {
		return chatStatusText;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_room_world);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		if (!MainActivity.addTime) {
			addTimeLine();
			MainActivity.addTime = true;
		}
		init();
	}

	/**
	 * Unlike the receiver's version, this only appends the divider and posts no refresh;
	 * refreshWorld rebuilds the list later.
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
		Log.i(TAG, "addTimeLine()--add time line--->" + ChatConfig.chatworldMsg.size());
	}

	public void init() {
		initProgressDialog = new ProgressDialog(this);
		initProgressDialog.setTitle(getString(R.string.loading_title));
		initProgressDialog.setMessage(getString(R.string.loading_message));
		initProgressDialog.setIndeterminate(false);
		initProgressDialog.setCancelable(false);
		initProgressDialog.show();
		
		msgContainer = (ListView) findViewById(R.id.msg_container);
		loadMsgThread = new Thread(new ShowMsgThread());

		Log.i(TAG, "init()--WORLDMSG->" + ChatConfig.chatworldMsg.size() + ",SHOWMSG-->" + ChatConfig.chatShowMsg.size()
				+ ",msgDB.size()->" + ChatConfig.chatMsgDB);
		// The adapter wraps the shared list, which refreshWorld and ChatReceiveClient later
		// rebuild in place before calling setColl.
		msgAdapter = new ChatMsgViewAdapter(this, ChatConfig.chatShowMsg);
		chatStatusText = (TextView) findViewById(R.id.chat_status_text);
		chatSend = (Button) findViewById(R.id.btn_send);
		chatMsg = (EditText) findViewById(R.id.message_field);
		toastInput = this.getString(R.string.chat_input_toast);
		toastTime = this.getString(R.string.chat_input_toast_time);
		json_Entity = new ChatJsonEntity();

		worldManager = new ChatMsgWorldManager(this);

		chatSend.setOnClickListener(this);
		chatMsg.setOnFocusChangeListener(this);
		msgContainer.setOnScrollListener(this);

		msgContainer.setAdapter(msgAdapter);
		msgAdapter.notifyDataSetChanged();
		
		// self is published last, after the views that other classes reach through it exist.
		self = this;
	}

	public void initChatData() {
		// Starts a new thread on each call, so ChatHttpInitData runs again on every resume.
		new Thread(new ChatHttpInitData(this)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A Thread can be started only once, so the history is loaded on the first resume alone; a
		// second start would throw.
		if (loadMsgThread.getState() == Thread.State.NEW)
			loadMsgThread.start();
		
		initChatData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		msgAdapter = null;
		self = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String msg = chatMsg.getText().toString();
			if (msg == null || msg.trim().equals("")) {
				Toast.makeText(this, toastInput, Toast.LENGTH_SHORT).show();
			} else {
				long time = System.currentTimeMillis();
				// Whole seconds since the last send, with the fraction dropped; a send 14.9 s
				// after the previous one gives 14.
				long result = (time - sendTime) / 1000;
				// 发送消息线程
				Thread thread = new Thread(new ChatHttpSendMsg(msg, this));
				// If free sends remain, the message goes out only when at least 15 seconds have
				// passed; otherwise the interval toast shows. If no free sends remain but items
				// do, it goes out at once. If neither remains, a failure toast shows. The thread
				// is created first but started only on the sending branches.
				if (json_Entity.getChatFreeNum() > 0) {
					if (result >= 15) {
						thread.start();
						sendTime = System.currentTimeMillis();
						chatMsg.setText("");
						scrollMsgContainer("last");
					} else {
						// Cancelling the previous toast stops repeated taps from stacking toasts.
						if (toast != null)
							toast.cancel();
						toast = Toast.makeText(this, toastTime, Toast.LENGTH_SHORT);
						toast.show();
					}
				} else if (json_Entity.getChatFreeNum() <= 0 && json_Entity.getChatItemNum() > 0) {
					thread.start();
					sendTime = System.currentTimeMillis();
					chatMsg.setText("");
					scrollMsgContainer("last");
				} else if (json_Entity.getChatFreeNum() <= 0 && json_Entity.getChatItemNum() <= 0) {
					if (toast != null)
						toast.cancel();
					toast = Toast.makeText(this, getString(R.string.chat_send_failed), Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last item is visible; for example, first 10, 5 visible and 15 total gives
		// true. An empty list (0 + 0 == 0) also counts as being at the bottom.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount)
			isScrollFoot = true;
		else
			isScrollFoot = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change takes focus from the input, so a later tap on it fires
		// onFocusChange and scrolls to the end again.
		chatMsg.clearFocus();
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Only sets the flag; leaving the bottom is recorded by onScroll.
			if (view.getLastVisiblePosition() == (view.getCount() - 1))
				isScrollFoot = true;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		} 
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		System.out.println("------onFocusChange-----" + hasFocus);
		if (hasFocus)
			scrollMsgContainer("last");
	}

	/**
	 * Only "last" is handled; any other type does nothing.
	 */
	public void scrollMsgContainer(String type) {
		if (type.equals("last")) {
			msgContainer.setSelection(msgAdapter.getCount() - 1);
		}
	}

	private class ShowMsgThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();

			// Replaces the shared history with a fresh query on this background thread, so the
			// database read does not hold up the screen.
			ChatConfig.chatMsgDB = worldManager.query();
			Log.i(TAG, "ShowMsgThread.run()----------query data from db and fresh page --chatMsgDB-->"
					+ ChatConfig.chatMsgDB.size() + "showmsg-->" + ChatConfig.chatShowMsg.size() + ",worldmsg-->"
					+ ChatConfig.chatworldMsg.size());
			// refreshWorld was created with the activity on the main thread, so the merge and the
			// adapter update run there.
			refreshWorld.sendEmptyMessage(ChatConfig.MSG_LOAD);
			// Nothing is queued on this thread, so its loop is quit before it runs and the thread
			// ends.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	// 刷新世界聊天
	private Handler refreshWorld = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ChatConfig.MSG_LOAD:
				// The same merge as in ChatReceiveClient: database history first, then the
				// messages received in this session.
				ChatConfig.chatShowMsg.removeAll(ChatConfig.chatShowMsg);
				ChatConfig.chatShowMsg.addAll(ChatConfig.chatMsgDB);
				ChatConfig.chatShowMsg.addAll(ChatConfig.chatworldMsg);
				Log.i(TAG, "refreshWorld--------query data from db and refresh page--db.size-->"
						+ ChatConfig.chatMsgDB.size() + ",showmsg->" + ChatConfig.chatShowMsg.size()
						+ ",worldmsg-->" + ChatConfig.chatworldMsg.size());
				// The screen was left before its history arrived.
				if (msgAdapter == null)
					break;
				msgAdapter.setColl(ChatConfig.chatShowMsg);
				msgAdapter.notifyDataSetChanged();
				scrollMsgContainer("last");
				break;
			default:
				break;
			}
		}
	};

}
