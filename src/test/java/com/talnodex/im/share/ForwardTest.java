package com.talnodex.im.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ForwardTest {

    @Test
    public void imageForwardedToARecentConversationThroughItsDialog() throws Exception {
        EMClient.getInstance().login("u3", "im-u3", new EMCallBack() {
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
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("Send me the prices", "u1"));
        EMClient.getInstance().logout(true);
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        Activity info = ChatJobsTest.openPersonInfo(main, "Han Meimei");
        AppStart.idle(500);
        AppStart.tap(info.findViewById(R.id.iv_message));
        Activity chat = AppStart.next(info);
        File photo = new File(chat.getCacheDir(), "prices.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatJobsTest.pickFromMorePanel(chat, R.string.zhaopian, new Intent().putExtra("all_path", new String[]{photo.getPath()}));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("u2");
        AppStart.await(() -> conversation.getLastMessage().status() == EMMessage.Status.SUCCESS, 5000);
        AppStart.idle(500);
        ListView list = (ListView) chat.findViewById(R.id.list);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.image).performLongClick();
        AppStart.idle(300);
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
        assertTrue(confirm.getDialog() == null || !confirm.getDialog().isShowing());
        assertEquals("Send me the prices", ((EMTextMessageBody) EMClient.getInstance().chatManager().getConversation("u3").getLastMessage().getBody()).getMessage());
        ChatJobsTest.clickText(share.getWindow().getDecorView(), "Wang Fang");
        AppStart.idle(300);
        confirm = confirmDialog(share);
        assertTrue(AppStart.texts(confirm.getDialog().getWindow().getDecorView()).contains("Wang Fang"));
        AppStart.tap(confirm.getDialog().findViewById(R.id.ok));
        AppStart.await(share::isFinishing, 5000);

        EMMessage forwarded = EMClient.getInstance().chatManager().getConversation("u3").getLastMessage();
        AppStart.await(() -> forwarded.status() == EMMessage.Status.SUCCESS, 5000);
        assertTrue(forwarded.getStringAttribute("extend_message_body", "").contains("\"type\":\"2\""));
        assertEquals(EMMessage.Status.SUCCESS, forwarded.status());
        assertTrue(share.isFinishing());
    }

    private static DialogFragment confirmDialog(Activity share) {
        return (DialogFragment) ((FragmentActivity) share).getSupportFragmentManager()
                .findFragmentByTag("tag_content_fragment").getChildFragmentManager().findFragmentByTag("flag_share_dialog");
    }

    @Test
    public void messageForwardedToAChatCreatedFromTheShareScreen() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        Activity info = ChatJobsTest.openPersonInfo(main, "Han Meimei");
        AppStart.idle(500);
        AppStart.tap(info.findViewById(R.id.iv_message));
        Activity chat = AppStart.next(info);
        ((EditText) chat.findViewById(R.id.input_edit)).setText("Stock count on Friday");
        AppStart.tap(chat.findViewById(R.id.btn_send));
        AppStart.await(() -> AppStart.texts(chat).contains("Stock count on Friday"), 5000);
        View bubble = ChatJobsTest.find(chat.getWindow().getDecorView(), "Stock count on Friday");
        while (!bubble.isLongClickable()) {
            bubble = (View) bubble.getParent();
        }
        bubble.performLongClick();
        AppStart.idle(300);
        ChatJobsTest.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "转发");
        Activity share = AppStart.next(chat);
        AppStart.idle(1000);
        ChatJobsTest.clickText(share.getWindow().getDecorView(), share.getString(R.string.create_chat));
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

        EMMessage forwarded = EMClient.getInstance().chatManager().getConversation("u4").getLastMessage();
        AppStart.await(() -> forwarded.status() == EMMessage.Status.SUCCESS, 5000);
        assertEquals("Stock count on Friday", ((EMTextMessageBody) forwarded.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, forwarded.status());
    }
}
