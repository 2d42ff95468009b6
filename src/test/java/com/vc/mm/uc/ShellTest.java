/*
 * Tests the main activity's shell around the game page: an offline start, the login layer and
 * options menu, the back key, what opening the game page sets up, and WebView load errors. Before
 * each test the SDK's float and user-center flags are reset; they live on the shared default SDK
 * and in a static field, so one test's state could otherwise satisfy another's check. The helpers
 * read those flags by reflection, wait for a new login, and start the app with no active network
 * to bring up the disconnect dialog.
 */
package com.vc.mm.uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.uc.gamesdk.UCGameSDK;

import com.vc.mm.chat.util.ChatService;
import com.vc.mm.uc.push.PushService;
import com.vc.platform.UC;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ShellTest extends AppTestBase {

    @Before
    public void resetSdk() {
        ReflectionHelpers.setStaticField(UC.class, "isFloat", false);
        for (String f : new String[] {"userCenterEntered", "floatButtonCreated", "floatButtonShown"}) {
            ReflectionHelpers.setField(sdk(), f, false);
        }
    }

    private static UCGameSDK sdk() {
        return UCGameSDK.defaultSDK();
    }

    /**
     * Unboxes the named Boolean field of the default SDK; a missing field makes reflection throw.
     */
    private static boolean flag(String field) {
        return ReflectionHelpers.<Boolean>getField(sdk(), field);
    }

    private String url() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    /**
     * Records the current session id, runs the action, then waits until the id has changed and the
     * last loaded URL ends with the new sid and app version; a changed id without that reload
     * keeps the wait going.
     */
    private void reLogin(Runnable action) throws Exception {
        String sid = sdk().getSid();
        action.run();
        waitFor("a new login", () -> !sid.equals(sdk().getSid())
                && url().endsWith("sid=" + sdk().getSid() + "&appVer=" + main.getString(R.string.app_ver)));
    }

    /**
     * idleFor(0) runs whatever the click posted to the main looper before the caller checks the
     * results.
     */
    private static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idleFor(0);
    }

    /**
     * With no active network, the splash screen is given 1500 ms to start MainActivity, which is
     * then built from that intent and must show the disconnect dialog.
     */
    private AlertDialog offline() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.setupActivity(SplashScreen.class);
        idleFor(1500);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        main = controller.get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(main.getString(R.string.network_disconnect_title), shadowOf(d).getTitle());
        assertEquals(main.getString(R.string.network_disconnect_message), shadowOf(d).getMessage());
        return d;
    }

    @Test
    public void noNetwork() throws Exception {
        // Counted so the test can show that cancelling starts no new session.
        int sessions = server.sessions().size();
        AlertDialog d = offline();
        // Positive opens the system settings; neutral only dismisses the dialog, loading no URL
        // and starting no login.
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        controller.pause().stop().destroy();
        d = offline();
        click(d, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(d.isShowing());
        assertNull(url());
        assertFalse(main.getLoginProgressDialog().isShowing());
        assertEquals(sessions, server.sessions().size());
    }

    /**
     * Selects every item whose title matches the resource string; a title not found in the menu is
     * skipped without error.
     */
    private void select(RoboMenu menu, int title) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(main.getString(title))) {
                main.onOptionsItemSelected(menu.getItem(i));
            }
        }
    }

    @Test
    public void loginLayerAndMenu() throws Exception {
        launch();
        // Tapping the login layer logs in again with a new session.
        reLogin(() -> view(R.id.loginLayer).performClick());
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        select(menu, R.string.user_center);
        assertTrue(flag("userCenterEntered"));

        // Showing the guide loading layer first lets the refresh check below see the image switch
        // to the plain loading background.
        main.javaScriptConnector.showLoadingLayer();
        openGamePage();
        idleFor(1000);
        assertEquals(View.GONE, view(R.id.progressLayer).getVisibility());
        // Refresh shows the loading layer again and reloads the page through script, not by
        // loading the URL anew.
        select(menu, R.string.refresh);
        assertEquals(View.VISIBLE, view(R.id.progressLayer).getVisibility());
        ImageView image = (ImageView) view(R.id.progressImage);
        assertEquals(R.drawable.ui_splash_loading_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("javascript:window.location.reload()", url());

        // Logout shows the login layer and then logs in again, after which the layer is hidden.
        reLogin(() -> {
            select(menu, R.string.logout);
            assertEquals(View.VISIBLE, view(R.id.loginLayer).getVisibility());
        });
        assertEquals(View.GONE, view(R.id.loginLayer).getVisibility());
        select(menu, R.string.exit);
        assertTrue(main.isFinishing());
    }

    private void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwice() throws Exception {
        launch();
        // After a 1501 ms pause, the second back again shows the exit tip instead of exiting,
        // which makes two toasts; a third back right after it finishes the activity.
        back();
        Thread.sleep(1501);
        back();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void gamePage() throws Exception {
        launch();
        openGamePage();
        // Opening the game page connects the chat socket to the fake server, shows the progress
        // layer and hides it after a second, creates and shows the float button, starts
        // PushService, and stores the page cookie in PUSH_INFO.
        waitFor("the chat socket", () -> ChatService.receiveClient.getSocket() != null
                && ChatService.receiveClient.getSocket().isConnected() && server.chatClients() > 0);
        assertEquals(View.VISIBLE, view(R.id.progressLayer).getVisibility());
        idleFor(1000);
        assertEquals(View.GONE, view(R.id.progressLayer).getVisibility());
        assertTrue(flag("floatButtonCreated") && flag("floatButtonShown"));
        assertEquals(PushService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(main.getCookie(), main.getSharedPreferences("PUSH_INFO", 0).getString("cookie", null));
    }

    @Test
    public void pageError() throws Exception {
        launch();
        String logon = url();
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            // Error code -2 is reported for the current URL; retry reloads the logon URL, while
            // cancel leaves the empty string as the last loaded URL.
            shadowOf(webView()).getWebViewClient().onReceivedError(webView(), -2, "net", url());
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.tips), shadowOf(d).getTitle());
            assertEquals(main.getString(R.string.network_disconnect), shadowOf(d).getMessage());
            assertEquals(main.getString(R.string.btn_retry), d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            assertEquals(main.getString(R.string.btn_cancel), d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
            click(d, button);
            assertFalse(d.isShowing());
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE ? "" : logon, url());
        }
    }
}
