/*
 * Runs a login-gated web client: on create it builds the loading and animation layers, reads
 * loading tips from assets, and, when online, shows a login progress dialog and starts
 * PushInitConfigThread with the shared handler. That thread's success or failure message reaches
 * the handler on the UI thread and calls init(), which creates the JavaScript and open API
 * connectors and calls sdk.init(). doLogon(sid) builds the logon URL and loads it in the WebView,
 * which carries the "Shell" interface. When a page other than the logon page finishes, the chat
 * service is started and, one second later, the progress layer is hidden and the push service is
 * started once. Lifecycle callbacks pause and resume music and sounds, save chat data and flip the
 * OpenAPIConnector working flag, while the static self field exposes the live instance.
 */
package com.vc.mm.uc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vc.component.AnimationView;
import com.vc.component.Constants;
import com.vc.component.GuidePagerView;
import com.vc.component.JavaScriptConnector;
import com.vc.component.Setting;
import com.vc.component.SoundPlayer;
import com.vc.mm.chat.util.ChatService;
import com.vc.mm.entity.RoleStatusEntity;
import com.vc.mm.uc.push.PushInitConfigThread;
import com.vc.mm.uc.push.PushKeeper;
import com.vc.mm.uc.push.PushService;
import com.vc.platform.OpenAPIConnector;
import com.vc.platform.OpenAPIWB;
import com.vc.platform.SDKCreator;
import com.vc.platform.SDKInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity implements Constants {
    private final String TAG = "MainActivity";

    /**
     * Set in onCreate and cleared in onDestroy, so code reading it must expect null outside that
     * window.
     */
    public static MainActivity self;

    private WebView webView;
    private LinearLayout stageLayout;

    private LoadingProgress progressBar;
    private TextView showloadingtxt;
    private GuidePagerView guidePagerView;
    private AnimationView animationView;
    private LinearLayout animateLayer;
    private ImageView loginLayer;
    private ProgressDialog loginProgressDialog;
    private Setting setting;

    private ImageView progressImage = null;
    /**
     * Covers the web view from the first load until a non-logon page has finished; the menu
     * refresh and changeGuideLoading show it again.
     */
    private FrameLayout progressLayer;
    private ProgressBar loadingProgress = null;

    /**
     * Created in initUI, filled line by line by the reader thread in initLoadingTxt, and read by
     * LoadingTxtThread and the handler; it is synchronized because those run on different threads,
     * and it may still be empty when the first tip thread starts.
     */
    private List<String> loadingTxtList = null;
    /**
     * Loop flag for LoadingTxtThread; cleared by the LOADINGTXT_CLOSE message once page progress
     * reaches 100 and reset to true by initShowLoadingTxt before each new thread.
     */
    private boolean isShowTxt = true;
    private Thread showLoadingThread = null;

    /**
     * Built during field initialization with the "uc" key and this activity, before onCreate; the
     * same instance serves init, the menu, the float button and onDestroy unless setSdk replaces
     * it.
     */
    private SDKInterface sdk = new SDKCreator().creator("uc", MainActivity.this, false);

    /**
     * Both codes share the switch in handleMessage with the ConfigParamater init codes, so their
     * values must stay distinct from those.
     */
    private final int LOADINGTXT_CLOSE = 0;
    private final int LOADINGTXT_LOAD = 1;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long toExitTime;
    private Toast toast;
    /**
     * Holds the bare logon address in doLogon and then the full address with sid once initWebView
     * stores it; the retry dialog reloads whatever it holds.
     */
    private String URL = null;

    /**
     * True once startService(String) has run; it keeps onPageFinished from starting the push
     * service twice and makes onDestroy record the exit time.
     */
    private boolean isBind = false;
    /**
     * Id returned by the last SoundPlayer.playSound call; -1 means there is nothing to stop yet.
     */
    private int tempSoundPoolId = -1;
    /**
     * True between onStop and onResume; playAnimate reads it so music is not restarted while the
     * activity is not visible.
     */
    private boolean isStop = false;

    public static RoleStatusEntity roleStatusEntity;
    public static ChatService chatService = null;
    public static boolean addTime = false;
    public JavaScriptConnector javaScriptConnector;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what){
                case LOADINGTXT_CLOSE:
                    isShowTxt = false;
                    break;
                case LOADINGTXT_LOAD:
                    // arg1 is an index chosen by LoadingTxtThread from the list's current size;
                    // the list only grows, so the index stays in range.
                    showloadingtxt.setText(loadingTxtList.get(msg.arg1));
                    break;
                // Success and failure both lead to init(), so the login flow goes on whatever the
                // push config result is.
                case ConfigParamater.APPLICATION_INIT_SUCCESS:
                case ConfigParamater.APPLICATION_INIT_FAIL:
                    init();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Overloads Activity.startService(Intent): the cookie is stored through PushKeeper and the
     * running flag is set before PushService is launched by the Intent overload on the next lines.
     */
    public void  startService(String cookie){
        PushKeeper pushKeeper = new PushKeeper(this);
        pushKeeper.setCookie(cookie);
        PushService.runningGame = true;
        Intent intent = new Intent(MainActivity.this,PushService.class);
        startService(intent);
        isBind = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题栏

        setContentView(R.layout.main);

        // On versions above Gingerbread the main thread gets a permit-all policy, so StrictMode
        // does not flag disk or network access made on it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        self = this;

        initData(); // 初始化放到最前
        // initUI must run before initLoadingTxt, which fills the list created here, and before the
        // network check below, which shows the dialog created here.
        initUI();
        initLoadingTxt();
        initSetting();
        SoundPlayer.init(this);

        // When offline, NetWorkStatus shows its settings dialog and the push config thread is not
        // started, so init() does not run from here and the login layer gets no click listener.
        if (NetWorkStatus()){
            loginProgressDialog.show();
            new Thread(new PushInitConfigThread(handler)).start();
        }

    }
    /**
     * Runs on the UI thread from the handler; the connectors are built first so
     * javaScriptConnector exists before doLogon hands it to the web view.
     */
    public void init(){
        initConnector();
        if (NetWorkStatus()){//有网络再执行登录判断
            sdk.init();
        }

        // Tapping the login layer retries sdk.init(), which covers the case where the network was
        // down when init() ran.
        loginLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkStatus()){
                    loginProgressDialog.show();
                    sdk.init();
                }
            }
        });
    }

    private void initUI() {
        loadingTxtList = Collections.synchronizedList(new ArrayList<String>());
        loginProgressDialog = new ProgressDialog(this);
        loginProgressDialog.setTitle(getString(R.string.loading_title));
        loginProgressDialog.setMessage(getString(R.string.loading_message));
        loginProgressDialog.setIndeterminate(false);
        // Not cancelable, so it stays up until code holding it through getLoginProgressDialog
        // dismisses it.
        loginProgressDialog.setCancelable(false);

        loginLayer = (ImageView) findViewById(R.id.loginLayer);
        stageLayout = (LinearLayout) findViewById(R.id.stageLayout);

        progressImage = (ImageView) findViewById(R.id.progressImage);
        progressLayer = (FrameLayout) findViewById(R.id.progressLayer);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        progressBar = (LoadingProgress) findViewById(R.id.progressBar);
        showloadingtxt = (TextView) findViewById(R.id.showloadingtxt);

        // Returning true consumes every touch, so taps do not reach the web view under the
        // progress layer; the animation layer below does the same.
        progressLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        animateLayer = (LinearLayout) findViewById(R.id.animateLayer);
        animationView = (AnimationView) findViewById(R.id.animationView);

        animateLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Completion and error both hide the animation layer and the view, handing the screen back
        // to the web view.
        animationView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i("通知", "完成");
                animateLayer.setVisibility(View.GONE);
                animationView.setVisibility(View.GONE);
            }});

        animationView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i("通知", "播放中出现错误");
                animateLayer.setVisibility(View.GONE);
                animationView.setVisibility(View.GONE);
                return false;
            }});

        webView = (WebView) findViewById(R.id.webView);
    }

    private void initData() {
        // Passing each list to its own removeAll empties it, so chat lists kept in ChatConfig's
        // static fields from an earlier instance are cleared before a new ChatService is made.
        ChatConfig.chatMsgDB.removeAll(ChatConfig.chatMsgDB);
        ChatConfig.chatworldMsg.removeAll(ChatConfig.chatworldMsg);
        ChatConfig.chatShowMsg.removeAll(ChatConfig.chatShowMsg);
        chatService = new  ChatService(MainActivity.this);
    }

    private void initSetting() {
        setting = new Setting(this);
        Log.i("setting", setting.getSetting().toString());
    }

    private void initConnector() {
        javaScriptConnector = new JavaScriptConnector(this);
        OpenAPIConnector.initConnector(this);
    }

    /**
     * Switches the screen from the login layer to the loading views, shows the guide pager only
     * while the guide flag is set (then clears it, so it appears once), applies the music and
     * sound settings, and loads the logon page; with sid "abc" the loaded address is domain +
     * "/platform/uc/do_logon.ngi?sid=abc&appVer=" + the app_ver string.
     */
    public void doLogon(String sid) {
        URL = NetworkConfig.domain + "/platform/uc/do_logon.ngi";

        loginLayer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        showloadingtxt.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);

        if (setting.isGuide()) {
            initGuidePager();
            setting.setIsGuide(false);
        }

        SoundPlayer.setIsMusic(setting.isMusic());
        SoundPlayer.setIsSound(setting.isSound());

        String url = URL + "?sid=" + sid + "&appVer=" + getString(R.string.app_ver);
        Log.i(TAG, "url--->" + URL);
        initWebView(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 2 to 5 are the cases matched in onOptionsItemSelected.
        menu.add(0, 2, 1, getString(R.string.user_center)).setIcon(
                android.R.drawable.ic_menu_manage);

        menu.add(0, 3, 2, getString(R.string.refresh)).setIcon(
                android.R.drawable.ic_menu_rotate);

        menu.add(0, 4, 3, getString(R.string.logout)).setIcon(
                android.R.drawable.ic_menu_revert);

        menu.add(0, 5, 4, getString(R.string.exit)).setIcon(
                android.R.drawable.ic_menu_close_clear_cancel);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                sdk.userCenter();
                break;
            // Refresh shows the progress layer and restarts the tips, then reloads through
            // JavaScript; onPageFinished hides the layer again after the reload.
            case 3:
                progressLayer.setVisibility(View.VISIBLE);
                progressImage.setImageResource(R.drawable.ui_splash_loading_bg);
                initShowLoadingTxt();
                webView.loadUrl("javascript:window.location.reload()");
                break;
            // Logout brings back the login layer and hands control to the SDK's logon.
            case 4:
                loginLayer.setVisibility(View.VISIBLE);
                sdk.logon();
                break;
            case 5:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A press more than 1500 ms after the last toast shows the toast again; a press within
            // 1500 ms exits. With a toast at 10000 ms, a press at 11000 ms finishes the activity,
            // while one at 12000 ms shows a new toast.
            if ((System.currentTimeMillis() - toExitTime) > 1500) {
                toast = Toast.makeText(MainActivity.this,
                        getString(R.string.exit_tips), Toast.LENGTH_SHORT);
                toast.show();
                toExitTime = System.currentTimeMillis();
            } else {
                toast.cancel();
                finish();
            }
            // Consuming the back key keeps the default handling from closing the activity on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        Log.i("Activity Status", "onStart");
        super.onStart();
        // The OpenAPIConnector working flag is set false on start and resume and true on pause.
        OpenAPIConnector.setWoringFalse();
    }

    @Override
    protected void onRestart() {
        Log.i("Activity Status", "onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.i("Activity Status", "onResume");
        super.onResume();
        // onPause releases the sounds, so they are set up again on every resume together with the
        // music.
        SoundPlayer.startMusic();
        SoundPlayer.initSound();
        OpenAPIConnector.setWoringFalse();
        isStop = false;
    }

    @Override
    protected void onPause() {
        Log.i("Activity Status", "onPause");
        super.onPause();
        animateLayer.setVisibility(View.GONE);
        animationView.setVisibility(View.GONE);
        // Chat data is saved on every pause, since onStop and onDestroy may follow without another
        // chance.
        chatService.insertData();
        SoundPlayer.pauseMusic();
        SoundPlayer.releaseSound();
        OpenAPIConnector.setWoringTure();
    }

    @Override
    protected void onStop() {
        Log.i("Activity Status", "onStop");
        super.onStop();
        isStop = true;
    }

    @Override
    protected void onDestroy() {
        Log.i("Activity Status", "onDestroy");
        sdk.destory();
        // Only when the push service was started here: the running flag is cleared and the exit
        // time is stored through PushKeeper.
        if (isBind){
            PushService.runningGame = false;
            PushKeeper pushKeeper = new PushKeeper(this);
            pushKeeper.setExitTime(System.currentTimeMillis());
            isBind = false;
        }
        SoundPlayer.stopMusic();
        chatService.closeChatServe();
        self = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("onActivityResult",
                String.format("onActivityResult requestCode:%s, resultCode:%s", requestCode, resultCode));
        // With null data only the super call runs; share results go to reportShareStatus and every
        // other request code goes to OpenAPIConnector.
        if (data != null) {
            Log.i("onActivityResult",
                    String.format("onActivityResult requestCode:%s, resultCode:%s, data:%s", requestCode,
                            resultCode, data.toString()));
            if (requestCode == OpenAPIWB.WB_SHARE_CODE) {
                reportShareStatus(data.getExtras());
            } else {
                OpenAPIConnector.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(String URL) {
        // Settings, clients, tip thread and the "Shell" interface are all set before loadUrl so
        // the first load already uses them.
        this.URL = URL; // 重试时重新加载带sid的完整地址
        initWebSettings();
        initWebViewClient();
        initWebChromeClient();
        initShowLoadingTxt();
        webView.addJavascriptInterface(javaScriptConnector, "Shell");
        webView.loadUrl(URL);
        webView.requestFocus();
    }

    private void initWebSettings() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 启用数据库
        settings.setDatabaseEnabled(true);

        // getDir creates the private "database" directory if needed; clearCache later removes its
        // "localstorage" subfolder.
        String dir = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        // 设置数据库路径
        settings.setDatabasePath(dir);

        // 启用DOM存储
        settings.setDomStorageEnabled(true);

        settings.setAllowFileAccess(true);

        // 屏幕密度分辩率
        int screenDensity = getResources().getDisplayMetrics().densityDpi;

        // Low density maps to CLOSE, medium to MEDIUM and high to FAR; any other density, such as
        // 320 dpi, keeps the MEDIUM default.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;

        Log.i("screenDensity", String.valueOf(screenDensity));

        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW: // 120 dpi
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM: // 160 dpi
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH: // 240 dpi
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }

        settings.setDefaultZoom(zoomDensity);
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                Log.d("loading onPageStart", url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                Log.d("loading onPageFinish", url);
                Log.d("loading onPageFinish", String.valueOf(url.indexOf("index/index.ngi") != -1
                        || url.indexOf("role/init.ngi") != -1));

                // Every finished page whose URL lacks "do_logon.ngi" counts, reloads included, so
                // startChatServe and createFloatButton run on each of them while isBind keeps the
                // push service to one start.
                if (url.indexOf("do_logon.ngi") == -1){
                    chatService.startChatServe();
                    // The layer is hidden one second after the page finishes, on the UI thread,
                    // with the cookie read at that moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressLayer.setVisibility(View.GONE);

                            sdk.createFloatButton();
                            if (!isBind){
                                Log.i(TAG,"start service ");
                                startService(getCookie());
                            }else{
                                Log.i(TAG,"service is started");
                            }
                        }
                    },1000);
                }

            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                Log.d("loading onLoadResource", url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                                        String description, String failingUrl) {
                Log.d("loading onReceivedError", failingUrl);
                receivedErrorDialog();// 弹出重试窗口
                webView.loadUrl("");
            }

        });
    }

    private void initWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100; at 100 the tip thread is told to stop and exits at
                // its next check, up to 1500 ms later.
                progressBar.setProgress(progress);
                if (progress == 100) {
                    handler.sendEmptyMessage(LOADINGTXT_CLOSE);// 关闭加载提示
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                }
                Log.d("Progress", String.valueOf(progress));
            }
        });
    }

    private void initGuidePager() {
        // The guide pager replaces every child of the stage layout.
        stageLayout.removeAllViews();
        guidePagerView = new GuidePagerView(MainActivity.this, stageLayout);
        stageLayout.addView(guidePagerView);
    }

    // 弹出重试Dialog
    public void receivedErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.network_disconnect));
        builder.setTitle(getResources().getString(R.string.tips));
        builder.setPositiveButton(getResources().getString(R.string.btn_retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reloads the address last stored in URL, normally the full logon address
                        // with sid.
                        webView.loadUrl(URL);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    /** 播放视频动画 */
    public void playAnimate(JSONObject jsonObject) throws JSONException {
        JSONObject animateMap = new JSONObject();
        animateMap.put("fight", R.raw.fight);
        animateMap.put("soul", R.raw.soul);
        animateMap.put("enhance", R.raw.enhance);
        Log.i("播放动画", jsonObject.getString("name"));

        final Uri uri = Uri.parse("android.resource://" + getPackageName() + "/"
                + animateMap.getInt(jsonObject.getString("name")));

        // The views are changed through runOnUiThread, whatever thread called playAnimate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animationView.setVisibility(View.VISIBLE);
                animateLayer.setVisibility(View.VISIBLE);
                animationView.setVideoURI(uri);
                animationView.start();
            }
        });

        // For "fight" the music is paused and the calling thread sleeps 4000 ms, then the music
        // restarts only if the activity has not been stopped meanwhile.
        if (jsonObject.getString("name").trim().equals("fight")) {
            SoundPlayer.pauseMusic();
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isStop)
                SoundPlayer.startMusic();
        }
    }

    /** 播放音效 */
    public void playSound(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        String name = jsonObject.getString("name");

        // Names other than "click" and "tasksound" leave the id at 0, which is what is then passed
        // to SoundPlayer.
        int soundPlayId = 0;
        if (name.trim().equals("click")) {
            soundPlayId = R.raw.click;
        } else if(name.trim().equals("tasksound")){
            soundPlayId = R.raw.tasksound;
        }

        // The previous sound is stopped before the next starts, and the new id replaces it.
        if (tempSoundPoolId != -1)
            SoundPlayer.stopSound(tempSoundPoolId);

        tempSoundPoolId = SoundPlayer.playSound(soundPlayId);
    }

    /**
     * Creates the sync manager and starts syncing before reading the cookie string stored for
     * NetworkConfig.domain; onPageFinished passes the result to the push service.
     */
    public String getCookie(){
        CookieSyncManager.createInstance(webView.getContext());
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        Log.i("Cookie", "Cookie read");
        return cookieManager.getCookie(NetworkConfig.domain);
    }

    /** 清除WebView缓存 */
    public void clearCache() {
        // Deletes the files directly inside the localstorage folder and then the folder, clears
        // the WebView cache on the UI thread, and deletes the two webview databases.
        File file = new File(getApplicationContext().getDir("database", Context.MODE_PRIVATE), "localstorage");
        if (file != null && file.exists() && file.isDirectory()) {
            for (File item : file.listFiles()) {
                item.delete();
            }
            file.delete();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.clearCache(true);
            }
        });

        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }

    /**
     * 判断网络是否可用
     */
    public boolean NetWorkStatus() {
        // True only when there is an active network that reports itself available; every false
        // result also shows a dialog whose Yes button opens system settings, so each offline call
        // from onCreate, init or the login tap shows one.
        boolean netSataus = false;
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cwjManager.getActiveNetworkInfo() != null) {
            netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
        }
        if (netSataus == false) {
            AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(getString(R.string.network_disconnect_title)).setMessage(getString(R.string.network_disconnect_message));
            b.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            }).setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            }).show();
        }
        return netSataus;
    }

    /**
     * 上报分享状态，根据一个bundle生成一个json数据，连接web接口
     */
    public void reportShareStatus(Bundle bundle) {
        // Builds {"ret", "retMsg", "platform"} from the result bundle, with ret 0 when that key is
        // absent, and passes it to the JavaScript callback whose name is stored under "callback"
        // in OpenAPIConnector.shareData.
        JSONObject callbackArgs = new JSONObject();
        Log.i("ShareStatus", String.format("验证分享是否成功 bundle:%s", bundle.toString()));
        try {
            callbackArgs.put("ret", bundle.getInt("ret"));
            callbackArgs.put("retMsg", bundle.getString("retMsg"));
            callbackArgs.put("platform", bundle.getString("platform"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        javaScriptConnector.runJavaScript(
                OpenAPIConnector.shareData.getString("callback"), callbackArgs);
    }

    /**
     * changeGuideLoading touches views, so this wrapper posts it to the UI thread for callers on
     * other threads.
     */
    public void showProgressLayer(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeGuideLoading();
            }
        });
    }

    /**
     * Starts at a random index and sends it every 1500 ms; after the last index it jumps to a new
     * random one, otherwise it steps forward. With 5 tips and a start at 3 it shows 3, 4, then a
     * random index. An empty list ends the thread at once.
     */
    private class LoadingTxtThread implements Runnable {
        public void run() {
            if (loadingTxtList.size() > 0) {
                int i = new Random().nextInt(loadingTxtList.size());// 获取随机数作为文字显示的初始位置
                try {
                    while (isShowTxt) {
                        Message msg = new Message();
                        msg.what = LOADINGTXT_LOAD;
                        msg.arg1 = i;
                        handler.sendMessage(msg);
                        if (i == loadingTxtList.size() - 1) {
                            i = new Random().nextInt(loadingTxtList.size());
                        } else {
                            i++;
                        }
                        Thread.sleep(1500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initShowLoadingTxt() {
        // isShowTxt goes back to true right away, so the interrupt is what ends the old thread: it
        // lands in sleep, or in the next sleep, and exits through the catch.
        if (showLoadingThread != null && showLoadingThread.isAlive()) {
            isShowTxt = false;
            showLoadingThread.interrupt();
        }
        isShowTxt = true;
        showLoadingThread = new Thread(new LoadingTxtThread());
        showLoadingThread.start();
    }

    private void initLoadingTxt() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Lines are read as UTF-8 on a background thread and blank or whitespace-only
                    // lines are skipped; the rest are added untrimmed while the tip thread may
                    // already be reading the list.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(getAssets()
                                    .open("loadingtxt.txt"), "utf-8"));
                    String readmsg = "";
                    while ((readmsg = reader.readLine()) != null) {
                        if (!readmsg.trim().equals(""))
                            loadingTxtList.add(readmsg);
                    }
                    if (reader != null)
                        reader.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 修改引导的Loading图
    public void changeGuideLoading() {
        // If the tip thread is still running, its next message replaces the blank text.
        progressLayer.setVisibility(View.VISIBLE);
        showloadingtxt.setText("");
        progressImage.setImageResource(R.drawable.ui_splash_loading_guide_bg);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public LinearLayout getStageLayout() {
        return stageLayout;
    }

    public void setStageLayout(LinearLayout stageLayout) {
        this.stageLayout = stageLayout;
    }

    public ProgressDialog getLoginProgressDialog() {
        return loginProgressDialog;
    }

    public void setLoginProgressDialog(ProgressDialog loginProgressDialog) {
        this.loginProgressDialog = loginProgressDialog;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    public SDKInterface getSdk() {
        return sdk;
    }

    /**
     * A replacement SDK is used by later init, menu, float button and onDestroy calls.
     */
    public void setSdk(SDKInterface sdk) {
        this.sdk = sdk;
    }

}
