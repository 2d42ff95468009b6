/*
 * Plain mutable holder for a result string and two chat counts, read and written through getters
 * and setters; a new instance starts with ret null and both counts zero.
 */
package com.vc.mm.chat.entity;

public class ChatJsonEntity {
	private String ret = null;
	private int chatItemNum = 0;
    private int chatFreeNum = 0;
	
	public ChatJsonEntity() {
		
	}

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public int getChatItemNum() {
		return chatItemNum;
	}

	public void setChatItemNum(int chatItemNum) {
		this.chatItemNum = chatItemNum;
	}

	public int getChatFreeNum() {
		return chatFreeNum;
	}

	public void setChatFreeNum(int chatFreeNum) {
		this.chatFreeNum = chatFreeNum;
	}
}
