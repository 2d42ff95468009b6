/*
 * Background service that periodically asks a server for a push message and shows it as a
 * notification. onStart launches PushInitConfigThread once. Its success or failure message, and
 * every later onStart, reach the handler, which starts the MyThread scheduler if it is not already
 * running. Each scheduler pass reloads state from PushKeeper, checks three elapsed-time gates and
 * the quiet window, then calls pushData. pushData persists the parsed result and sends it back to
 * the handler for display. runningGame suppresses requests and notifications, and onDestroy sets
 * isEnable and interrupts the scheduler so it exits.
 */
package com.vc.mm.uc.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;

import com.vc.component.Constants;
import com.vc.component.MMUtil;
import com.vc.mm.uc.MainActivity;
import com.vc.mm.uc.R;
import com.vc.mm.uc.SplashScreen;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service{
	//日志标记
	private final String TAG = "PushService";
	//通知.
	private final int NOTIFICATION = 0;
	//用于数据交互
	private final IBinder bind = new MyBinder();
	//请求推送消息的地址.
	private String pushMsgUrl = null;
	
	/**
	 * Created once in onCreate and started by actionRun. pushData is called from this thread's
	 * loop.
	 */
	private MyThread myThread = null;
	
	/**
	 * Replaced on every scheduler pass with the stored values; pushData reads its cookie.
	 */
	private PushEntity pushEntity = null;
	
	private PushKeeper pushKeeper = null;
	
	/**
	 * notify and cancel both use the fixed id NOTIFICATION, so each new message replaces the one
	 * before it.
	 */
	private NotificationManager manager = null;
	private Notification notification = null;
	
	//为true时停止推送线程
	private volatile boolean isEnable = false;
	//检测是否是在游戏中.
	public static boolean runningGame = false;
	
	//启动推送配置初始化.
	private Thread pushInitThread = null;
	
	//通知界面显示.
	private final int showNotification = 1;
	
	//跳到线程进行.
	private final int goToRun = 3;
	
	@Override
	public IBinder onBind(Intent intent) {
		return bind;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		myThread = new MyThread();
		// The init thread gets the handler field, which was built when the service was constructed
		// on the main thread, so its messages are handled there.
		pushInitThread = new Thread(new PushInitConfigThread(handler));
		pushKeeper = new PushKeeper(this);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before the interrupt so the woken thread sees the stop flag on its next check.
		isEnable = true;
		//唤醒休眠中的推送线程,使其退出.
		myThread.interrupt();
		runningGame = false;
		manager.cancel(NOTIFICATION);
	}
	
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand : "+runningGame);
		// The default implementation forwards to onStart and returns a sticky start mode.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 启动推送配置初始化,已启动则直接运行推送线程.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "onStart : "+runningGame);
		// A thread can be started only from NEW, so the first call launches configuration and
		// later calls go straight to actionRun.
		if(pushInitThread.getState() == Thread.State.NEW){
			pushInitThread.start();
		}else{
			handler.sendEmptyMessage(goToRun);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void showNotification(String msg) {
		notification = new Notification();
		notification.icon = R.drawable.ic_notification_logo;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.tickerText = msg;
		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.push_notification);
		remoteViews.setImageViewResource(R.id.notification_image, R.drawable.ic_notification);
		remoteViews.setTextViewText(R.id.notification_title, getString(R.string.push_notification_title));
		remoteViews.setTextViewText(R.id.notification_text, msg);
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.contentView = remoteViews;
		Vibrator vibrator  = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		//震动频率.
		long [] pattern = {100,100,100,200};   
		// The pattern waits 100 ms, vibrates 100 ms, waits 100 ms and vibrates 200 ms; -1 means it
		// plays once.
		vibrator.vibrate(pattern,-1);
		Intent intent = null;
		// The tap target depends on the game state at the moment the notification is built.
		if (runningGame) {
			intent = new Intent(PushService.this, MainActivity.class);
		}else{
			intent = new Intent(PushService.this, SplashScreen.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_CANCEL_CURRENT drops the earlier PendingIntent with the same request code, so the
		// new target activity takes effect.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = pendingIntent;	
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		manager.notify(NOTIFICATION, notification);
	}
	
	/**
	 * 向服务器请求推送的消息.
	 */
	public void pushData() {
		// Runs on the scheduler thread; without an active network it returns without a request.
		if(!isNetState())
			return;
		String resposeMsg = MMUtil.reqeustGet(pushMsgUrl, pushEntity.getCookie());
		Log.d(TAG, "push msg response : " + resposeMsg);
		if (resposeMsg!=null&&!resposeMsg.trim().equals("")) {
			PushEntity entity = jsonEntity(resposeMsg);
			// jsonEntity has already persisted the schedule and timestamps. Only a non-blank
			// message is handed to the main thread, packed as a Parcelable because Message data
			// travels in a Bundle.
			if (entity!=null&&!entity.getMsg().trim().equals("")) {
				Message msg = new Message();
				msg.what = showNotification;
				Bundle bundle = new Bundle();
				bundle.putParcelable("notification_entity", entity);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
		
	}
	
	/**
	 * 检查网络是否可用.
	 * @return
	 */
	public boolean isNetState(){
		boolean netSataus = false;
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        //检查网络
        if (cwjManager.getActiveNetworkInfo() != null)
        {
            // getActiveNetworkInfo returns null when no network is connected, which leaves the
            // result false.
            netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
        }
        return netSataus;
	}
	
	private PushEntity jsonEntity(String responseMsg) {
		PushEntity entity = new PushEntity();
		//记录响应消息的时间.
		entity.setPushMsgTime(System.currentTimeMillis());
		// pushMsgTime was stamped before parsing, so it records the time of this response even
		// when msg is empty.
		try {
			JSONObject object = new JSONObject(responseMsg);
			String msg = object.getString("msg");
			
			// An empty msg records now as the defer time, so the scheduler waits at least xTime
			// before asking again. A real message clears the defer time to 0.
			if (msg.trim().equals("")) {
				entity.setCurrentDeferTime(System.currentTimeMillis());
			}else{
				entity.setCurrentDeferTime(0);
			}
			entity.setMsg(msg);
			object = object.getJSONObject("config");
			entity.setStartTime(object.getInt("bandStart"));
			entity.setEndTime(object.getInt("bandEnd"));
			// Server values are seconds and are stored as milliseconds: firstCD 57600 gives
			// 57,600,000 ms, the same as the 16 h default.
			entity.setExitInterval(object.getLong("firstCD") * 1000);
			entity.setxTime(object.getLong("xCD") * 1000);
			entity.setAfterPushTime(object.getLong("yCD") * 1000);
			// Persisted only when the whole config parses. A JSONException skips the save and
			// returns null, so no notification is sent.
			pushKeeper.setConfiguration(entity);
			return entity;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 进行判断是否运行推送服务进行.
	 */
	public void actionRun() {
		// Starts the scheduler only when it is not running, so repeated onStart calls have no
		// effect while it runs.
		if (myThread!=null && !myThread.isAlive()) {
			myThread.start();
		}
	}
	
	//执行推迟时间.
	private class MyThread extends Thread{

		@Override
		public void run() {
			super.run();
			while (true) {
				if(!isEnable){
					// Rebuilt on every pass, so a domain changed by PushInitConfigThread is picked
					// up.
					pushMsgUrl = Constants.NetworkConfig.domain + "/common/data_push.ngi?of=json";
					pushEntity = pushKeeper.getPushInfo();
					//是否在游戏中.
					if (runningGame) {
						Log.i(TAG, "MyThread.run():"+runningGame);
					} else {
						// Checked again so that a stop arriving while state was loading ends the
						// thread before any request.
						if (isEnable) {
							Log.i(TAG, "MyThread.run().exit-");
							return;
						}
						//当前时间.
						long nowTime = System.currentTimeMillis();
						//当前时间减去上一次离开客户端的时间.
						long exitSpace = nowTime - pushEntity.getExitTime();
						//进行请求消息推送相差的时间.
						long pushMsgSpace = nowTime - pushEntity.getPushMsgTime();
						//一次推迟的时间<<x 用当前的时间减去上次推迟的时间.
						long currentWaiting = nowTime - pushEntity.getCurrentDeferTime();
						
						//当前的小时和分钟.
						Calendar rightNow = Calendar.getInstance();
						int hours = rightNow.get(Calendar.HOUR_OF_DAY);
						int minute = rightNow.get(Calendar.MINUTE);
						long nowTimeHour = 0;
						//请求消息差的时间大于推送消息的时间<<Y
						if (pushMsgSpace>=pushEntity.getAfterPushTime()) {
							Log.i(TAG, "uc---push msg time ++---");
							if(exitSpace>=pushEntity.getExitInterval()){
								if (minute>9) {
									// Packs the clock as hours*100+minutes to compare with
									// startTime and endTime. For example, 8:05 gives "8"+"0"+"5" =
									// 805, and 14:30 gives 1430.
									nowTimeHour = Integer.parseInt(hours+""+minute);
								}else{
									nowTimeHour = Integer.parseInt(hours+"0"+minute);
								}
								Log.i(TAG, ".run()--greater than exit time--hours-->"+hours+",minute--->"+minute+",nowTimeHour-->"+nowTimeHour);
								//现在时间减去上次推迟的时间大于一次推迟的时间<<X,才进行推送.
								if (currentWaiting>=pushEntity.getxTime()) {
									// Inside the inclusive quiet window the request is skipped and
									// now is saved as the defer time, so the next attempt waits at
									// least xTime.
									if((nowTimeHour>=pushEntity.getStartTime())&&(nowTimeHour<=pushEntity.getEndTime())){
										Log.i(TAG, "run()--in "+nowTimeHour+" time ,don't go to push msg ---");
										pushKeeper.setCurrentDeferTime(nowTime);
									}else{
										Log.i(TAG, ".run()--not  in ---》"+nowTimeHour+",can go to push msg from service..");
										if(!runningGame){
											//启动请求消息推送.
											pushData();
										}
									}
								} else {
									Log.i(TAG, "run()--doing push msg cache --");
								}
							} else {
								Log.i(TAG, "run()--not greater than exit time ---"+pushEntity.getExitInterval());
							}
						} else {
							Log.i(TAG, "run()--not greater than push msg time ---");
						}
					}
				}  else {
					break;
				}
				try {
					// 5*60*1000*60 = 18,000,000 ms, a five-hour wait between passes. An interrupt
					// from onDestroy ends it early, and the loop then breaks on isEnable.
					sleep(5*60*1000*60);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//获取交互.
	public class MyBinder extends Binder{
		/**
		 * Lets a client bound through onBind call the service's public methods directly.
		 */
		public PushService getService(){
			return PushService.this;
		}
	}
	
	//区分手动和自动进入线程
	private Handler handler = new Handler(){
		// Runs on the main thread, where the notification is built and actionRun is called.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case showNotification:
				PushEntity pushEntity = msg.getData().getParcelable("notification_entity");
				if (pushEntity!=null) {
					//判断游戏的状态,游戏运行直接不进入.
					if(!PushService.runningGame){
						showNotification(pushEntity.getMsg());
					}
				}
				break;
			// Configuration success and failure fall through to the same scheduler start as
			// goToRun.
			case Constants.ConfigParamater.APPLICATION_INIT_SUCCESS:
			case Constants.ConfigParamater.APPLICATION_INIT_FAIL:
			case goToRun:
				actionRun();
				break;
			default:
				break;
			}
		}
	};
	
}
