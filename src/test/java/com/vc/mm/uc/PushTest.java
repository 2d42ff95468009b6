/*
 * Starts PushService under Robolectric, lets its background thread make passes, and checks the
 * notifications and the PUSH_INFO preferences. The thread sleeps between passes, so wake
 * interrupts it, waits until it has logged again and returned to a timed wait, and then idles the
 * main looper so anything the pass posted there runs. The first test shows that a push comes only
 * once the game has been left; the second points the config request at a server that answers with
 * an empty body.
 */
package com.vc.mm.uc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.vc.mm.uc.push.PushEntity;
import com.vc.mm.uc.push.PushKeeper;
import com.vc.mm.uc.push.PushService;

import gameserver.GameServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job: push notifications. PushService reads the real clock here (app code is not instrumented),
 * so real time passes; its thread's five-hour sleep is ended by waking it.
 */
public class PushTest extends AppTestBase {

    /** Ends the thread's sleep and waits for its next pass (each pass logs) to finish. */
    private static void wake(Thread t) throws Exception {
        // Counted before the interrupt, so the wait can tell a new pass from earlier log lines.
        int logs = ShadowLog.getLogsForTag("PushService").size();
        t.interrupt();
        // Both conditions are needed: the thread is already in TIMED_WAITING before the interrupt
        // takes effect, and a new log line alone may appear mid-pass.
        waitFor("a pass of the push thread", () -> ShadowLog.getLogsForTag("PushService").size() > logs
                && t.getState() == Thread.State.TIMED_WAITING);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushesOnceTheGameIsLeft() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // config kept by an earlier run: one second after leaving, quiet band twelve hours away
        PushEntity kept = new PushEntity();
        // The hour is shifted by twelve, wrapped into 0 to 23 and multiplied by 100; at 15:xx this
        // gives 300, and with end 359 the kept band spans 300 to 359.
        int away = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24 * 100;
        kept.setExitInterval(1000);
        kept.setStartTime(away);
        kept.setEndTime(away + 59);
        new PushKeeper(app).setConfiguration(kept);
        PushService.runningGame = false;

        GameServer.Session s = enterGame();
        // The server session answers with a band of 0 to 2359 and zero cooldowns; these replace
        // the kept config, as the check on "0 2359 0" shows later.
        s.bandStart = 0;
        s.bandEnd = 2359;
        s.firstCD = s.xCD = s.yCD = 0;
        // Built from the service intent the activity started, as the system would start it.
        ServiceController<PushService> service = Robolectric
                .buildService(PushService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        Thread t = ReflectionHelpers.getField(service.get(), "myThread");
        try {
            waitFor("the push thread", () -> t.getState() == Thread.State.TIMED_WAITING);
            SharedPreferences info = app.getSharedPreferences("PUSH_INFO", 0);
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            ShadowNotificationManager bar = shadowOf(nm);
            // While the game is in front, a pass pushes nothing; after the activity is destroyed
            // the next pass still pushes nothing but stores pushMsgTime as 0.
            wake(t);
            assertEquals(0, bar.size());
            controller.pause().stop().destroy();
            wake(t);
            assertEquals(0, bar.size());
            assertEquals(0, info.getLong("pushMsgTime", -1));

            // Real time must pass here, because the service reads the real clock.
            Thread.sleep(1000);
            wake(t);
            Notification n = bar.getNotification(0);
            assertEquals(s.pushMsg, n.tickerText.toString());
            assertEquals(R.layout.push_notification, n.contentView.getLayoutId());
            assertEquals(SplashScreen.class.getName(),
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
            assertEquals("0 2359 0", info.getInt("startTime", -1) + " " + info.getInt("endTime", -1) + " "
                    + info.getLong("exitInterval", -1));
            assertTrue(info.getLong("pushMsgTime", 0) > 0);

            // Once the notification is cleared, the next pass posts none and stores a positive
            // currentDeferTime instead.
            nm.cancelAll();
            wake(t);
            assertEquals(0, bar.size());
            assertTrue(info.getLong("currentDeferTime", 0) > 0);
        } finally {
            // Destroying the service and interrupting its thread keeps the sleeping thread from
            // running on past the test.
            service.destroy();
            t.interrupt();
        }
    }

    @Test
    public void blankConfigAndSecondStart() throws Exception {
        // A loopback server on a free port that answers every path with status 200 and no body.
        HttpServer blank = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        blank.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        blank.start();
        // Only the proxy port property is changed here; the service's config request is expected
        // to reach this server and get the empty body.
        System.setProperty("http.proxyPort", String.valueOf(blank.getAddress().getPort()));
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        Thread config = ReflectionHelpers.getField(service.get(), "pushInitThread");
        Thread t = ReflectionHelpers.getField(service.get(), "myThread");
        try {
            waitFor("the push thread", () -> t.getState() == Thread.State.TIMED_WAITING);
            waitFor("the config thread's end", () -> config.getState() == Thread.State.TERMINATED);
            // A second start command after the config thread has ended must not throw; that is the
            // whole check.
            service.startCommand(0, 2);
        } finally {
            service.destroy();
            t.interrupt();
            blank.stop(0);
        }
    }
}
