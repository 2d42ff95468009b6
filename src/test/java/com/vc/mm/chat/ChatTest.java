package com.vc.mm.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.vc.component.Constants.ChatConfig;
import com.vc.component.Constants.NetworkConfig;
import com.vc.mm.chat.entity.ChatMsgEntity;
import com.vc.mm.chat.util.ChatMsgWorldManager;
import com.vc.mm.chat.util.ChatService;
import com.vc.mm.entity.RoleStatusEntity;
import com.vc.mm.uc.AppTestBase;
import com.vc.mm.uc.MainActivity;
import com.vc.mm.uc.R;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ChatTest extends AppTestBase {
    private Object flags;
    private ActivityController<ChatMainActivity> chat;

    /**
     * Saves the real FEATURE_FLAGS object so restore can put it back, then installs a fake with
     * the sandbox-activity SDK-based context flag turned off.
     */
    @Before
    public void noSandboxContext() {
        flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        FakeFeatureFlagsImpl f = new FakeFeatureFlagsImpl();
        f.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", f);
    }

    /**
     * Destroys the chat activity while the fake flags are still in place, then restores the saved
     * ones; the static role entity is reset because framing and storeWindows set it directly.
     */
    @After
    public void restore() {
        close();
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        MainActivity.roleStatusEntity = null;
    }

    /** The page opens the chat; the activity MainActivity started is built (created only). */
    private ChatMainActivity start() {
        // Only one chat controller lives at a time; getNextStartedActivity takes the intent off
        // Robolectric's queue, so each start needs a fresh initChat call.
        close();
        main.javaScriptConnector.initChat("{}");
        chat = Robolectric.buildActivity(ChatMainActivity.class, shadowOf(main).getNextStartedActivity()).create();
        return chat.get();
    }

    private ChatRoomWorldActivity open() {
        start();
        chat.start().postCreate(null).resume().visible();
        // The world room is embedded in ChatMainActivity, so the test reaches it through the
        // static self it sets.
        return ChatRoomWorldActivity.self;
    }

    private void close() {
        if (chat != null) {
            chat.pause().stop().destroy();
            chat = null;
        }
    }

    private static void menu(ChatMainActivity a, int title) {
        // Builds a fresh menu through onCreateOptionsMenu and selects every item whose title
        // matches the string resource; if none matches, nothing happens.
        RoboMenu m = new RoboMenu(a);
        a.onCreateOptionsMenu(m);
        for (int i = 0; i < m.size(); i++) {
            if (m.getItem(i).getTitle().equals(a.getString(title))) {
                a.onOptionsItemSelected(m.getItem(i));
            }
        }
    }

    /** Waits until the server holds this app's chat socket. */
    @SuppressWarnings("unchecked")
    private void connected() throws Exception {
        // On the server side an accepted socket's getPort is the client's local port, so a match
        // means this app's chat socket, not just any connection, has been accepted.
        waitFor("chat socket", () -> {
            Socket s = ChatService.receiveClient.getSocket();
            return s != null && ((List<Socket>) ReflectionHelpers.getField(server, "clients")).stream()
                    .anyMatch(c -> c.getPort() == s.getLocalPort());
        });
    }

    private static ListView list(ChatRoomWorldActivity w) {
        return (ListView) w.findViewById(R.id.msg_container);
    }

    /** A row as drawn: C, L or R for its layout's gravity, then its text. */
    private static String row(ListView list, int i) {
        // With a null convert view the adapter inflates a fresh row. Masking the gravity with 7
        // keeps the horizontal bits: CENTER_HORIZONTAL is 1 and maps to 'C', LEFT is 3 and maps to
        // 'L', RIGHT is 5 and maps to 'R'; 0, 2 and 4 give '?'.
        View v = list.getAdapter().getView(i, null, list);
        return "?C?L?R".charAt(((LinearLayout) v).getGravity() & 7) + ((TextView) v.findViewById(R.id.msg_text)).getText().toString();
    }

    private static String text(ChatRoomWorldActivity w, int a, int n, int b) {
        // For example, a count of 4 gives chat_speaker_01 + "4" + chat_speaker_02.
        return w.getString(a) + n + w.getString(b);
    }

    private void status(ChatRoomWorldActivity w, String expected) throws Exception {
        waitFor(expected, () -> expected.equals(w.getChatStatusText().getText().toString()));
    }

    private static String send(ChatRoomWorldActivity w, String msg) {
        // Clearing toasts first means the return value is a toast raised during this click, or
        // null; toasts from background threads arrive later and need waitFor.
        ShadowToast.reset();
        ((TextView) w.findViewById(R.id.message_field)).setText(msg);
        w.findViewById(R.id.btn_send).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last message went to the page over 5 s ago (the app reads the real clock). */
    private static void later() {
        ReflectionHelpers.setField(ChatService.receiveClient, "sendMsgToJsTime", 0L);
    }

    private String page() {
        // Calls into the page show up as javascript: URLs loaded into the WebView.
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /** Whether a live thread runs code of the class. */
    private static boolean running(Class<?> c) {
        // Looks for a frame of the class in every live thread's stack; tests use it to wait for
        // background work to end.
        return Thread.getAllStackTraces().values().stream()
                .anyMatch(stack -> Arrays.stream(stack).anyMatch(e -> e.getClassName().equals(c.getName())));
    }

    @Test
    public void chatScreen() throws Exception {
        // Without enterGame there is no role and no game page yet, so opening chat makes no socket
        // connection.
        launch(); // logged in, the game page not finished: no chat socket client yet
        ChatMainActivity a = start();
        ViewGroup box = (ViewGroup) a.findViewById(R.id.chat_tab_container);
        // The world room's window is the first child of the tab container, i.e. it is hosted
        // inside the tab activity.
        assertSame(ChatRoomWorldActivity.self.getWindow().getDecorView(), box.getChildAt(0));
        a.findViewById(R.id.chat_room_tab_guild).performClick();
        assertEquals("主公，此功能暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(ChatService.receiveClient.getSocket());
        // Only the Refresh menu item makes the client connect; connected then waits until the
        // server holds the socket.
        menu(a, R.string.refresh);
        connected();
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
        // A second start builds a new activity that is not finishing, so Back closed only the
        // first one.
        ChatMainActivity b = start();
        assertFalse(b.isFinishing());
        menu(b, R.string.chat_close);
        assertTrue(b.isFinishing());
    }

    @Test
    public void counts() throws Exception {
        GameServer.Session s = enterGame();
        // Four free messages left: the status uses the speaker_01/02 wording with 4.
        s.chatFreeNum = 4;
        ChatRoomWorldActivity w = open();
        status(w, text(w, R.string.chat_speaker_01, 4, R.string.chat_speaker_02));
        // After 1.5 s of main-looper time, the loading dialog is expected to be gone.
        idleFor(1500);
        waitFor("loading dialog gone", () -> !w.getInitProgressDialog().isShowing());

        // With no free messages and six items, the status switches to the speaker_03/04 wording
        // with 6.
        s.chatFreeNum = 0;
        s.chatItemNum = 6;
        ChatRoomWorldActivity items = open();
        status(items, text(items, R.string.chat_speaker_03, 6, R.string.chat_speaker_04));

        String domain = NetworkConfig.domain;
        // The domain is restored right after the failure is seen, so the later opens reach the
        // server again.
        NetworkConfig.domain = domain + "/gone"; // the server answers 404
        ChatRoomWorldActivity gone = open();
        waitFor("failure dialog", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        NetworkConfig.domain = domain;
        assertFalse(gone.getInitProgressDialog().isShowing());
        assertEquals(gone.getString(R.string.chat_init_failed), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

        // A cookie the server does not recognise also fails initialisation and shows the same
        // failure message.
        CookieManager.getInstance().setCookie(NetworkConfig.domain, GameServer.COOKIE + "=unknown");
        ChatRoomWorldActivity failed = open();
        waitFor("failure dialog", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(failed.getString(R.string.chat_init_failed), shadowOf(d).getMessage());
        // Records the thread whose looper the dialog's handler uses, i.e. the thread that built
        // the dialog, so the test can wait for it to end after the dialog is answered.
        Thread request = ReflectionHelpers.<Handler>getField(d, "mHandler").getLooper().getThread();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Robolectric's finish stops at the embedded activity; a device passes it to the group
        waitFor("chat closed", () -> failed.isFinishing());
        waitFor("the request thread's end", () -> !request.isAlive());
    }

    @Test
    public void sends() throws Exception {
        GameServer.Session s = enterGame();
        // Two free messages and one item: the sends below use up the free count first, then the
        // item.
        s.chatFreeNum = 2;
        s.chatItemNum = 1;
        ChatRoomWorldActivity w = open();
        status(w, text(w, R.string.chat_speaker_01, 2, R.string.chat_speaker_02));
        // Whitespace and line breaks alone are rejected with the input toast before anything is
        // sent.
        assertEquals(w.getString(R.string.chat_input_toast), send(w, " \n "));
        // The server records this as "abc" (see the final assertion): the asterisks and the CR/LF
        // are gone.
        send(w, "a*b\r\nc*");
        status(w, text(w, R.string.chat_speaker_01, 1, R.string.chat_speaker_02));
        // A second send right after the first is rejected by the time limit.
        assertEquals(w.getString(R.string.chat_input_toast_time), send(w, "d"));
        ReflectionHelpers.setStaticField(ChatRoomWorldActivity.class, "sendTime", 0L); // 15 s on (app reads the real clock)
        send(w, "d");
        // With the free count spent, the status shows the one item left.
        status(w, text(w, R.string.chat_speaker_03, 1, R.string.chat_speaker_04));
        String domain = NetworkConfig.domain;
        // Points the domain at port 1 on the local host so the request fails and the disconnect
        // toast appears.
        NetworkConfig.domain = domain.replace(server.host(), "127.0.0.1:1"); // nothing answers
        send(w, "x");
        String offline = w.getString(R.string.network_disconnect);
        waitFor(offline, () -> offline.equals(ShadowToast.getTextOfLatestToast()));
        NetworkConfig.domain = domain;
        // The server now refuses, which shows chat_tip; the send after that fails at once with
        // chat_send_failed.
        s.chatItemNum = 0; // spent elsewhere: the server refuses
        send(w, "e");
        String tip = w.getString(R.string.chat_tip);
        waitFor(tip, () -> tip.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(w.getString(R.string.chat_send_failed), send(w, "f"));
        List<String> sent = new ArrayList<String>();
        // Each recorded message holds the role id at index 1 and the text at index 3; only "abc"
        // and "d" from this role reached the server.
        for (String[] m : server.messages.toArray(new String[0][])) {
            if (m[1].equals(s.roleId)) {
                sent.add(m[3]);
            }
        }
        assertEquals(Arrays.asList("abc", "d"), sent);
        waitFor("the send threads' end", () -> !running(ChatHttpSendMsg.class));
    }

    @Test
    public void leftEarly() throws Exception {
        launch();
        ChatRoomWorldActivity w = open();
        // Waits for the history thread to end, so the message below is the only work left for the
        // handler.
        Thread load = ReflectionHelpers.getField(w, "loadMsgThread");
        waitFor("the history thread's end", () -> load.getState() == Thread.State.TERMINATED);
        chat.pause().resume();
        Handler refresh = ReflectionHelpers.getField(w, "refreshWorld");
        close(); // the screen is left before the history arrives
        // Delivers a message to the handler after the activity is destroyed; the test passes if
        // idling the main looper handles it without throwing.
        refresh.sendEmptyMessage(7);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receives() throws Exception {
        GameServer.Session s = enterGame();
        ListView list = list(open());
        connected();
        // Pipes inside the text must arrive intact: the row and the JSON sent to the page both
        // keep "a|b||c".
        server.broadcast(1, "1", "某人", "a|b||c");
        // Two rows: the first message is preceded by a centered date row in yyyy-MM-dd HH:mm:ss
        // form.
        waitFor("a row", () -> list.getCount() == 2);
        assertTrue(row(list, 0).matches("C\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("L[某人]:\na|b||c", row(list, 1));
        assertEquals("javascript:MM.Com.Router.chatMsg(\"{\\\"name\\\":\\\"某人\\\",\\\"msg\\\":\\\"a|b||c\\\"}\")", page());
        // 100 × "长" is 300 UTF-8 bytes, so the client must join several reads into one message.
        String own = "长".repeat(100); // longer than one read of the app's
        server.broadcast(2, s.roleId, s.name, own);
        waitFor("own row", () -> list.getCount() == 3);
        assertEquals("R[" + s.name + "]:\n" + own, row(list, 2));
        // The own message is drawn right-aligned, and the page's last call does not contain it.
        assertFalse(page().contains(own));
        later();
        // Three frames in one write must split into three rows; after later(), the page receives
        // m3.
        ByteArrayOutputStream three = new ByteArrayOutputStream();
        for (int i = 3; i <= 5; i++) {
            three.write(server.frame(i, "1", "乙", "m" + i));
        }
        server.sendRaw(three.toByteArray());
        waitFor("three rows", () -> list.getCount() == 6);
        assertEquals("L[乙]:\nm5", row(list, 5));
        assertTrue(page().contains("m3"));

        // Scrolled to the top, a new message shows the new-message toast; scrolled to the last
        // row, the next one scrolls into view with no toast.
        list.setSelection(0);
        idleFor(100);
        server.broadcast(6, "1", "乙", "m6");
        waitFor("m6", () -> list.getCount() == 7);
        assertEquals("主公～你有新的消息～", ShadowToast.getTextOfLatestToast());
        list.setSelection(6);
        idleFor(100);
        ShadowToast.reset();
        server.broadcast(7, "1", "乙", "m7");
        waitFor("m7", () -> list.getCount() == 8);
        idleFor(100);
        assertEquals(7, list.getLastVisiblePosition());
        assertNull(ShadowToast.getTextOfLatestToast());

        // While chat is closed, messages still become rows, but the page's last call stays the one
        // with m3; after openChat, m9 reaches the page.
        main.javaScriptConnector.closeChat("{}");
        later();
        server.broadcast(8, "1", "乙", "m8");
        waitFor("m8", () -> list.getCount() == 9);
        assertTrue(page().contains("m3"));
        main.javaScriptConnector.openChat("{}");
        server.broadcast(9, "1", "乙", "m9");
        waitFor("m9", () -> page().contains("m9"));
    }

    @Test
    public void history() throws Exception {
        GameServer.Session s = enterGame();
        ListView list = list(open());
        connected();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 55 messages, m0 to m54; only m54 carries this role's id and is drawn right-aligned.
        for (int i = 0; i < 55; i++) {
            out.write(server.frame(i, i == 54 ? s.roleId : "1", "乙", "m" + i));
        }
        server.sendRaw(out.toByteArray());
        waitFor("55 rows", () -> list.getCount() == 56);
        close();
        // Pausing MainActivity stores the pending messages; the list being empty marks that
        // storing is done.
        controller.pause();
        waitFor("stored", () -> ChatConfig.chatworldMsg.isEmpty());
        controller.resume();
        ListView again = list(open());
        server.broadcast(55, "1", "乙", "new");
        // The reopened list holds the last 50 stored messages, m5 to m54, plus "new": 51 rows.
        waitFor("51 rows", () -> again.getCount() == 51 && ChatConfig.chatShowMsg.get(50).getContent().equals("new"));
        assertEquals("L[乙]:\nm5", row(again, 0));
        assertEquals("R[乙]:\nm54", row(again, 49));
        close();
        // After the second pause the store holds m6 to m54 then "new", so index 49 of the query is
        // "new".
        controller.pause(); // one message pending
        waitFor("one stored", () -> ChatConfig.chatworldMsg.isEmpty());
        assertEquals("new", new ChatMsgWorldManager(main).query().get(49).getContent());
        controller.resume();
        ListView third = list(open());
        // The third open shows exactly those 50 stored rows, with m54 at 48 and "new" last.
        waitFor("50 rows", () -> third.getCount() == 50);
        assertEquals("R[乙]:\nm54", row(third, 48));
        assertEquals("L[乙]:\nnew", row(third, 49));
    }

    @Test
    public void framing() throws Exception {
        MainActivity.roleStatusEntity = new RoleStatusEntity("{\"roleId\":\"7\"}");
        // Calls the receive client directly with no page forwarding, so the only output is the
        // parsed messages in chatworldMsg.
        ChatReceiveClient.sendMsgToJS = false;
        ChatConfig.chatworldMsg.clear();
        ChatReceiveClient client = new ChatReceiveClient(RuntimeEnvironment.getApplication());
        int head = server.frame(1, "8", "主公", "").length;
        // 124 bytes long: the length's last byte is "|"
        client.chatMsg(server.frame(1, "8", "主公", "a".repeat(124 - head)));
        // split where a 200-byte read ends, before 0xaa, the last byte of "个"
        byte[] f = server.frame(2, "8", "主公", "b".repeat(198 - head) + "个c");
        assertEquals((byte) 0xaa, f[200]);
        client.chatMsg(Arrays.copyOf(f, 200));
        client.chatMsg(Arrays.copyOfRange(f, 200, f.length));
        // the header split, then the rest with a whole frame behind it
        byte[] g = server.frame(3, "8", "主公", "d");
        // The first three bytes carry only part of the header; the client must wait for the rest,
        // then parse two frames from one chunk.
        client.chatMsg(Arrays.copyOf(g, 3));
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        rest.write(g, 3, g.length - 3);
        rest.write(server.frame(4, "8", "主公", "e"));
        client.chatMsg(rest.toByteArray());
        List<String> got = new ArrayList<String>();
        for (ChatMsgEntity e : ChatConfig.chatworldMsg) {
            got.add(e.getName() + ":" + e.getContent());
        }
        assertEquals(Arrays.asList("主公:" + "a".repeat(124 - head), "主公:" + "b".repeat(198 - head) + "个c",
                "主公:d", "主公:e"), got);
    }

    @Test
    public void storeWindows() {
        MainActivity.roleStatusEntity = new RoleStatusEntity("{\"roleId\":\"7\"}");
        ChatMsgWorldManager db = new ChatMsgWorldManager(RuntimeEnvironment.getApplication());
        List<ChatMsgEntity> msgs = new ArrayList<ChatMsgEntity>();
        for (int i = 0; i < 90; i++) {
            ChatMsgEntity e = new ChatMsgEntity();
            e.setName("n");
            // Every fourth entry has roleID " 7" with a leading space, with the current role set
            // to 7; types cycle 0, 2, 1, 3.
            e.setRoleID(i % 4 == 0 ? " 7" : "8");
            e.setContent("m" + i);
            e.setMsgType(new int[] {0, 2, 1, 3}[i % 4]);
            msgs.add(e);
        }
        db.insert(msgs.subList(0, 60));
        db.insert(msgs.subList(60, 90));
        List<ChatMsgEntity> rows = db.query();
        // Two inserts of 60 and 30 rows leave the last 50, m40 to m89, in order.
        assertEquals(50, rows.size());
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            assertEquals("m" + (40 + i), rows.get(i).getContent());
            types.append(rows.get(i).getMsgType());
        }
        // Types 2 and 3 read back unchanged, while the stored 0 on the " 7" rows reads back as 1
        // and the stored 1 on the "8" rows as 0; e.g. m40 was inserted as type 0 and comes back as
        // 1.
        assertEquals("1203".repeat(12) + "12", types.toString());
    }
}
