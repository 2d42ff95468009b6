package com.vc.mm.uc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.vc.component.Constants;
import com.vc.mm.chat.ChatReceiveClient;
import com.vc.platform.OpenAPIConnector;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as a device would: the game's server stand-in behind the proxy setting, the
 * launcher activity first, and the WebView's part played by the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // bitmaps decode as on a device: none from data that is not an image
public abstract class AppTestBase {
    protected GameServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void startHost() {
        server = GameServer.get();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The device's media engine: each raw resource plays for one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A new process starts with these as the class files give them.
        MainActivity.addTime = false;
        ChatReceiveClient.sendMsgToJS = true;
        Constants.ChatConfig.chatShowMsg.clear();
        Constants.ChatConfig.havaMsg = false;
        OpenAPIConnector.setWoringFalse();
        ReflectionHelpers.setStaticField(com.vc.mm.chat.ChatRoomWorldActivity.class, "sendTime", 0L);
    }

    @After
    public void closeApp() {
        ShadowLog.stream = null;
        if (controller != null && MainActivity.self == main) {
            controller.pause().stop().destroy();
        }
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches SplashScreen and follows it into MainActivity, up to the game URL being loaded. */
    protected MainActivity launch() throws Exception {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        idleFor(1500);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        waitFor("the game URL", () -> shadowOf(webView()).getLastLoadedUrl() != null);
        return main;
    }

    protected WebView webView() {
        return main.getWebView();
    }

    /**
     * The WebView's part: fetches the URL MainActivity loaded, keeps the session cookie for the
     * app's domain, follows the logon's redirect to the game page and reports it finished.
     * Returns the page body, the role JSON that the page passes to Shell.setRoleStatus.
     */
    protected String openGamePage() throws Exception {
        String url = shadowOf(webView()).getLastLoadedUrl();
        HttpURLConnection logon = (HttpURLConnection) new URL(url).openConnection();
        logon.setInstanceFollowRedirects(false);
        String cookie = logon.getHeaderField("Set-Cookie").split(";")[0];
        String page = new URL(new URL(url), logon.getHeaderField("Location")).toString();
        CookieManager.getInstance().setCookie(Constants.NetworkConfig.domain, cookie);
        HttpURLConnection game = (HttpURLConnection) new URL(page).openConnection();
        game.setRequestProperty("Cookie", cookie);
        String body = read(game.getInputStream());
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), page);
        return body;
    }

    /** Logs in, opens the game page and lets the page set its role, as the game does. */
    protected GameServer.Session enterGame() throws Exception {
        launch();
        String role = openGamePage();
        main.javaScriptConnector.setRoleStatus(role);
        idleFor(1000);
        return server.sessionByCookie(main.getCookie());
    }

    protected static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        return out.toString("UTF-8");
    }

    /** Prints what a screen shows: each visible text, and the other visible views by id. */
    protected static void show(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        show(activity.getWindow().getDecorView(), "  ");
    }

    private static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean own = view.getId() >>> 24 == 0x7f;
        String id = own ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + id + " \"" + ((TextView) view).getText() + "\"");
        } else if (own) {
            System.out.println(indent + view.getClass().getSimpleName() + id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
