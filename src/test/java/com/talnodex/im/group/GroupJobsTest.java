package com.talnodex.im.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.im.view.impl.GroupListActivity;
import com.talnodex.mgm.R;
import com.talnodex.user.AccountJobsTest;
import com.talnodex.usercenter.SettingsJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GroupJobsTest {

    /** Picks the colleague in a member picker and confirms; returns the picker's result to the screen that opened it. */
    private static void pick(Activity opener, String... names) {
        Intent intent = AppStart.nextIntent(opener, 5000);
        Activity picker = AppStart.open(intent);
        AppStart.idle(1000);
        for (String name : names) {
            ChatJobsTest.clickText(picker.getWindow().getDecorView(), name);
            AppStart.idle(300);
        }
        ChatJobsTest.clickText(picker.getWindow().getDecorView(), "queding");
        AppStart.await(picker::isFinishing, 5000);
        if (shadowOf(picker).getResultIntent() != null) {
            shadowOf(opener).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
    }

    /** From the chat tab, Han Meimei's chat made a group, by its settings, with the named colleagues: the group's chat. */
    private static Activity groupFromHanMeimeisChat(MainFragmentActivity main, String... names) {
        Activity info = ChatJobsTest.openPersonInfo(main, "Han Meimei");
        AppStart.idle(500);
        AppStart.tap(info.findViewById(R.id.iv_message));
        Activity chat = AppStart.next(info);
        AppStart.tap(chat.findViewById(R.id.container_to_group));
        Activity single = AppStart.next(chat);
        AppStart.tap(single.findViewById(R.id.friend_more));
        pick(single, names);
        Activity group = AppStart.next(single);
        AppStart.idle(1000);
        return group;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupFromAChatGetsAMemberANoticeAndIsDissolved() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        Activity group = groupFromHanMeimeisChat(main, "Zhao Qiang");
        AppStart.shot(group, "group-chat");
        assertEquals("13800000002,13800000004", AppStart.server.lastReceived("sales/createGroup.do").replaceAll(".*groupMembers=([^&]*).*", "$1").replace("%2C", ","));
        assertTrue(AppStart.texts(group).toString(), AppStart.texts(group).contains("qunliao(3)"));
        // The new group is not the file's g1: it asks for its own notices and has none.
        String groupId = group.getIntent().getStringExtra("chatId");
        AppStart.await(() -> String.valueOf(AppStart.server.lastReceived("sales/noticeList.do")).startsWith("code=" + groupId + "&"), 5000);
        assertTrue(groupId, !"g1".equals(groupId) && AppStart.server.lastReceived("sales/noticeList.do").startsWith("code=" + groupId + "&"));
        assertTrue(!group.findViewById(R.id.notice_text).isShown());

        // Typing @ offers the whole group and its members under their letters; a tap on one mentions them.
        EditText input = (EditText) group.findViewById(R.id.input_edit);
        input.getText().insert(0, "@");
        Intent atIntent = AppStart.nextIntent(group, 5000);
        Activity at = AppStart.open(atIntent);
        AppStart.idle(500);
        assertTrue(AppStart.texts(at).toString(), AppStart.texts(at).containsAll(Arrays.asList(at.getString(R.string.xuanzeyao_deren),
                at.getString(R.string.quxiao), at.getString(R.string.all), "H", "Han Meimei", "Z", "Zhao Qiang")));
        ChatJobsTest.clickRow(at.getWindow().getDecorView(), "Zhao Qiang");
        AppStart.await(at::isFinishing, 3000);
        shadowOf(group).receiveResult(atIntent, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
        AppStart.idle(300);
        assertTrue(input.getText().toString(), input.getText().toString().startsWith("@Zhao Qiang"));

        assertTrue("the settings button has its picture", ((ImageView) group.findViewById(R.id.iv_group)).getDrawable() != null);
        AppStart.tap(group.findViewById(R.id.container_to_group));
        Activity settings = AppStart.next(group);
        AppStart.idle(1000);
        assertTrue(AppStart.texts(settings).toString(), AppStart.texts(settings).containsAll(Arrays.asList("Li Lei", "Han Meimei", "Zhao Qiang"))
                && !AppStart.texts(settings).contains("Wang Fang"));
        GridView grid = (GridView) settings.findViewById(R.id.group_gridview);
        AppStart.tap(grid.getChildAt(grid.getAdapter().getCount() - 2).findViewById(R.id.button_avatar));
        pick(settings, "Wang Fang");
        AppStart.await(() -> AppStart.texts(settings).contains("Wang Fang"), 5000);
        assertTrue(AppStart.server.lastReceived("sales/updateGroup.do").contains("addMembers=13800000003"));
        assertTrue(AppStart.texts(settings).contains(settings.getString(R.string.quanqunchengyuan_) + "4)"));

        AppStart.tap(grid.getChildAt(grid.getAdapter().getCount() - 1).findViewById(R.id.button_avatar));
        pick(settings, "Wang Fang");
        AppStart.await(() -> !AppStart.texts(settings).contains("Wang Fang"), 5000);
        assertTrue(AppStart.server.lastReceived("sales/updateGroup.do").contains("removeMembers=13800000003"));
        assertTrue(AppStart.texts(settings).contains(settings.getString(R.string.quanqunchengyuan_) + "3)"));

        AppStart.tap(settings.findViewById(R.id.lay_all_group_member));
        Activity all = AppStart.next(settings);
        AppStart.await(() -> AppStart.texts(all).contains("Zhao Qiang"), 5000);
        assertTrue(AppStart.texts(all).containsAll(Arrays.asList("Han Meimei", "Li Lei", "Zhao Qiang")));

        AppStart.tap(settings.findViewById(R.id.lay_group_notice));
        Activity notices = AppStart.next(settings);
        AppStart.idle(500);
        AppStart.tap(notices.findViewById(R.id.top_right_text));
        Intent createIntent = AppStart.nextIntent(notices, 5000);
        Activity create = AppStart.open(createIntent);
        ((EditText) create.findViewById(R.id.editText)).setText("Meeting at ten on Monday");
        AppStart.tap(create.findViewById(R.id.top_right_text));
        AppStart.await(create::isFinishing, 5000);
        shadowOf(notices).receiveResult(createIntent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        AppStart.idle(300);
        assertTrue(AppStart.texts(notices).contains("Meeting at ten on Monday"));
        assertTrue(AppStart.server.lastReceived("sales/groupNoticeCreate.do").contains("groupCode=" + groupId));

        Activity groups = groupsOf(main);
        String members = "3" + groups.getString(R.string.ren);
        AppStart.await(() -> AppStart.texts(groups).contains(members), 5000);
        assertTrue(AppStart.texts(groups).toString(), AppStart.texts(groups).containsAll(Arrays.asList("qunliao", members)));

        AppStart.tap(settings.findViewById(R.id.group_info_item));
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = (EditText) rename.findViewById(R.id.group_change_value);
        name.setText(" ");
        AppStart.tap(rename.findViewById(R.id.group_setting_dialog_ok));
        assertTrue("a blank name is refused", rename.isShowing());
        name.setText("Q4 launch team");
        AppStart.tap(rename.findViewById(R.id.group_setting_dialog_ok));
        AppStart.await(() -> AppStart.texts(settings).contains("Q4 launch team"), 5000);
        assertTrue(AppStart.server.lastReceived("sales/updateGroup.do").contains("groupName=Q4 launch team"));
        assertTrue(AppStart.texts(settings).contains("Q4 launch team") && !rename.isShowing());

        AppStart.tap(settings.findViewById(R.id.destroy_group));
        AppStart.idle(300);
        ChatJobsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.common_confirm));
        AppStart.await(settings::isFinishing, 5000);
        assertTrue(AppStart.server.lastReceived("sales/updateGroup.do").contains("isUpdateMember=-1"));
        assertTrue(settings.isFinishing());
    }

    /** Types the text into a chat and sends it. */
    private static void say(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_edit)).setText(text);
        AppStart.tap(chat.findViewById(R.id.btn_send));
        AppStart.idle(500);
    }

    /** Signs the user in and opens the chat tab. */
    private static MainFragmentActivity chatsOf(String phone, String password) throws Exception {
        MainFragmentActivity main = AppStart.start(phone, password);
        AppStart.tap(main.findViewById(R.id.main_tab_im));
        return main;
    }

    /** Opens the chat of the row that shows the name, once the chat tab shows it. */
    private static Activity openRow(MainFragmentActivity main, String name) {
        assertTrue(name, AppStart.await(() -> AppStart.texts(main).contains(name), 10000));
        ChatJobsTest.clickRow(main.getWindow().getDecorView(), name);
        Activity chat = AppStart.next(main);
        AppStart.idle(1000);
        return chat;
    }

    /** Signs the user in and checks that the chat tab shows none of the texts, a group's row gone; the chat tab. */
    private static MainFragmentActivity assertNoRow(String phone, String password, String... texts) throws Exception {
        MainFragmentActivity main = chatsOf(phone, password);
        AppStart.idle(3000);
        assertTrue(AppStart.texts(main).toString(), Collections.disjoint(AppStart.texts(main), Arrays.asList(texts)));
        return main;
    }

    /** Opens the user's groups (wodequnliao) from the main screen's contacts tab. */
    private static Activity groupsOf(MainFragmentActivity main) {
        AppStart.tap(main.findViewById(R.id.im_tab_contact));
        ChatJobsTest.clickText(main.getWindow().getDecorView(), main.getString(R.string.wodequnliao));
        return AppStart.next(main);
    }

    /** Opens a group chat's settings. */
    private static Activity settingsOf(Activity group) {
        AppStart.tap(group.findViewById(R.id.container_to_group));
        Activity settings = AppStart.next(group);
        AppStart.idle(1000);
        return settings;
    }

    /** Names the group by its settings' rename dialog. */
    private static void rename(Activity settings, String name) {
        AppStart.tap(settings.findViewById(R.id.group_info_item));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.group_change_value)).setText(name);
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.group_setting_dialog_ok));
    }

    /** Adds (fromEnd 2) or removes (fromEnd 1) the colleague by the settings' member grid. */
    private static void changeMembers(Activity settings, int fromEnd, String name) {
        GridView grid = (GridView) settings.findViewById(R.id.group_gridview);
        AppStart.tap(grid.getChildAt(grid.getAdapter().getCount() - fromEnd).findViewById(R.id.button_avatar));
        pick(settings, name);
        AppStart.idle(1000);
    }

    /**
     * A group made from a chat's settings reaches its members: Wang Fang, signed in afterwards, has its row with the group's icon
     * and the name its creator gave it, which holds the texts he sent and tells who he invited, Zhao Qiang too, and whose long title
     * keeps clear of the back label and shows the member count; her reply reaches the creator. Zhao Qiang, added later, has the group with
     * its later texts and without Wang Fang, whom the creator removed and who no longer has it or its later texts. The creator, on a new
     * phone, finds it by its name in his chats and his groups and opens it to its texts; once he, while Zhao Qiang is signed out, removes
     * Han Meimei and dissolves it, Zhao Qiang, signing in on a new phone, has it no more, in his chats or his groups.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGroupMadeFromAChatReachesAMemberWhoSignsInAfterwardsAndHerReplyReachesTheCreator() throws Exception {
        AppStart.onOwnServer(() -> {
            String crew = "Heron Wharf night crane crew";
            Activity group = groupFromHanMeimeisChat(ChatJobsTest.startOnChatTab(), "Wang Fang");
            String groupId = group.getIntent().getStringExtra("chatId");
            say(group, "Stock count at nine");
            Activity settings = settingsOf(group);
            rename(settings, crew);
            changeMembers(settings, 2, "Zhao Qiang");
            say(group, "Crane two is down");

            MainFragmentActivity her = chatsOf("13800000003", "secret3");
            assertTrue(AppStart.await(() -> AppStart.texts(her).contains(crew), 10000));
            View avatar = SettingsJobsTest.inRow(ChatJobsTest.find(her.getWindow().getDecorView(), crew), R.id.conversation_avatar);
            assertEquals(R.drawable.contact_head_group, shadowOf(((ImageView) avatar).getDrawable()).getCreatedFromResId());
            Activity hers = openRow(her, crew);
            assertTrue(AppStart.texts(hers).toString(), AppStart.await(() -> AppStart.texts(hers).containsAll(Arrays.asList(crew + "(4)",
                    "Stock count at nine", "Crane two is down", "Li Lei邀请Zhao Qiang加入了群聊")), 5000));
            // The invitation names the members her phone first learns of: Zhao Qiang too where it asks the server first.
            assertTrue(AppStart.texts(hers).stream().anyMatch(text -> text.startsWith("Li Lei邀请Han Meimei、Wang Fang")));
            TextView title = (TextView) hers.findViewById(R.id.name);
            View back = ChatJobsTest.find(hers.getWindow().getDecorView(), hers.getString(R.string.fanhui));
            assertTrue(title.getLeft() + " " + back.getRight(), title.getLeft() >= back.getRight() && title.getLayout().getEllipsisCount(0) > 0);
            assertTrue(title.getLayout().getText().toString(), title.getLayout().getText().toString().endsWith("(4)"));
            say(hers, "On my way");

            Activity mine = openRow(chatsOf(AppStart.PHONE, AppStart.PASSWORD), crew);
            assertTrue(AppStart.await(() -> AppStart.texts(mine).contains("On my way"), 5000));
            changeMembers(settingsOf(mine), 1, "Wang Fang");
            say(mine, "Night shift starts at ten");

            Activity his = openRow(chatsOf("13800000004", "secret4"), crew);
            assertTrue(AppStart.texts(his).toString(), AppStart.await(() -> AppStart.texts(his).containsAll(Arrays.asList(crew + "(3)",
                    "Crane two is down", "On my way", "Night shift starts at ten")), 5000) && !AppStart.texts(his).contains("Stock count at nine"));
            assertNoRow("13800000003", "secret3", crew, groupId, "On my way", "Night shift starts at ten");

            RuntimeEnvironment.getApplication().deleteDatabase(ApiUrls.getDbName(AppStart.PHONE)); // the creator's new phone
            MainFragmentActivity creators = chatsOf(AppStart.PHONE, AppStart.PASSWORD);
            assertTrue(AppStart.texts(creators).toString(), AppStart.await(() -> AppStart.texts(creators).contains(crew), 10000));
            Activity hisGroups = groupsOf(creators);
            AppStart.await(() -> AppStart.texts(hisGroups).contains(crew), 5000);
            ChatJobsTest.clickRow(hisGroups.getWindow().getDecorView(), crew);
            Activity again = AppStart.next(hisGroups);
            assertTrue(AppStart.texts(again).toString(), AppStart.await(() -> AppStart.texts(again).containsAll(Arrays.asList(crew + "(3)",
                    "On my way", "Night shift starts at ten")), 5000));
            Activity last = settingsOf(again);
            changeMembers(last, 1, "Han Meimei");
            AppStart.tap(last.findViewById(R.id.destroy_group));
            ChatJobsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), last.getString(R.string.common_confirm));
            AppStart.await(last::isFinishing, 5000);

            RuntimeEnvironment.getApplication().deleteDatabase(ApiUrls.getDbName("13800000004")); // his new phone
            Activity groups = groupsOf(assertNoRow("13800000004", "secret4", crew, groupId, "Night shift starts at ten"));
            AppStart.idle(2000);
            assertTrue(AppStart.texts(groups).toString(), !AppStart.texts(groups).contains(crew));
        });
    }

    /**
     * On one phone, after Wang Fang, a member of two groups, signs out, Zhao Qiang, in neither, signs in and has neither in his chats or his groups.
     */
    @Test
    public void aColleagueWhoSignsInAfterAMemberSignsOutGetsNoneOfHerGroups() throws Exception {
        AppStart.onOwnServer(() -> {
            MainFragmentActivity main = ChatJobsTest.startOnChatTab();
            String[] crews = {"Oast Nine", "Lumb Weir gauge crew"};
            for (String crew : crews) {
                rename(settingsOf(groupFromHanMeimeisChat(main, "Wang Fang")), crew);
                AppStart.idle(1000);
            }
            MainFragmentActivity her = chatsOf("13800000003", "secret3");
            assertTrue(AppStart.texts(her).toString(), AppStart.await(() -> AppStart.texts(her).containsAll(Arrays.asList(crews)), 10000));
            Activity settings = AccountJobsTest.openSettings(her);
            AppStart.tap(settings.findViewById(R.id.info_log_out));
            AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.group_setting_dialog_ok));
            AppStart.next(settings);

            Activity groups = groupsOf(assertNoRow("13800000004", "secret4", crews));
            AppStart.idle(2000);
            assertTrue(AppStart.texts(groups).toString(), Collections.disjoint(AppStart.texts(groups), Arrays.asList(crews)));
        });
    }

    /** A group picked on the group list opened to share to comes back to the sharer as a group chat. */
    @Test
    public void aGroupPickedToShareToComesBackAsAGroupChat() throws Exception {
        AppStart.onOwnServer(() -> {
            MainFragmentActivity main = ChatJobsTest.startOnChatTab();
            String groupId = groupFromHanMeimeisChat(main, "Wang Fang").getIntent().getStringExtra("chatId");
            Activity groups = AppStart.open(new Intent(main, GroupListActivity.class).putExtra("action", "share"));
            ListView list = (ListView) groups.findViewById(R.id.listview_select_group);
            assertTrue(AppStart.await(() -> list.getChildCount() > 1, 5000));
            ChatJobsTest.clickRow(list.getChildAt(0));
            assertTrue(groups.isFinishing());
            assertEquals(groupId, shadowOf(groups).getResultIntent().getStringExtra("chatId"));
            assertEquals(ChatActivity.CHAT_TYPE_GROUP, shadowOf(groups).getResultIntent().getIntExtra("chatType", -1));
        });
    }
}
