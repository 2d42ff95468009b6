/*
 * Holds one set of push-scheduling values and the last pushed text, and carries them between
 * components as a Parcelable. PushKeeper fills it from SharedPreferences and saves it back.
 * PushService compares its millisecond intervals with the current time to decide when to request a
 * message. The field initializers are the defaults used whenever nothing is stored. startTime and
 * endTime are clock times packed as hours*100+minutes, and every long here is in milliseconds.
 */
package com.vc.mm.uc.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Defaults: the quiet window runs from 0 to 800, which is 0:00 to 8:00. exitInterval is
 * 16*60*60*1000 = 57,600,000 ms, afterPushTime is 86,400,000 ms and xTime is 3,600,000 ms. The
 * three timestamps start at 0, so any gap measured from them equals the whole epoch time.
 */
public class PushEntity implements Parcelable {
	//不推送时段的开始时间(时分,如800表示8:00)
	private int startTime = 0;
	//不推送时段的结束时间(时分)
	private int endTime = 800;
	//会员离开客户端时间
	private long exitTime =0;
	//离开时间间隔
	private long exitInterval = 16*60*60*1000;//16 hours
	//两次请求推送消息之间的间隔
	private long afterPushTime = 24*60*60*1000;//24 hours
	//一次推迟的时间
	private long xTime = 60*60*1000; //1 hours
	//上一次请求推送消息的时间
	private long pushMsgTime = 0;
	//上一次推迟的时间
	private long currentDeferTime = 0; 
	//cookie
	private String cookie = null;
	//推送的消息内容
	private String msg = null;
	
	/**
	 * 推迟push服务的时间.
	 * @return
	 */
	public long getCurrentDeferTime() {
		// Zero means no deferral is pending. The scheduler subtracts this from the current time
		// and goes on to a request only once the gap reaches xTime.
		return currentDeferTime;
	}
	
	/**
	 * 设置推迟的时间.
	 * @param currentDeferTime
	 */
	public void setCurrentDeferTime(long currentDeferTime) {
		this.currentDeferTime = currentDeferTime;
	}
	
	/**
	 * 获取推送的消息.
	 * @return
	 */
	public String getMsg() {
		return msg;
	}
	
	/**
	 * 设置推送的消息.
	 * @param msg
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	/**
	 * 请求推送信息Cookie.
	 * @return
	 */
	public String getCookie() {
		return cookie;
	}
	
	/**
	 * 设置Cookie.
	 * @param cookie
	 */
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	
	/**
	 * 获取exitInterval.
	 * @return
	 */
	public long getExitInterval() {
		return exitInterval;
	}
	
	/**
	 * 设置exitInterval.
	 * @param exitInterval
	 */
	public void setExitInterval(long exitInterval) {
		this.exitInterval = exitInterval;
	}
	
	/**
	 * 获取不推送时段的开始时间.
	 * @return
	 */
	public int getStartTime() {
		return startTime;
	}
	
	/**
	 * 设置开始时间.
	 * @param startTime
	 */
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	
	/**
	 * 获取不推送时段的结束时间.
	 * @return
	 */
	public int getEndTime() {
		return endTime;
	}
	
	/**
	 * 设置结束时间.
	 * @param endTime
	 */
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	
	/**
	 * 获取一次推迟的时间.
	 * @return
	 */
	public long getxTime() {
		// Milliseconds to wait after currentDeferTime. Values from the server arrive as xCD
		// seconds and are multiplied by 1000 before being set here.
		return xTime;
	}
	
	/**
	 * 设置一次推迟的时间.
	 * @param xTime
	 */
	public void setxTime(long xTime) {
		this.xTime = xTime;
	}
	
	/**
	 * 获取两次推送之间的间隔.
	 * @return
	 */
	public long getAfterPushTime() {
		return afterPushTime;
	}
	
	/**
	 * 设置两次推送之间的间隔.
	 * @param afterPushTime
	 */
	public void setAfterPushTime(long afterPushTime) {
		this.afterPushTime = afterPushTime;
	}
	
	/**
	 * 获取上一次离开时间.
	 * @return
	 */
	public long getExitTime() {
		return exitTime;
	}
	
	/**
	 * 设置离开的时间.
	 * @param exitTime
	 */
	public void setExitTime(long exitTime) {
		this.exitTime = exitTime;
	}
	
	/**
	 * 获取上次返回消息后的时间.
	 * @return
	 */
	public long getPushMsgTime() {
		return pushMsgTime;
	}
	
	/**
	 * 设置推送消息返回后的时间.
	 * @param pushMsgTime
	 */
	public void setPushMsgTime(long pushMsgTime) {
		this.pushMsgTime = pushMsgTime;
	}
		
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in createFromParcel exactly, because a
		// Parcel stores values by position, not by name.
		dest.writeInt(startTime);
		dest.writeInt(endTime);
		// msg and cookie may be null; writeString accepts null and readString gives it back as
		// null.
		dest.writeString(msg);
		dest.writeString(cookie);
		dest.writeLong(currentDeferTime);
		dest.writeLong(pushMsgTime);
		dest.writeLong(xTime);
		dest.writeLong(afterPushTime);
		dest.writeLong(exitInterval);
		dest.writeLong(exitTime);
	}
	
	public static final Parcelable.Creator<PushEntity> CREATOR = new Parcelable.Creator<PushEntity>() {
		public PushEntity createFromParcel(Parcel source) {
			// Starts from the defaults, but all ten fields are then overwritten, so an unparcelled
			// entity copies every value that was written.
			PushEntity entity = new PushEntity();
			entity.startTime = source.readInt();
			entity.endTime = source.readInt();
			entity.msg = source.readString();
			entity.cookie = source.readString();
			entity.currentDeferTime = source.readLong();
			entity.pushMsgTime = source.readLong();
			entity.xTime = source.readLong();
			entity.afterPushTime = source.readLong();
			entity.exitInterval = source.readLong();
			entity.exitTime = source.readLong();
			return entity;
		}

		public PushEntity[] newArray(int size) {
			// Part of the Parcelable contract for unparcelling arrays; the slots start as null.
			return new PushEntity[size];
		}
	};

}
