/*
 * Tests sharing from the page. Each test calls the bridge's share with a JSON request naming a
 * platform, link, comment, image URL on the fake server and callback name, follows that platform's
 * flow, and checks the script call javascript:cb({...}) reporting ret, retMsg and platform back to
 * the page. QQ answers directly, WeChat goes through a chooser dialog and WXEntryActivity, and
 * Weibo goes through ShareActivity, whose result is handed back to the main activity. Tokens are
 * kept in the MMSG preferences, and shares made while the activity is paused are ignored.
 */
package com.vc.mm.uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.vc.component.AccessToken;
import com.vc.component.AccessTokenKeeper;
import com.vc.mm.uc.wxapi.WXEntryActivity;
import com.vc.platform.OpenAPIConnector;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sharing to QQ, WeChat and Weibo, from Shell.share to the page's callback. */
public class ShareTest extends AppTestBase {
    static final String URL = "http://game.example/s";

    void share(String platform, String comment) throws Exception {
        share(platform, comment, "/anything.png");
    }

    void share(String platform, String comment, String image) throws Exception {
        // Loading about:blank first means url() shows only what this share loads, so answered
        // waits for a fresh callback and not an old one.
        webView().loadUrl("about:blank");
        main.javaScriptConnector.share(new JSONObject().put("platform", platform).put("url", URL).put("comment", comment)
                .put("images", "http://" + server.host() + image).put("callback", "cb").toString());
    }

    String url() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /**
     * With org.json, putting a null message removes the key, so answered(0, null, ...) expects no
     * retMsg in the callback.
     */
    void answered(int ret, String msg, String platform) throws Exception {
        waitFor("the callback", () -> url().startsWith("javascript:cb("));
        assertEquals("javascript:cb(" + new JSONObject().put("ret", ret).put("retMsg", msg).put("platform", platform) + ")", url());
    }

    SharedPreferences pref() {
        return main.getSharedPreferences("MMSG", 0);
    }

    @Test
    public void qq() throws Exception {
        launch();
        assertNull(pref().getString("token_qq", null));
        // The first share logs in, stores the token and open id, and reports ret 0 with an empty
        // message.
        share("qq", "hi");
        answered(0, "", "qq");
        assertEquals("分享成功～", ShadowToast.getTextOfLatestToast());
        assertNotNull(pref().getString("token_qq", null));
        assertNotNull(pref().getString("openID_qq", null));
        // A comment of only whitespace is refused with ret -1.
        share("qq", " ");
        answered(-1, "con is blank", "qq");
    }

    @Test
    public void keptToken() throws Exception {
        launch();
        share("qq", "hi");
        answered(0, "", "qq");
        String token = pref().getString("token_qq", null);
        // After a restart, the second share reuses the stored QQ token instead of getting a new
        // one.
        controller.pause().stop().destroy();
        launch();
        share("qq", "hi");
        answered(0, "", "qq");
        assertEquals(token, pref().getString("token_qq", null));
        // A Weibo token with expiry "2" is valid at first and becomes invalid once that short span
        // passes.
        AccessTokenKeeper.keepAccessToken(main, new AccessToken("t", "2", "weibo"));
        assertTrue(AccessTokenKeeper.readAccessToken(main, "weibo").isSessionValid());
        waitFor("the token's expiry", () -> !AccessTokenKeeper.readAccessToken(main, "weibo").isSessionValid());
    }

    @Test
    public void weixin() throws Exception {
        launch();
        // Wraps the WeChat API in a proxy that records each sendReq argument and forwards every
        // call to the real api, so the requests built for each scene can be inspected.
        IWXAPI api = ReflectionHelpers.getField(OpenAPIConnector.openAPIWX, "api");
        List<Object> sent = new ArrayList<>();
        ReflectionHelpers.setField(OpenAPIConnector.openAPIWX, "api", Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (p, m, a) -> {
                    if (m.getName().equals("sendReq")) sent.add(a[0]);
                    return m.invoke(api, a);
                }));
        // The loop index is both the chooser item clicked and the expected scene, so item 0 maps
        // to scene 0 and item 1 to scene 1.
        for (int scene = 0; scene < 2; scene++) {
            share("weixin", "hi");
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.share_to_weixin), shadowOf(d).getTitle());
            assertArrayEquals(main.getResources().getStringArray(R.array.share_to_weixin_item), shadowOf(d).getItems());
            shadowOf(d).clickOnItem(scene);
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(scene);
            assertEquals(scene, req.scene);
            WXMediaMessage msg = req.message;
            assertEquals(URL, msg.mediaObject.webpageUrl);
            assertEquals(OpenAPIConnector.shareData.getString("title"), msg.title);
            assertEquals("hi", msg.description);
            // The shared image arrives as a 150 by 150 thumbnail.
            Bitmap thumb = BitmapFactory.decodeByteArray(msg.thumbData, 0, msg.thumbData.length);
            assertEquals(150, thumb.getWidth());
            assertEquals(150, thumb.getHeight());
            // WXEntryActivity, started by the share, delivers the reply; with no error code it
            // reports ret 0 and no retMsg.
            Robolectric.buildActivity(WXEntryActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            answered(0, null, "weixin");
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
        // This URL is not an image, so sending fails with a toast and no activity is started.
        share("weixin", "hi", "/uc/product.php"); // not an image
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享失败,请稍候再试～", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void weixinAnswers() throws Exception {
        launch();
        share("weixin", "hi");
        // Each pair is a WeChat error code and the ret the page should get: -2 gives 1, -4 gives
        // -1 and -3 gives -9527.
        int[][] codes = {{-2, 1}, {-4, -1}, {-3, -9527}};
        for (int[] c : codes) {
            webView().loadUrl("about:blank");
            Robolectric.buildActivity(WXEntryActivity.class, new Intent(main, WXEntryActivity.class)
                    .putExtra(WXApiImpl.EXTRA_ERRCODE, c[0]).putExtra(WXApiImpl.EXTRA_ERRSTR, "e")).setup();
            answered(c[1], "e", "weixin");
        }
        // Over the three replies only one toast appears in all.
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * The test waits for the started intent because it can arrive after share returns; the
     * ShareActivity is then built from that intent.
     */
    ShareActivity weibo(String comment) throws Exception {
        share("weibo", comment);
        waitFor("ShareActivity", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, i).setup().get();
    }

    /**
     * Clicks a button, waits for the activity to finish, then hands its result code and data to
     * the main activity, as onActivityResult would receive them.
     */
    void send(ShareActivity a, int button) throws Exception {
        a.findViewById(button).performClick();
        waitFor("ShareActivity's result", a::isFinishing);
        shadowOf(main).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    @Test
    public void weibo() throws Exception {
        launch();
        assertNull(pref().getString("token_weibo", null));
        ShareActivity a = weibo("hi");
        // The token passed in the intent is the one just stored.
        assertEquals(pref().getString("token_weibo", null), a.getIntent().getStringExtra(ShareActivity.EXTRA_ACCESS_TOKEN));
        assertNotNull(pref().getString("token_weibo", null));
        // The editor is prefilled with the comment, a space and the link.
        assertEquals("hi " + URL, ((EditText) a.findViewById(R.id.weibosdk_etEdit)).getText().toString());
        send(a, R.id.weibosdk_btnSend);
        answered(0, "", "weibo");
    }

    @Test
    public void weiboFails() throws Exception {
        launch();
        // The editor then holds 140 characters, a space and the 21-character link, 162 in all; the
        // page gets ret -1 and a failure toast is shown.
        ShareActivity a = weibo("x".repeat(140));
        send(a, R.id.weibosdk_btnSend);
        answered(-1, "text over 140 characters", "weibo");
        assertEquals(main.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
        // Closing instead of sending reports ret 1.
        send(weibo("hi"), R.id.weibosdk_btnClose);
        answered(1, "", "weibo");
    }

    @Test
    public void notInBackground() throws Exception {
        launch();
        // Kept so the test can show that no new dialog appears while paused.
        Dialog shown = ShadowDialog.getLatestDialog();
        // While paused, none of the three platforms reacts: no dialog, no activity, no callback
        // and no stored token; after resume, a share works again.
        controller.pause();
        share("qq", "hi");
        share("weixin", "hi");
        share("weibo", "hi");
        idleFor(1000);
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("about:blank", url());
        assertNull(pref().getString("token_qq", null));
        controller.resume();
        share("qq", "hi");
        answered(0, "", "qq");
    }
}
