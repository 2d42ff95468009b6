/*
 * Creates the local SQLite database that holds world-chat messages. It has one table, and getters
 * expose the table and column names so that other classes can build queries against the same
 * schema. Android calls onCreate to make the table when the database file is first created.
 */
package com.vc.mm.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ChatMsgWorldHelper extends SQLiteOpenHelper {

	private final String TAG = "MsgHelper";// 调试输出
	// 数据库名称
	private static final String DATABASE_NAME = "CHAT_MSG.db";
	// 数据库版本号
	private static final int DATABASE_VERSION = 1;

	/**
	 * Column names used by both the create statement and the getters. Because _ID is
	 * AUTOINCREMENT, SQLite gives each new row a larger id than any earlier one.
	 */
	private final String MSG_ID = "_ID";
	private final String MSG_SENDER_NAME = "SENDER_NAME";
	private final String MSG_SENDER_ID = "SENDER_ID";
	private final String MSG_SEND_DATE = "SEND_DATE";
	private final String MSG_SEND_MSG = "SEND_MSG";
	private final String MSG_SEND_TYPE = "SEND_TYPE";

	public ChatMsgWorldHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// 世界消息表名称
	private final String DB_WORLD_TABLE = "MSG_WORLD";

	public String getDB_WORLD_TABLE() {
		return DB_WORLD_TABLE;
	}

	public String getMSG_ID() {
		return MSG_ID;
	}

	public String getMSG_SENDER_NAME() {
		return MSG_SENDER_NAME;
	}

	public String getMSG_SENDER_ID() {
		return MSG_SENDER_ID;
	}

	public String getMSG_SEND_DATE() {
		return MSG_SEND_DATE;
	}

	public String getMSG_SEND_MSG() {
		return MSG_SEND_MSG;
	}

	public String getMSG_SEND_TYPE() {
		return MSG_SEND_TYPE;
	}


	// 数据库创建语句(世界聊天)
	private final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ DB_WORLD_TABLE + "(" + MSG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ MSG_SENDER_NAME + " TEXT," + MSG_SENDER_ID + " TEXT,"
			+ MSG_SEND_DATE + " TEXT," + MSG_SEND_MSG + " TEXT,"+ MSG_SEND_TYPE +" INTEGER);";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS stops this statement from failing if the file already holds the table.
		db.execSQL(DATABASE_CREATE);
		Log.i(TAG, "CREATE DATABASE TABLE ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
