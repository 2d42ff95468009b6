/*
 * Connects the host activity to the UC game SDK. The constructor picks the account parameters from
 * the debug flag, and init configures and starts the SDK; a successful init leads straight into
 * logon, which passes the session id to the activity. payment opens the SDK payment screen,
 * reports each created order to the game server with a GET request, and tells the web page about
 * that order when the screen closes. The float button's existence is tracked in a static flag,
 * which createFloatButton sets and destory clears.
 */
package com.vc.platform;

import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.vc.component.Constants;
import com.vc.component.SendRequest;
import com.vc.mm.uc.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class UC implements SDKInterface {
	
	/**
	 * Static, so every new instance overwrites the context that all instances use.
	 */
	private static Context context;
	private MainActivity mainActivity;
	/** 开启DEBUG模式 */
	private Boolean debug = true;
	/** UC SDK中的账户参数 */
	private Map<String, Integer> gameSetting = new HashMap<String, Integer>();
	/** 是否浮动窗口 */
	private static boolean isFloat = false;
	/** 当前订单号与金额 */
	private String thisOrdered = null;
	private float thisAmount = 0;
	/** 充值事后通知URL */
	private String payMentURL = null;
	
	public UC(Context c, Boolean debugModel) {
		context = c;
		debug = debugModel;
		// The context passed in must be a MainActivity, or construction fails with a
		// ClassCastException.
		mainActivity = (MainActivity) context;
		
		// A null debugModel would throw when it is unboxed here.
		if (debugModel) {
			gameSetting.put("CpId", 1);
			gameSetting.put("GameId", 25);
			gameSetting.put("ServerId", 29);
		}else {
			gameSetting.put("CpId", 20038);
			gameSetting.put("GameId", 106261);
			gameSetting.put("ServerId", 1329);
		}
		
	}

	@Override
	public void init() {
		//1.将从UC开发者平台获取到的 应用ID 、CP号 和 游戏ID参数设置到GameParamInfo对象中
		GameParamInfo gpi = new GameParamInfo();
		// All three keys are always put by the constructor, so these lookups never unbox a null.
		gpi.setCpId(gameSetting.get("CpId"));
		gpi.setGameId(gameSetting.get("GameId"));
		gpi.setServerId(gameSetting.get("ServerId"));		
		
		//设置SDK的横纵屏显示
		UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
        
		//2.调用SDK初始化方法
		try {			
			// The callback dismisses the login dialog whatever the result, and only code 0 goes on
			// to logon, so login is never attempted after a failed init.
			UCGameSDK.defaultSDK().initSDK(context, UCLogLevel.DEBUG,	debug, gpi, 
					new UCCallbackListener<String>() {
						
						@Override
						public void callback(int code, String msg) {
							//UC SDK初始化之后
							mainActivity.getLoginProgressDialog().dismiss();
							System.out.println("msg:"+msg);
							switch (code) {
							case 0:
								Log.i("initUCSDK", "初始化成功,可以执行后续的登录充值操作");		
								logon();
								break;
							case -100:
								Log.i("initUCSDK", "初始化失败,不能进行后续操作");
								break;
							default:						
								break;
							}
						}
					});
		} catch (UCCallbackListenerNullException ex) {}
		
	}

	/**
	 * 登录
	 */
	@Override
	public void logon() {
		//调用SDK登录接口
		try {
			UCGameSDK.defaultSDK().login(context, new UCCallbackListener<String>() {
				@Override
				public void callback(int code, String msg) {
					// On success the SDK's session id is handed to the activity, which carries the
					// logon forward.
					if (code == 0) {
						Log.i("initUCLogin", "登录成功,可以执行后续操作");	
						mainActivity.doLogon(UCGameSDK.defaultSDK().getSid());
					}
					if (code == -10) {
						Log.i("initUCLogin", "没有初始化就进行登录调用,需要执行初始化操作.");
					}
					if (code == -600) {
						Log.i("initUCLogin","登录退出,主要是用户退出了登录模块。");
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {}
	}	
	
	/**
	 * 用户中心
	 */
	@Override
	public void userCenter() {
		try {
			UCGameSDK.defaultSDK().enterUserCenter(context, new UCCallbackListener<String>() 
			{
				@Override
				public void callback(int statucode, String dumpdata) {
					
				}
			});
		} catch (UCCallbackListenerNullException e) {}
	}

	/**
	 * 充值功能
	 */
	@Override
	public void payment(final String roleId, final String platformId, float amount) {
		// Rebuilt on each call from the configured domain, so the callback below always reports to
		// the current server.
		payMentURL = Constants.NetworkConfig.domain + "/platform/uc/pay_order.ngi";
		Log.i("充值", String.valueOf(amount));
		final PaymentInfo pInfo = new PaymentInfo();
		pInfo.setAmount(amount);
		
		try {
			UCGameSDK.defaultSDK().pay(context, pInfo, new UCCallbackListener<OrderInfo>() {
				@Override
				public void callback(int statudcode, OrderInfo orderInfo) {
					if (statudcode == -10) {
						Log.i("支付没有初始化", String.valueOf(statudcode));
					}
					// The order id and amount are kept in fields so that a later close callback
					// (-500) can report them; each new order replaces the previous one.
					if (statudcode == 0 && orderInfo != null) {
						thisOrdered = orderInfo.getOrderId();
						thisAmount = orderInfo.getOrderAmount();
						int payWay = orderInfo.getPayWay();
						String payWayName = orderInfo.getPayWayName();
						// For example, roleId "7", platformId "3", orderId "A1" and amount 6.0
						// give
						// "...pay_order.ngi?roleId=7&platformId=3&orderId=A1&amount=6.0&payWay=...".
						String	payURL = payMentURL + "?roleId=" + roleId + "&platformId=" + platformId + "&orderId=" + thisOrdered + "&amount=" +
									thisAmount + "&payWay=" + payWay + "&payWayName=" + payWayName;
						
						Log.i("生成订单", thisOrdered);
						SendRequest.sendGetRequest(payURL);
						Log.i("发送订单", thisOrdered);
					}
					if (statudcode == -500) {
						// The page gets a recharge tip only if an order was created, and the
						// fields are cleared afterward, so closing again without a new order shows
						// nothing.
						if (thisOrdered != null) {
							mainActivity.getWebView().loadUrl("javascript:MM.Com.Router.rechargeTips({amount:" + thisAmount + ", ordered:\"" + thisOrdered + "\"});");
						}
						thisOrdered = null;
						thisAmount = 0;
						Log.i("支付退出", String.valueOf(statudcode));
					}
					
				}
			});
		} catch (UCCallbackListenerNullException e) {
			Log.i("充值异常", String.valueOf(amount));
		}
	}

	/**
	 * 浮动按钮
	 */
	@Override
	public void createFloatButton() {
		try {
			// Because the flag is static, only one button is created across all instances until
			// destory resets it.
			if (!isFloat) {
				isFloat = true;
				UCGameSDK.defaultSDK().createFloatButton(mainActivity, new UCCallbackListener<String>() {
	                @Override
	                public void callback(int statuscode, String data) {
	                    Log.i("initUCLogin", "floatButton Callback statusCode == " + statuscode + "  data == " + data);
	                    if (statuscode == -701) {
	                    	Log.i("initUCLogin", "UC sdk close ");
	                    }else if (statuscode == -700) {
	                    	Log.i("initUCLogin", "UC sdk open ");
	                    }
	                }
				});
				// The button is shown as soon as it is created, at a fixed position.
				UCGameSDK.defaultSDK().showFloatButton(mainActivity, 100.0, 50.0, true);
			}
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 销毁浮动按钮
	 */
	@Override
	public void destory() {
		// Clearing the flag lets the next createFloatButton call build the button again.
		UCGameSDK.defaultSDK().destoryFloatButton(mainActivity);
		isFloat = false;
	}

}
