package com.talnodex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.ApplyNoticeActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamApplyTest {

    /** A company whose chat has no contacts module: the chat tab holds the contact entries and the team applications. */
    private static void serveACompanyWithoutChatContacts() throws Exception {
        Path from = Paths.get("stubs/server/data");
        Path to = Files.createTempDirectory("server-data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(file)) {
                    Files.createDirectories(to.resolve(from.relativize(file)).getParent());
                    Files.copy(file, to.resolve(from.relativize(file)));
                }
            }
        }
        Path modules = to.resolve("sales/moduleGroups.do.json");
        String text = new String(Files.readAllBytes(modules), StandardCharsets.UTF_8);
        Files.write(modules, text.replaceFirst("(\"M_CHAT_CONTACT\",\\s*\"isOpen\": )\"1\"", "$1\"0\"").getBytes(StandardCharsets.UTF_8));
        AppStart.server = new ServerStandIn(to.toFile(), 0);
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
    }

    @Test
    public void aPushedTeamApplicationIsAConversationOfACompanyWithChatContacts() throws Exception {
        AppStart.server = new ServerStandIn(0);
        ChatJobsTest.push("13800000001", "301", "j2", "{\"userName\":\"Qian Li\",\"telPhone\":\"13800000008\",\"state\":\"1\",\"createon\":1765850400000}");
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        String name = main.getString(R.string.zhangyueshenqingjiaruqiye_);
        AppStart.await(() -> AppStart.texts(main).contains(name), 10000);
        AppStart.shot(main, "team-apply-conversation");
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).containsAll(Arrays.asList(name, "Qian Li", "hongquanxiaomishu", "gongzuoxiaoxi")));
        ChatJobsTest.clickRow(main.getWindow().getDecorView(), name);
        Activity notices = AppStart.next(main);
        assertTrue(notices instanceof ApplyNoticeActivity);
    }
}
