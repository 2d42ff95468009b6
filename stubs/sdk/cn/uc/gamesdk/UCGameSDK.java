// Stand-in for the UC game SDK (sign-in and billing service); not the real SDK.
// Signs in with a new session id, never charges (pay always answers "closed"), draws nothing.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

public class UCGameSDK {
    private static final String TAG = "UCGameSDK";

    private static UCGameSDK instance;

    private UCOrientation orientation;
    private boolean initialized = false;
    private String sid = null;
    private boolean userCenterEntered = false;
    private boolean floatButtonCreated = false;
    private boolean floatButtonShown = false;
    private double floatButtonX;
    private double floatButtonY;
    private boolean floatButtonDestroyed = false;
    private UCCallbackListener<String> floatButtonListener;

    protected UCGameSDK() {
    }

    public static synchronized UCGameSDK defaultSDK() {
        if (instance == null) {
            instance = new UCGameSDK();
        }
        return instance;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public void initSDK(Context context, UCLogLevel logLevel, boolean debug,
            GameParamInfo gameParamInfo, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        if (context == null || gameParamInfo == null) {
            answer(listener, -100, "init failed: no context or game parameters");
            return;
        }
        initialized = true;
        Log.i(TAG, "initSDK logLevel=" + logLevel + " debug=" + debug);
        answer(listener, 0, "init success");
    }

    public void login(Context context, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        if (!initialized) {
            answer(listener, -10, "login before initSDK");
            return;
        }
        sid = UUID.randomUUID().toString().replace("-", "");
        answer(listener, 0, "login success");
    }

    public String getSid() {
        return sid;
    }

    public void enterUserCenter(Context context, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        userCenterEntered = true;
        answer(listener, 0, "user center entered");
    }

    /**
     * The real UC SDK opens its payment screen and reports the order the user makes. This stub
     * shows nothing: once initialised, it always answers -500 with null data, so no OrderInfo ever
     * reaches the listener.
     */
    public void pay(Context context, PaymentInfo paymentInfo,
            UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
        checkListener(listener);
        if (!initialized) {
            answer(listener, -10, null);
            return;
        }
        Log.i(TAG, "pay screen closed, no order made");
        answer(listener, -500, null);
    }

    /**
     * The real SDK draws a floating button over the activity. Here, create, show and destroy only
     * record flags and coordinates, and the stored listener is never called.
     */
    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        floatButtonListener = listener;
        floatButtonCreated = true;
        floatButtonDestroyed = false;
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible) {
        if (!floatButtonCreated) {
            Log.w(TAG, "showFloatButton before createFloatButton");
            return;
        }
        floatButtonShown = visible;
        floatButtonX = x;
        floatButtonY = y;
    }

    public void destoryFloatButton(Activity activity) {
        floatButtonCreated = false;
        floatButtonShown = false;
        floatButtonListener = null;
        floatButtonDestroyed = true;
    }

    private void checkListener(UCCallbackListener<?> listener)
            throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException("listener is null");
        }
    }

    private <T> void answer(final UCCallbackListener<T> listener, final int code, final T data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.callback(code, data);
            }
        });
    }
}
