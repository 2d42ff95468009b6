/*
 * Hosts the chat tabs as an ActivityGroup. The world tab embeds ChatRoomWorldActivity's window
 * inside the container layout, while the guild tab only shows a not-yet-open toast. onCreate wires
 * the tab buttons, then calls the world tab's listener directly so the screen opens on world chat.
 * Each onResume, and the Refresh menu item, asks MainActivity's chat service to start receiving.
 */
package com.vc.mm.chat;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vc.component.Constants;
import com.vc.mm.uc.MainActivity;
import com.vc.mm.uc.R;

/**
 * 聊天区域Activity类
 */
public class ChatMainActivity extends ActivityGroup  implements Constants {
	private final String TAG = "ChatMainActivity";								// 定义TAG，用来调试程序
	private RelativeLayout container;											// 相对布局容器
    private Button tabWorld;													// 世界聊天系统标签(按钮)
    /**
     * Static, so the chosen room outlives a single instance; 5 marks world chat, and the world tab
     * sets it.
     */
    public static int chatRoom = ChatConfig.WORLD_ROOM;												// 5：世界聊天
    private Button tabGuild;													// 家族聊天系统标签(按钮)
    private Button btnBack;														// 世界聊天返回按钮
    private Bundle bundle;														// 全局Bundle对象
    
    /**
     * Points to the most recently created instance, set in onCreate.
     */
    public static ActivityGroup activityGroup;									// 全局ActivityGroup对象
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chat_main);		
		activityGroup = this;
		
		// 获取当前Activity的窗口
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// 初始化
		container = (RelativeLayout)findViewById(R.id.chat_tab_container);		// 获取Tab容器
		Intent intent = this.getIntent();										// 获取Intent传递过来的数据
		bundle = intent.getExtras();											// 将intent转换成bundle
		
		// 获取Tab标签（世界聊天-家族聊天）
		tabWorld = (Button)findViewById(R.id.chat_room_tab_world);
		// Both tabs share one listener, which tells them apart by view id.
		tabWorld.setOnClickListener(OnClickEvent);
		
		tabGuild = (Button)findViewById(R.id.chat_room_tab_guild);
		tabGuild.setOnClickListener(OnClickEvent);
		
		// 默认为世界聊天入口
		OnClickEvent.onClick(tabWorld);
		
		// 返回上一页
		btnBack = (Button)findViewById(R.id.btn_back);
		// Back finishes this group, closing the whole chat screen.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the chat service on every resume, including the first one right after onCreate.
		recevieMsg();
	}

	public void recevieMsg()
	{
        Log.i(TAG, "recevieMsg()---》open chat service...");
        MainActivity.chatService.startChatServe();
	}
	
	// 标签组件点击事件
	View.OnClickListener OnClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			// 获取点击组件ID
			int id = v.getId();
			// 点击世界频道
			if (id == R.id.chat_room_tab_world) {
				if(chatRoom != ChatConfig.WORLD_ROOM) {
					chatRoom = ChatConfig.WORLD_ROOM;
				}
				tabWorld.setSelected(true);
				// Clearing first keeps only one embedded view. The activity started under the
				// fixed id "chatRoomWorld" comes from the LocalActivityManager, and its decor view
				// is added as the tab content.
				container.removeAllViews();
				container.addView(getLocalActivityManager().startActivity("chatRoomWorld",
                        new Intent(ChatMainActivity.this, ChatRoomWorldActivity.class)).getDecorView());
			}
			// 点击家族频道（暂不开放）
			else if(id == R.id.chat_room_tab_guild) {
				Toast.makeText(ChatMainActivity.this, "主公，此功能暂未开放", Toast.LENGTH_LONG).show();
			}
		}
	};

	// ----------------------------------- 菜单 -----------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2 (Refresh) and 3 (Close) are matched in onOptionsItemSelected, and the last
		// argument sets the menu order.
		menu.add(0, 2, 1, getString(R.string.refresh)).setIcon(android.R.drawable.ic_menu_rotate);
		menu.add(0, 3, 2, getString(R.string.chat_close)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			// Refresh calls recevieMsg again, the same call onResume makes.
			recevieMsg();
			break;
		case 3:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
