/*
 * Groups the app's global constants as nested classes. They cover server hosts and the chat port,
 * result codes, platform name strings, message types, the app-init codes and URL, and chat message
 * codes along with shared static message lists.
 */
package com.vc.component;

import com.vc.mm.chat.entity.ChatMsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统常量
 */
public interface Constants {
	
	public class NetworkConfig {
		/**
		 * Callers pick a host by the index in its trailing comment; domain below uses index 9.
		 */
		public static final String[] hostList = new String[]{
				"dev1.example",     //0
				"dev2.example", //1
				"dev3.example",  //2
				"dev4.example",  //3
				"dev5.example",      //4
				"staging-host.example",     //5
				"billing-host.example",        //6
				"qa1.example",         //7
				"qa2.example",            //8
				"api-host.example",          //9
				"api-host.example:8080"} ;   //10
		public static final String protocol = "http://";
		public static final String subdomain = "/mobile";
		public static String domain = protocol + hostList[9] + subdomain;
		public static String chatHost = "203.0.113.10";
		public static final int chatPort = 31500;
		 public static String WX = "YOUR_WX_APP_ID";
		 public static String WB = "YOUR_WB_APP_KEY";
	}

	public class StatusCode {
		public static final int UNKNOW = -9527;
		public static final int SUCCESS = 0;
		public static final int FAIL = -1;
		public static final int CANCEL = 1;
	}

	public class Platform {
		public static final String UC = "uc";
		public static final String XM = "xiaomi";
		public static final String QQ = "qq";
		public static final String WB = "weibo";
		public static final String WX = "weixin";
	}

	public class APPID {
		public static final String QQ = "YOUR_QQ_APP_ID";
	}

	public class MsgType {
		public static final int NORMAL = 0;
		public static final int MINE = 1;
		public static final int SYSTEM = 2;
		public static final int TIMELINE = 3;
	}

	/**
	 * 参数配置
	 */
	public class ConfigParamater {
		public final static int APPLICATION_INIT_SUCCESS = 0X1000;
		public final static int APPLICATION_INIT_FAIL = 0X1001;

		public final static String APPLICATION_INIT_URL = "http://config-host.example/config.php";
	}

	/**
	 * 消息相关常量
	 */
	public class ChatConfig {
		public static final int REFRESH_FREE_NUMBER = 0x1; // 刷新列表消息编号
		public static final int REFRESH_NUMBER_ZORE = 0x2; // 刷新列表消息编号
		public static final int REFRESH_WORLD_MSG = 0x3; // 刷新列表消息编号
		public static final int REFRESH_GUILD_MSG = 0x4;
		public static final int WORLD_ROOM = 0x5; // 世界频道
		public static final int GUILD_ROOM = 0x6; // 公会频道
		public static final int MSG_LOAD = 0x7; // 消息记载完成
		public static final int SEND_MSG_ERROR = 0x10;
		public static final int SEND_MSG_NETWORK = 0x11;
		
		
		public static final int chatMsgToJSTime= 5000;

		/**
		 * These fields are static, mutable and shared by every user of the interface. The plain
		 * ArrayLists are not synchronized, so threads that touch them need outside locking.
		 */
		public static boolean havaMsg = false; // 是否有消息
		public static List<ChatMsgEntity> chatMsgDB = new ArrayList<ChatMsgEntity>();
		public static List<ChatMsgEntity> chatworldMsg = new ArrayList<ChatMsgEntity>();
		public static List<ChatMsgEntity> chatShowMsg = new ArrayList<ChatMsgEntity>();
	}
}
