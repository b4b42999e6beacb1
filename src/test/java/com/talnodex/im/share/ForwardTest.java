/*
 * End-to-end Robolectric tests of forwarding a chat message. Each test starts the app on the chat
 * tab, opens Han Meimei's chat from her person info page, and sends an image, voice, file or text.
 * It then long-presses that message, picks "转发" from the popup and drives the share screen to a
 * confirm dialog whose OK sends the copy. AppStart supplies taps, idle waits, polling, the next
 * started activity and captured intents; confirmDialog reaches the dialog fragment nested in the
 * share screen. Results are read from EMClient conversations keyed by account or group id,
 * checking each forward's status and the "type" field inside its "extend_message_body" attribute.
 */
package com.talnodex.im.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.VoiceRecorder;
import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.SettingsJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ForwardTest {

    @Test
    public void imageForwardedToARecentConversationThroughItsDialog() throws Exception {
        // Seeds a recent conversation: signed in as "13800000003", the test sends one text to
        // "13800000001" and signs out, ignoring the login callbacks. That conversation's last
        // message stays "Send me the prices" until something new reaches it, and the cancel check
        // below relies on this.
        EMClient.getInstance().login("13800000003", "im-u3", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("Send me the prices", "13800000001"));
        EMClient.getInstance().logout(true);
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        Activity info = ChatJobsTest.openPersonInfo(main, "Han Meimei");
        AppStart.idle(500);
        AppStart.tap(info.findViewById(R.id.iv_message));
        Activity chat = AppStart.next(info);
        // A 40x30 PNG written to the cache dir becomes the photo handed back to the chat as if
        // picked.
        File photo = new File(chat.getCacheDir(), "prices.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo path goes in the "all_path" extra, the string array the picker result is
        // expected to carry.
        ChatJobsTest.pickFromMorePanel(chat, R.string.zhaopian, new Intent().putExtra("all_path", new String[]{photo.getPath()}));
        // "13800000002" is the conversation of the chat opened from Han Meimei's info. The
        // long-press waits until the image send reports SUCCESS.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("13800000002");
        AppStart.await(() -> conversation.getLastMessage().status() == EMMessage.Status.SUCCESS, 5000);
        AppStart.idle(500);
        ListView list = (ListView) chat.findViewById(R.id.list);
        // The last list child is the newest bubble, the image just sent.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.image).performLongClick();
        AppStart.idle(300);
        // An image goes through one more dialog whose R.string.zhuanfa entry opens the share
        // screen; the voice and file tests reach it straight from the popup.
        ChatJobsTest.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "转发");
        AppStart.idle(500);
        ChatJobsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.zhuanfa));
        Activity share = AppStart.next(chat);
        AppStart.idle(1000);
        // The confirm's cancel closes it with nothing sent; its OK sends.
        ChatJobsTest.clickText(share.getWindow().getDecorView(), "Wang Fang");
        AppStart.idle(300);
        DialogFragment confirm = confirmDialog(share);
        AppStart.tap(confirm.getDialog().findViewById(R.id.cancel));
        // Dismissed or already removed both count as closed. The following assertion proves
        // nothing reached "13800000003", because its last message is still the seeded text.
        assertTrue(confirm.getDialog() == null || !confirm.getDialog().isShowing());
        assertEquals("Send me the prices", ((EMTextMessageBody) EMClient.getInstance().chatManager().getConversation("13800000003").getLastMessage().getBody()).getMessage());
        ChatJobsTest.clickText(share.getWindow().getDecorView(), "Wang Fang");
        AppStart.idle(300);
        confirm = confirmDialog(share);
        assertTrue(AppStart.texts(confirm.getDialog().getWindow().getDecorView()).contains("Wang Fang"));
        // The one receiver reads as a row: the avatar, beside it the name over the title.
        View name = confirm.getDialog().findViewById(R.id.name);
        View avatar = confirm.getDialog().findViewById(R.id.avatar);
        // The avatar is laid out with a width, and its container ends at or left of the container
        // of the name and title.
        assertTrue(avatar.getWidth() > 0 && ((View) avatar.getParent()).getRight() <= ((View) name.getParent()).getLeft());
        assertEquals(Arrays.asList("Wang Fang", "Service lead"), AppStart.texts((View) name.getParent()));
        AppStart.tap(confirm.getDialog().findViewById(R.id.ok));
        // OK sends and closes the share screen, so the test waits for it to finish before reading
        // the conversation.
        AppStart.await(share::isFinishing, 5000);

        EMMessage forwarded = EMClient.getInstance().chatManager().getConversation("13800000003").getLastMessage();
        AppStart.await(() -> forwarded.status() == EMMessage.Status.SUCCESS, 5000);
        // A forwarded image carries "type":"2" in its extend_message_body JSON.
        assertTrue(forwarded.getStringAttribute("extend_message_body", "").contains("\"type\":\"2\""));
        assertEquals(EMMessage.Status.SUCCESS, forwarded.status());
        assertTrue(share.isFinishing());
    }

    @Test
    public void voiceForwardedToAColleagueArrivesAsAVoice() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        Activity info = ChatJobsTest.openPersonInfo(main, "Han Meimei");
        AppStart.idle(500);
        AppStart.tap(info.findViewById(R.id.iv_message));
        Activity chat = AppStart.next(info);
        AppStart.tap(chat.findViewById(R.id.btn_set_mode_voice));
        View talk = chat.findViewById(R.id.btn_press_to_speak);
        // External storage is reported as mounted before the press, and ACTION_DOWN on the
        // press-to-speak button starts recording.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // voiceRecorder is private, so reflection reads it to get the file path. An AMR header is
        // then written there, since nothing records in the test.
        Field recorder = ChatActivity.class.getDeclaredField("voiceRecorder");
        recorder.setAccessible(true);
        try (FileOutputStream microphone = new FileOutputStream(((VoiceRecorder) recorder.get(chat)).getVoiceFilePath())) {
            microphone.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        }
        // The 2 s idle and the up event stamped at 2000 ms make the press last two seconds before
        // release sends the voice.
        AppStart.idle(2000);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("13800000002");
        AppStart.await(() -> conversation.getLastMessage().status() == EMMessage.Status.SUCCESS, 5000);
        AppStart.idle(500);
        ListView list = (ListView) chat.findViewById(R.id.list);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_voice).performLongClick();
        AppStart.idle(300);
        ChatJobsTest.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "转发");
        Activity share = AppStart.next(chat);
        AppStart.idle(1000);
        ChatJobsTest.clickText(share.getWindow().getDecorView(), "Han Meimei");
        AppStart.idle(300);
        AppStart.tap(confirmDialog(share).getDialog().findViewById(R.id.ok));
        AppStart.await(share::isFinishing, 5000);

        // Forwarding back into the same chat adds exactly one message: the recorded voice plus its
        // forward makes 2.
        assertEquals(2, conversation.getAllMessages().size());
        EMMessage forwarded = conversation.getLastMessage();
        AppStart.await(() -> forwarded.status() == EMMessage.Status.SUCCESS, 5000);
        // A voice forward carries "type":"3"; the body is the failure message, so a mismatch shows
        // what was sent.
        assertTrue(forwarded.getStringAttribute("extend_message_body", ""), forwarded.getStringAttribute("extend_message_body", "").contains("\"type\":\"3\""));
    }

    @Test
    public void fileForwardedToAColleagueArrivesAsAFile() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        Activity info = ChatJobsTest.openPersonInfo(main, "Han Meimei");
        AppStart.idle(500);
        AppStart.tap(info.findViewById(R.id.iv_message));
        Activity chat = AppStart.next(info);
        File report = new File(chat.getCacheDir(), "report.txt");
        Files.write(report.toPath(), "Q4 numbers".getBytes("UTF-8"));
        ChatJobsTest.pickFromMorePanel(chat, R.string.wenjian, new Intent().setData(Uri.fromFile(report)));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("13800000002");
        AppStart.await(() -> conversation.getLastMessage().status() == EMMessage.Status.SUCCESS, 5000);
        EMMessage sent = conversation.getLastMessage();
        AppStart.idle(500);
        View row = ChatJobsTest.find(chat.getWindow().getDecorView(), "report.txt");
        // Climbs from the text view to its nearest long-clickable ancestor, the view that owns the
        // long-press menu.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        AppStart.idle(300);
        ChatJobsTest.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "转发");
        Activity share = AppStart.next(chat);
        AppStart.idle(1000);
        ChatJobsTest.clickText(share.getWindow().getDecorView(), "Han Meimei");
        AppStart.idle(300);
        AppStart.tap(confirmDialog(share).getDialog().findViewById(R.id.ok));
        AppStart.await(share::isFinishing, 5000);

        EMMessage forwarded = conversation.getLastMessage();
        AppStart.await(() -> forwarded.status() == EMMessage.Status.SUCCESS, 5000);
        // The forward must be a new message, not the file sent just before. Its body is checked
        // for "type":"1" and the file name.
        assertTrue(forwarded != sent);
        String body = forwarded.getStringAttribute("extend_message_body", "");
        assertTrue(body, body.contains("\"type\":\"1\"") && body.contains("report.txt"));
    }

    /**
     * The share dialog lives in the child fragment manager of the content fragment tagged
     * "tag_content_fragment", not in the activity's manager. The chain assumes that fragment is
     * attached.
     */
    private static DialogFragment confirmDialog(Activity share) {
        return (DialogFragment) ((FragmentActivity) share).getSupportFragmentManager()
                .findFragmentByTag("tag_content_fragment").getChildFragmentManager().findFragmentByTag("flag_share_dialog");
    }

    /** Sends the text to Han Meimei from her person info, then opens its forward screen from the message's long-press menu. */
    private static Activity forwardFromAChat(MainFragmentActivity main, String text) {
        Activity info = ChatJobsTest.openPersonInfo(main, "Han Meimei");
        AppStart.idle(500);
        AppStart.tap(info.findViewById(R.id.iv_message));
        Activity chat = AppStart.next(info);
        ((EditText) chat.findViewById(R.id.input_edit)).setText(text);
        AppStart.tap(chat.findViewById(R.id.btn_send));
        // Waits until the sent text appears on screen, so its bubble exists before the search
        // below.
        AppStart.await(() -> AppStart.texts(chat).contains(text), 5000);
        View bubble = ChatJobsTest.find(chat.getWindow().getDecorView(), text);
        while (!bubble.isLongClickable()) {
            bubble = (View) bubble.getParent();
        }
        bubble.performLongClick();
        AppStart.idle(300);
        ChatJobsTest.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "转发");
        Activity share = AppStart.next(chat);
        AppStart.idle(1000);
        return share;
    }

    @Test
    public void messageForwardedToAChatCreatedFromTheShareScreen() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        Activity share = forwardFromAChat(main, "Stock count on Friday");
        ChatJobsTest.clickText(share.getWindow().getDecorView(), share.getString(R.string.create_chat));
        // "Create chat" starts a contact picker. nextIntent captures its intent and AppStart.open
        // starts it by hand, so the picker's result has to be handed back with receiveResult
        // below.
        Intent pick = AppStart.nextIntent(share, 5000);
        Activity picker = AppStart.open(pick);
        AppStart.idle(1000);
        ChatJobsTest.clickText(picker.getWindow().getDecorView(), "Zhao Qiang");
        AppStart.idle(300);
        ChatJobsTest.clickText(picker.getWindow().getDecorView(), "queding");
        AppStart.await(picker::isFinishing, 5000);
        shadowOf(share).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppStart.idle(300);
        DialogFragment confirm = confirmDialog(share);
        assertTrue(AppStart.texts(confirm.getDialog().getWindow().getDecorView()).contains("Zhao Qiang"));
        AppStart.tap(confirm.getDialog().findViewById(R.id.ok));
        AppStart.await(share::isFinishing, 5000);

        // "13800000004" is the conversation the forward to Zhao Qiang must land in.
        EMMessage forwarded = EMClient.getInstance().chatManager().getConversation("13800000004").getLastMessage();
        AppStart.await(() -> forwarded.status() == EMMessage.Status.SUCCESS, 5000);
        assertEquals("Stock count on Friday", ((EMTextMessageBody) forwarded.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, forwarded.status());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void messageForwardedAtOnceToAColleagueAndAGroupPickedFromTheGroupList() throws Exception {
        // Before start-up, pushes the first group of the stub server's groupInfo.do.json as a
        // "303" command from "13800000001" for group "g1". This gives the share screen and the
        // group picker a group to show.
        ChatJobsTest.push("13800000001", "303", "g1", new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data/sales/groupInfo.do.json")), "UTF-8"))
                .getAsJsonArray().get(0).toString());
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        Activity share = forwardFromAChat(main, "Stock count on Friday");
        // The group has no name of its own here, so the screen shows its members joined with "、".
        String group = "Li Lei、Han Meimei、Wang Fang";

        // Batch mode: the header's two ways to pick, and under them the chosen receivers beside a count on the confirm button.
        ChatJobsTest.clickText(share.getWindow().getDecorView(), "多选");
        AppStart.idle(300);
        assertTrue(AppStart.texts(share).containsAll(Arrays.asList(share.getString(R.string.congtongxunluxuanze), share.getString(R.string.xuanzequnliao))));
        Button confirm = (Button) share.findViewById(R.id.btn_sift_confirm);
        // The confirm button's text carries the number of chosen receivers, and the button stays
        // disabled while that number is 0.
        assertEquals("queding_0)", confirm.getText().toString());
        assertFalse(confirm.isEnabled());
        ChatJobsTest.clickText(share.getWindow().getDecorView(), "Han Meimei");
        ChatJobsTest.clickText(share.getWindow().getDecorView(), group);
        AppStart.idle(300);
        RecyclerView chosen = (RecyclerView) share.findViewById(R.id.rv_choosed);
        // The strip keeps tap order: the colleague first, then the group.
        assertEquals(Arrays.asList("Han Meimei", group), AppStart.texts(chosen));
        assertEquals("queding_2)", confirm.getText().toString());
        // A receiver tapped in the strip leaves the choice.
        AppStart.tap(chosen.getChildAt(1));
        AppStart.idle(300);
        assertEquals(Arrays.asList("Han Meimei"), AppStart.texts(chosen));
        assertEquals("queding_1)", confirm.getText().toString());

        ChatJobsTest.clickText(share.getWindow().getDecorView(), share.getString(R.string.xuanzequnliao));
        Intent pick = AppStart.nextIntent(share, 5000);
        Activity groups = AppStart.open(pick);
        AppStart.await(() -> AppStart.texts(groups.findViewById(R.id.recent_chat_list)).contains(group), 5000);
        // The bar names the picker; the group's row keeps its member count in sight under its name.
        assertTrue(AppStart.texts(groups).contains(groups.getString(R.string.xuanzequnliao)));
        // The member count must show in full: its visible rect is exactly as tall as the view, so
        // nothing clips it.
        View count = ChatJobsTest.find(groups.findViewById(R.id.recent_chat_list), "3人");
        Rect countShown = new Rect();
        assertTrue(count.getGlobalVisibleRect(countShown) && countShown.height() == count.getHeight());
        ChatJobsTest.clickText(groups.findViewById(R.id.recent_chat_list), group);
        AppStart.idle(300);
        AppStart.shot(groups, "share-choose-group");
        AppStart.tap(groups.findViewById(R.id.btn_sift_confirm));
        AppStart.await(groups::isFinishing, 5000);
        // The picker's result is merged into the existing choice. Han Meimei stays first and the
        // group is added back after her.
        shadowOf(share).receiveResult(pick, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        AppStart.idle(300);
        assertEquals(Arrays.asList("Han Meimei", group), AppStart.texts(chosen));
        AppStart.shot(share, "share-batch");

        // The confirm shows the two receivers as avatars side by side.
        AppStart.tap(confirm);
        DialogFragment dialog = confirmDialog(share);
        RecyclerView receivers = (RecyclerView) dialog.getDialog().findViewById(R.id.recycler_view);
        assertEquals(2, receivers.getChildCount());
        View first = receivers.getChildAt(0);
        View second = receivers.getChildAt(1);
        // The two receiver items have a height, share a top edge, and the first ends left of the
        // second, so they sit in one row.
        assertTrue(first.getHeight() > 0 && first.getRight() < second.getLeft() && first.getTop() == second.getTop());
        AppStart.tap(dialog.getDialog().findViewById(R.id.ok));
        AppStart.await(share::isFinishing, 5000);

        EMMessage toGroup = EMClient.getInstance().chatManager().getConversation("g1").getLastMessage();
        AppStart.await(() -> toGroup.status() == EMMessage.Status.SUCCESS, 5000);
        assertEquals("Stock count on Friday", ((EMTextMessageBody) toGroup.getBody()).getMessage());
        // Han Meimei's chat holds the original text plus the one forward, so the batch sent to her
        // exactly once.
        assertEquals(2, EMClient.getInstance().chatManager().getConversation("13800000002").getAllMessages().size());

        // The group's row of the conversation list shows the group's icon.
        AppStart.tap(main.findViewById(R.id.im_tab_chat));
        // The group's conversation row is found by "qunliao", and its avatar must come from
        // R.drawable.contact_head_group.
        AppStart.await(() -> AppStart.texts(main).contains("qunliao"), 5000);
        View avatar = SettingsJobsTest.inRow(ChatJobsTest.find(main.getWindow().getDecorView(), "qunliao"), R.id.conversation_avatar);
        assertEquals(R.drawable.contact_head_group, shadowOf(((ImageView) avatar).getDrawable()).getCreatedFromResId());
    }
}
