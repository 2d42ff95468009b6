/*
 * Runs the whole startup path as the launcher would, printing the log and each screen through
 * show(). Along the way it checks the network constants filled at launch, the logon URL carrying
 * the SDK session id and app version, the progress text and loading tips, the five-page guide, and
 * the game page. A second launch then checks that the finished guide is not shown again.
 */
package com.vc.mm.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vc.component.Constants;
import com.vc.component.GuidePagerView;

import cn.uc.gamesdk.UCGameSDK;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (README) and job 1, launch and login: runs the app from its launcher,
 * printing the app's log and what each screen shows.
 */
public class LaunchTest extends AppTestBase {

    @Test
    public void launchesLogsInAndLoadsTheGame() throws Exception {
        // Sends Robolectric's captured app log to standard output, so a run prints it.
        ShadowLog.stream = System.out;
        launch();
        show("logged in, game loading", main);

        // The constants are filled at launch from the fake server: the domain points at its host,
        // chat goes to loopback, and the share app ids are the server's values.
        assertEquals("http://" + server.host() + "/mobile", Constants.NetworkConfig.domain);
        assertEquals("127.0.0.1", Constants.NetworkConfig.chatHost);
        assertEquals(server.sinaId, Constants.NetworkConfig.WB);
        assertEquals(server.weixinId, Constants.NetworkConfig.WX);
        assertEquals(Constants.NetworkConfig.domain + "/platform/uc/do_logon.ngi?sid=" + UCGameSDK.defaultSDK().getSid()
                + "&appVer=" + main.getString(R.string.app_ver), shadowOf(webView()).getLastLoadedUrl());
        assertEquals(View.GONE, main.findViewById(R.id.loginLayer).getVisibility());

        LoadingProgress progress = (LoadingProgress) main.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Progress 37, fed through the chrome client, shows as the text "37%".
        shadowOf(webView()).getWebChromeClient().onProgressChanged(webView(), 37);
        assertEquals("37%", ReflectionHelpers.getField(progress, "text"));
        List<String> tips = Arrays.asList(read(main.getAssets().open("loadingtxt.txt")).split("\n"));
        TextView tip = (TextView) main.findViewById(R.id.showloadingtxt);
        // A tip is picked at run time, so the test waits until the label shows any line of
        // loadingtxt.txt.
        waitFor("a loading tip", () -> tips.contains(tip.getText().toString()));

        LinearLayout stage = main.getStageLayout();
        assertTrue(stage.getChildAt(0) instanceof GuidePagerView);
        // Each click advances one guide page; after the fifth, the guide removes itself and leaves
        // the stage empty.
        for (int page = 1; page <= 5; page++) {
            stage.getChildAt(0).performClick();
        }
        assertEquals(0, stage.getChildCount());

        String role = openGamePage();
        idleFor(1000);
        show("game page finished", main);
        System.out.println("game page: " + role);

        controller.pause().stop().destroy();
        launch();
        show("second run", main);
        assertEquals(0, main.getStageLayout().getChildCount());
    }
}
