package com.talnodex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.talnodex.AppStart;
import com.talnodex.activity.ApplyNoticeActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.WorkTiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamApplyTest {

    /** A company whose chat has no contacts module: the chat tab holds the contact entries and the team applications. */
    private static void serveACompanyWithoutChatContacts() throws Exception {
        Path to = WorkTiles.copyOfServerData();
        Path modules = to.resolve("sales/moduleGroups.do.json");
        String text = new String(Files.readAllBytes(modules), StandardCharsets.UTF_8);
        Files.write(modules, text.replaceFirst("(\"M_CHAT_CONTACT\",\\s*\"isOpen\": )\"1\"", "$1\"0\"").getBytes(StandardCharsets.UTF_8));
        AppStart.server = new ServerStandIn(to.toFile(), 0);
    }

    /** The company's server pushes a command to the signed-in user's chat while the program runs. */
    private static void pushNow(String type, String id, String json) {
        EMMessage command = EMMessage.createSendMessage(EMMessage.Type.CMD);
        command.setFrom("admin");
        command.setTo(AppStart.PHONE);
        command.addBody(new EMCmdMessageBody("cmd"));
        command.setAttribute("type", type);
        command.setAttribute("id", id);
        command.setAttribute("content", Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        EMClient.getInstance().chatManager().sendFromServer(command);
    }

    /**
     * Pulls the list down as a finger does. The host's animation runner ends the spinner's animation without calling the
     * view's onAnimationEnd, which a device's drawing calls and on which the layout's refresh waits: it is called here.
     */
    private static void pull(SwipeRefreshLayout layout) {
        long start = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x, 20 + i * 30, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 300, MotionEvent.ACTION_UP, x, 620, 0));
        AppStart.idle(1000);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(layout, "mCircleView"), "onAnimationEnd");
    }

    @Test
    public void aPushedTeamApplicationShowsItsRowOnTheChatTab() throws Exception {
        serveACompanyWithoutChatContacts();
        ChatJobsTest.push("13800000001", "301", "j1", "{\"userName\":\"Zhao Min\",\"telPhone\":\"13800000009\",\"state\":\"1\",\"createon\":1765850400000}");
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        View row = main.findViewById(R.id.team_apply_layout);
        AppStart.await(() -> row.isShown() && "Zhao Min".equals(((TextView) row.findViewById(R.id.team_apply_message)).getText().toString()), 10000);
        AppStart.shot(main, "team-apply");
        assertEquals("Zhao Min", ((TextView) row.findViewById(R.id.team_apply_message)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.team_apply_unread_msg_number)).getText().toString());
        // Each row of the chat tab's header names what it is.
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).containsAll(Arrays.asList("hongquanxiaomishu", "gongzuoxiaoxi",
                "tuanduishenqing", "kehulianxiren", "shoujitongxunlu", "yaoqingtongshi")));
        AppStart.tap(row);
        Activity notices = AppStart.next(main);
        assertTrue(notices instanceof ApplyNoticeActivity);
        // The applications are asked for as the screen opens: the pending ones, newest first, and the processed one on its tab.
        AppStart.await(() -> AppStart.texts(notices).contains("Qian Li"), 5000);
        AppStart.shot(notices, "team-apply-list");
        List<String> texts = AppStart.texts(notices);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Zhao Min", "13800000009", "Qian Li", "Sun Wei", notices.getString(R.string.yitongyi)))
                && texts.indexOf("Zhao Min") < texts.indexOf("Qian Li"));
        assertEquals("entCode=e1", AppStart.server.lastReceived("sales/enterprise/getJoinApprovalList.do"));
        SwipeRefreshLayout pending = AppStart.find(notices.findViewById(R.id.viewpager), SwipeRefreshLayout.class);
        int asked = AppStart.server.getReceived().size();
        pull(pending);
        AppStart.await(() -> !pending.isRefreshing(), 5000);
        assertTrue(AppStart.server.getReceived().subList(asked, AppStart.server.getReceived().size()).stream()
                .anyMatch(request -> request.contains("sales/enterprise/getJoinApprovalList.do")));
        assertFalse(pending.isRefreshing());
    }

    /** The applications' screen recreated, as on rotation, still asks for them again when its pending list is pulled down. */
    @Test
    public void aRecreatedApplicationsScreenRefreshesItsPendingListOnPull() throws Exception {
        MainFragmentActivity main = AppStart.start();
        ActivityController<ApplyNoticeActivity> notices = Robolectric.buildActivity(ApplyNoticeActivity.class, new Intent(main, ApplyNoticeActivity.class)).setup();
        AppStart.await(() -> AppStart.texts(notices.get()).contains("Qian Li"), 5000);
        notices.recreate();
        AppStart.await(() -> AppStart.texts(notices.get()).contains("Qian Li"), 5000);
        SwipeRefreshLayout pending = AppStart.find(notices.get().findViewById(R.id.viewpager), SwipeRefreshLayout.class);
        int asked = AppStart.server.getReceived().size();
        pull(pending);
        AppStart.await(() -> !pending.isRefreshing(), 5000);
        assertTrue(AppStart.server.getReceived().subList(asked, AppStart.server.getReceived().size()).stream()
                .anyMatch(request -> request.contains("sales/enterprise/getJoinApprovalList.do")));
        notices.pause().stop().destroy();
    }

    @Test
    public void aTeamApplicationPushedWhileTheChatTabIsOpenIsAConversationOfACompanyWithChatContacts() throws Exception {
        AppStart.server = new ServerStandIn(0);
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        String name = main.getString(R.string.zhangyueshenqingjiaruqiye_);
        assertFalse(AppStart.texts(main).contains(name));
        pushNow("301", "j2", "{\"userName\":\"Qian Li\",\"telPhone\":\"13800000008\",\"state\":\"1\",\"createon\":1765850400000}");
        AppStart.await(() -> AppStart.texts(main).contains(name), 10000);
        AppStart.shot(main, "team-apply-conversation");
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).containsAll(Arrays.asList(name, "Qian Li", "hongquanxiaomishu", "gongzuoxiaoxi")));
        ChatJobsTest.clickRow(main.getWindow().getDecorView(), name);
        Activity notices = AppStart.next(main);
        assertTrue(notices instanceof ApplyNoticeActivity);
    }
}
