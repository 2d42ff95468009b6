/*
 * Holds one chat message's values, filled in through setters with no checks; the date is kept as a
 * string and is not parsed.
 */
package com.vc.mm.chat.entity;

/**
 * 聊天消息实体
 */
public class ChatMsgEntity {
	private long msgID;
	private String name;
	private String roleID;
	private String date;
	private String content;
	private int msgType;

	public void setMsgID(long msgID) {
		this.msgID = msgID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
