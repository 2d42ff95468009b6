/*
 * Robolectric tests drive the page bridge that MainActivity exposes as javaScriptConnector. They
 * call its methods directly, as the page's script would, and check the effects on preferences,
 * views, the WebView shadow, SoundPlayer's static music player and sound pool, and the fake
 * server's order list. Every test starts the app through launch() or enterGame() before reading
 * shell, which stays null until then. SoundPlayer keeps its state in static fields, so isSound is
 * reset before each test, and the payment test swaps the SDK's static instance and restores it
 * afterwards.
 */
package com.vc.mm.uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.vc.component.JavaScriptConnector;
import com.vc.component.Setting;
import com.vc.component.SoundPlayer;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** Jobs: the page's bridge (Shell), payment, music and effects. */
public class BridgeTest extends AppTestBase {
    private JavaScriptConnector shell;

    /**
     * Static fields outlive a single test in the same JVM, so an isSound left false by one test
     * would otherwise leak into the next.
     */
    @Before
    public void newProcess() {
        // a new process starts with effects on
        ReflectionHelpers.setStaticField(SoundPlayer.class, "isSound", true);
    }

    /**
     * Read through reflection rather than held, because turning music back on can put a different
     * player in this static field.
     */
    private MediaPlayer music() {
        return ReflectionHelpers.getStaticField(SoundPlayer.class, "music");
    }

    /**
     * Encodes getSetting's JSON as its key count, a colon and one digit per flag in this fixed
     * order; for example, music on, sound off, guide off, push on and animate on gives "5:10011".
     * A missing key makes getBoolean throw.
     */
    private String settings() throws Exception {
        JSONObject s = new JSONObject(shell.getSetting());
        String r = s.length() + ":";
        for (String k : new String[] {"isMusic", "isSound", "isGuide", "isPushMsg", "isAnimate"}) {
            r += s.getBoolean(k) ? 1 : 0;
        }
        return r;
    }

    @Test
    public void settingsFlipAndKeep() throws Exception {
        // an earlier run turned sounds off
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
                .putBoolean("isSound", false).commit();
        launch();
        shell = main.javaScriptConnector;
        // Only isSound was written before launch, so its 0 here comes from the kept preference.
        assertEquals("5:10011", settings());
        // Each setter flips its flag and returns the new value; turning music off also stops the
        // player.
        assertFalse(shell.setIsMusic());
        assertFalse(music().isPlaying());
        assertTrue(shell.setIsSound());
        assertFalse(shell.setIsAnimate());
        assertFalse(shell.setIsPushMsg());
        // A fresh Setting rereads the stored flags, so this proves the four toggles were written
        // out. 01000 is each toggled flag inverted from 10011, with guide unchanged at 0.
        new Setting(main); // reads back what was kept
        assertEquals("5:01000", settings());
        // The stopped player is kept so the test can show that turning music on replaces it: the
        // old one ends in state END, while the field now holds one that plays.
        MediaPlayer stopped = music();
        assertTrue(shell.setIsMusic());
        assertTrue(music().isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
    }

    @Test
    public void pageServices() throws Exception {
        enterGame();
        shell = main.javaScriptConnector;
        assertEquals(main.getString(R.string.app_ver), shell.getVersion());
        shell.openURL("example.com/news");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/news", view.getDataString());

        // Seeds one nested entry under the app's database/localstorage directory, so clearCache
        // has something to delete; the whole tree must be gone afterwards and the WebView cache
        // cleared with its disk files.
        File store = new File(main.getDir("database", Context.MODE_PRIVATE), "localstorage");
        assertTrue(new File(store, "http_game_0.localstorage").mkdirs());
        assertTrue(shell.clearCache());
        assertFalse(store.exists());
        assertTrue(shadowOf(webView()).didClearCacheIncludeDiskFiles());

        View layer = main.findViewById(R.id.progressLayer);
        assertEquals(View.GONE, layer.getVisibility());
        // showLoadingLayer uses the guide background image, not the plain loading image that
        // refresh shows.
        shell.showLoadingLayer();
        assertEquals(View.VISIBLE, layer.getVisibility());
        ImageView image = main.findViewById(R.id.progressImage);
        assertEquals(R.drawable.ui_splash_loading_guide_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void animation() throws Exception {
        launch();
        shell = main.javaScriptConnector;
        View layer = main.findViewById(R.id.animateLayer);
        ShadowVideoView video = shadowOf((android.widget.VideoView) main.findViewById(R.id.animationView));
        // The clip name selects a raw resource, which is played in the VideoView through an
        // android.resource URI; the call answers the string "true".
        assertEquals("true", shell.animation("{name:'soul'}"));
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals("android.resource://com.vc.mm.uc/" + R.raw.soul, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Both completion and error hide the layer again, so a failed clip does not leave the
        // overlay over the page.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, layer.getVisibility());
        shell.animation("{name:'enhance'}");
        assertEquals("android.resource://com.vc.mm.uc/" + R.raw.enhance, video.getVideoURIString());
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.GONE, layer.getVisibility());

        // With animations off, animation answers "false" and the layer stays hidden, yet the stage
        // is made clickable, and it only stops being clickable after 900 ms of idle time.
        shell.setIsAnimate();
        assertEquals("false", shell.animation("{name:'soul'}"));
        assertEquals(View.GONE, layer.getVisibility());
        assertTrue(main.getStageLayout().isClickable());
        idleFor(900);
        assertFalse(main.getStageLayout().isClickable());
    }

    @Test
    public void musicAndEffects() throws Exception {
        launch();
        shell = main.javaScriptConnector;
        // Music starts with launch and follows the activity's lifecycle: pause stops it and resume
        // plays it again.
        assertTrue(music().isPlaying());
        controller.pause();
        assertFalse(music().isPlaying());
        controller.resume();
        assertTrue(music().isPlaying());

        // wasResourcePlayed matches by raw resource id, so each check names the clip's R.raw
        // value.
        ShadowSoundPool pool = shadowOf((android.media.SoundPool) ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool"));
        assertEquals("true", shell.playSound("{name:'click'}"));
        assertTrue(pool.wasResourcePlayed(R.raw.click));
        // setIsSound toggles, so from the on state set in newProcess the first call turns effects
        // off, making playSound answer "false" and play nothing, and the second call turns them
        // back on.
        shell.setIsSound();
        assertEquals("false", shell.playSound("{name:'tasksound'}"));
        assertFalse(pool.wasResourcePlayed(R.raw.tasksound));
        shell.setIsSound();
        assertEquals("true", shell.playSound("{name:'tasksound'}"));
        assertTrue(pool.wasResourcePlayed(R.raw.tasksound));
    }

    @Test
    public void payment() throws Exception {
        launch();
        shell = main.javaScriptConnector;
        // Cleared so that the emptiness check below reflects only this test's calls.
        server.orders.clear();
        String pay = "{roleId:'10001',platformId:'7',amount:'6'}";
        String page = shadowOf(webView()).getLastLoadedUrl();
        // With the default SDK the call still answers "true", but no order reaches the server and
        // the page is not sent anything; the order comes from the SDK's pay callback.
        assertEquals("true", shell.payment(pay));
        idleFor(100);
        assertTrue(server.orders.isEmpty());
        assertEquals(page, shadowOf(webView()).getLastLoadedUrl());

        UCGameSDK stand = UCGameSDK.defaultSDK();
        // The replacement pay reports a success built from PaymentInfo's float amount and then a
        // failure code of -500. The checks below read the first order and the last page call.
        ReflectionHelpers.setStaticField(UCGameSDK.class, "instance", new UCGameSDK() {
            @Override
            public void pay(Context c, PaymentInfo info, UCCallbackListener<OrderInfo> l) {
                float amount = ReflectionHelpers.getField(info, "amount");
                l.callback(0, new OrderInfo("UC42", amount, 3, "alipay"));
                l.callback(-500, null);
            }
        });
        try {
            shell.payment(pay);
            idleFor(100);
            waitFor("the order", () -> !server.orders.isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(UCGameSDK.class, "instance", stand);
        }
        // The order joins the page's roleId and platformId with the SDK's order id, amount ("6"
        // becomes 6.0), pay way code and pay way name; the page then hears of it through
        // rechargeTips.
        assertEquals("{roleId=10001, platformId=7, orderId=UC42, amount=6.0, payWay=3, payWayName=alipay}",
                server.orders.get(0).toString());
        assertEquals("javascript:MM.Com.Router.rechargeTips({amount:6.0, ordered:\"UC42\"});",
                shadowOf(webView()).getLastLoadedUrl());
    }
}
