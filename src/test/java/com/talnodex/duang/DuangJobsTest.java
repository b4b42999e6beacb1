/*
 * Drives the urgent-message screens end to end under Robolectric with native graphics. A message
 * posted from another account pops a dialog whose detail is confirmed and replied to, and messages
 * sent from a person's info, with picked recipients and a picture, are followed through their
 * confirm lists and reminders. Actions of other accounts are posted as forms straight to
 * AppStart.server with a uid header, while AppStart's tap, next, await and shot step through the
 * screens and check them. Private helpers share the sending, the organization lookup and the
 * confirm-list navigation, and several tests check layout by comparing on-screen rectangles.
 */
package com.talnodex.duang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.entity.Duang;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;
import com.talnodex.picselect.ImageSelectorActivityTest.PhoneGallery;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

/**
 * Every test starts by putting the main activity on its chat tab through
 * ChatJobsTest.startOnChatTab; later sign-ins use AppStart.start with another phone and password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuangJobsTest {

    @Test
    public void urgentMessageFromAColleagueIsConfirmedAndOneIsSentBack() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        // Han Meimei's phone sends Li Lei the message, which the server sends to his chat, and adds two replies.
        String code = post("13800000002", "sales/duangSend.do", "telPhone=13800000002&type=0&sendType=0&sendContent=Call the client back today&toUsers=[{\"uid\":\"13800000001\"}]")
                .getAsJsonObject().get("code").getAsString();
        // Both replies are posted to the code read from the send answer's data before the detail
        // opens, so the detail must show them when it loads.
        for (String reply : new String[] {"They expect the call before noon", "Their buyer is in until eleven"}) {
            post("13800000002", "sales/duangReply.do", "duangCode=" + code + "&content=" + reply);
        }
        // The null check runs first, so getWindow is only called on a dialog that exists; the wait
        // lasts up to ten seconds for one showing the content.
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null && AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Call the client back today"), 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Call the client back today", "Han Meimei")));
        // Tapping the dialog's body starts the detail, which AppStart.next returns as the next
        // activity started from main.
        AppStart.tap(dialog.findViewById(R.id.ll_duang_dialog));
        Activity detail = AppStart.next(main);
        AppStart.idle(500);
        AppStart.shot(detail, "duang-detail");
        AppStart.tap(detail.findViewById(R.id.tv_duang_confirm));
        // The confirm control disappearing marks the confirm as done; only then is the duangInfo
        // body checked, which must be exactly the code form.
        AppStart.await(() -> detail.findViewById(R.id.tv_duang_confirm).getVisibility() == View.GONE, 5000);
        assertEquals("duangCode=" + code, AppStart.server.lastReceived("sales/duangInfo.do"));
        // Once confirmed, the reply bar is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_reply_send).getVisibility());
        ((EditText) detail.findViewById(R.id.et_duang_reply)).setText("On it, calling at ten");
        AppStart.tap(detail.findViewById(R.id.btn_send));
        // The wait needs both the field cleared and the new reply among the shown texts before the
        // duangReply body is checked.
        AppStart.await(() -> ((EditText) detail.findViewById(R.id.et_duang_reply)).length() == 0 && AppStart.texts(detail).contains("On it, calling at ten"), 5000);
        AppStart.shot(detail, "duang-replies");
        String reply = AppStart.server.lastReceived("sales/duangReply.do");
        assertTrue(reply, reply.contains("duangCode=" + code) && reply.contains("content=On it, calling at ten"));
        // The detail shows the sender's name, the earlier reply, the R.string.wo text and the
        // reply just sent.
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).containsAll(java.util.Arrays.asList(
                "Han Meimei", "They expect the call before noon", detail.getString(R.string.wo), "On it, calling at ten")));
        assertEquals("", ((EditText) detail.findViewById(R.id.et_duang_reply)).getText().toString());
        // The third reply may lie below the visible part of the list; requestRectangleOnScreen
        // with immediate set to true asks its scrolling parents to bring the whole view in, and
        // getGlobalVisibleRect is true only if part of it is then visible.
        View third = ChatJobsTest.find(detail.getWindow().getDecorView(), "Their buyer is in until eleven");
        third.requestRectangleOnScreen(new Rect(0, 0, third.getWidth(), third.getHeight()), true);
        AppStart.idle(100);
        assertTrue("the third reply is scrolled to", third.isShown() && third.getHeight() > 0 && third.getGlobalVisibleRect(new Rect()));
        // The top-right control opens a dialog of choices; the R.string.shanchu choice must have a
        // real width narrower than the window, and choosing it finishes the detail.
        AppStart.tap(detail.findViewById(R.id.top_right));
        View choice = ChatJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.shanchu));
        assertTrue(choice.getWidth() + " wide", choice.getWidth() > 0 && choice.getWidth() < detail.getWindow().getDecorView().getWidth());
        ChatJobsTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.shanchu));
        AppStart.await(detail::isFinishing, 5000);
        assertTrue(detail.isFinishing());
    }

    /** Posts the form to the server stand-in as the phone of the uid's account does; returns the answer's data. */
    private static JsonElement post(String uid, String address, String form) throws Exception {
        // setDoOutput makes the request carry the form as its body, and the uid header names the
        // account that sends it; the form is written as UTF-8 bytes.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppStart.server.getBaseUrl() + address).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("uid", uid);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the status completes the request; any status other than 200 fails the test
        // before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (Reader answer = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // The answer must be a JSON object, and only its data member is returned, as when the
            // send test reads its code.
            return new JsonParser().parse(answer).getAsJsonObject().get("data");
        }
    }

    /** Opens Wang Fang's person info, found in the organization under her department. */
    private static Activity openWangFang(MainFragmentActivity main) {
        // The contact tab leads to the company, then the department, then the person; at each step
        // the wait for the name to show comes before the click on it.
        AppStart.tap(main.findViewById(R.id.im_tab_contact));
        AppStart.await(() -> AppStart.texts(main).contains("Example Trading"), 10000);
        ChatJobsTest.clickText(main.getWindow().getDecorView(), "Example Trading");
        Activity organization = AppStart.next(main);
        AppStart.await(() -> AppStart.texts(organization).contains("Service"), 5000);
        ChatJobsTest.clickText(organization.getWindow().getDecorView(), "Service");
        AppStart.await(() -> AppStart.texts(organization).contains("Wang Fang"), 5000);
        ChatJobsTest.clickText(organization.getWindow().getDecorView(), "Wang Fang");
        // The organization screen starts the person info, so next is asked of it, with its own
        // five-second wait.
        Activity wangFang = AppStart.next(organization, 5000);
        AppStart.idle(500);
        return wangFang;
    }

    /** Sends the colleague an urgent message from their person info; returns it as the program stored it. */
    private static Duang send(Activity info, String content) {
        // The tv_bida control on the person info opens the send screen, which closes itself once
        // the message is sent.
        AppStart.tap(info.findViewById(R.id.tv_bida));
        Activity send = AppStart.next(info);
        ((EditText) send.findViewById(R.id.et_duang_content)).setText(content);
        AppStart.tap(send.findViewById(R.id.top_right));
        AppStart.await(send::isFinishing, 5000);
        assertTrue(send.isFinishing());
        // The stored message is found in the local DuangDao by its exact content, so each content
        // sent must differ from the others, as unique expects at most one match.
        return new DuangDao().queryBuilder().where(DuangDao.Properties.Content.eq(content)).unique();
    }

    /** Opens a sent message's detail as its dialog does (no screen of this build lists sent messages), then its confirm list. */
    private static Activity[] openWithConfirmList(MainFragmentActivity main, Duang duang, String person) {
        // The detail is started with the message code instead of from a dialog; tapping the
        // confirm count opens the confirm list, and both activities are returned so a caller can
        // act on either.
        DuangDetailActivity.start(main, duang.getCode());
        Activity detail = AppStart.next(main);
        AppStart.idle(500);
        AppStart.tap(detail.findViewById(R.id.tv_confirm_num));
        Activity confirm = AppStart.next(detail);
        AppStart.await(() -> AppStart.texts(confirm).contains(person), 5000);
        return new Activity[] {detail, confirm};
    }

    /** A picture attached from the phone's gallery shows on the send screen, beside its upload's word. */
    private static void attachedPictureShows(Activity send) throws Exception {
        // The gallery is given a file before the pick, then the pick runs through the
        // picture-select area. The image view must show it, and the R.string.shangchuanchenggong
        // text must appear within five seconds.
        PhoneGallery.holding("stock.png");
        PhoneGallery.pickWith(send, send.findViewById(R.id.rl_pic_select));
        assertTrue(PhoneGallery.shown(send.findViewById(R.id.iv_pic)));
        assertTrue(AppStart.await(() -> AppStart.texts(send).contains(send.getString(R.string.shangchuanchenggong)), 5000));
    }

    /** The row of a list that holds the view. */
    public static View row(View view) {
        // The view must lie inside a RecyclerView; the walk climbs parents until it reaches the
        // child whose parent is the list, which is the row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The last two texts shown under the view, in their order. */
    private static void collectLast(View view, TextView[] last) {
        // A view that is not visible is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The walk is depth-first in child order, and each nonempty text shifts the previous one
        // into slot 0; for texts A, B and C met in that order, last ends as {B, C}.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            last[0] = last[1];
            last[1] = (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLast(((ViewGroup) view).getChildAt(i), last);
            }
        }
    }

    @Test
    public void urgentMessagesSentToTwoColleaguesListTheirOwnPeopleAndReplies() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        Activity hanMeimei = ChatJobsTest.openPersonInfo(main, "Han Meimei");
        AppStart.idle(500);
        AppStart.tap(hanMeimei.findViewById(R.id.tv_bida));
        Activity blank = AppStart.next(hanMeimei);
        // Counting the requests received so far lets the check below look only at those made after
        // the blank send.
        int sent = AppStart.server.getReceived().size();
        ((EditText) blank.findViewById(R.id.et_duang_content)).setText(" ");
        AppStart.tap(blank.findViewById(R.id.top_right));
        // Content of only a space is refused with the R.string.haimeiyoushuruneirongni toast; the
        // screen stays open and no duangSend request follows.
        assertEquals(blank.getString(R.string.haimeiyoushuruneirongni), ShadowToast.getTextOfLatestToast());
        assertTrue(!blank.isFinishing() && AppStart.server.getReceived().subList(sent, AppStart.server.getReceived().size()).stream()
                .noneMatch(request -> request.contains("sales/duangSend.do")));

        // Back closes the blank send screen before the message is sent for real.
        AppStart.tap(blank.findViewById(R.id.top_left_imgBtn));
        Duang forklift = send(hanMeimei, "Forklift inspection at bay 9 before noon");
        String posted = AppStart.server.lastReceived("sales/duangSend.do");
        // The form carries the sender's phone as telPhone and the recipient's uid inside the JSON
        // list.
        assertTrue(posted, posted.contains("telPhone=13800000001") && posted.contains("\"uid\":\"13800000002\""));
        // Wang Fang, of the other department, is found in the organization.
        Activity wangFang = openWangFang(main);
        // Zhao Qiang is added in the picker, a department's row and the picked names each read as one line; the picks go back to the first send screen.
        AppStart.tap(wangFang.findViewById(R.id.tv_bida));
        Activity sendStock = AppStart.next(wangFang);
        // The recipient area of the send screen opens a review of the picks, and the review's
        // rl_select_emp opens the employee picker.
        AppStart.tap(sendStock.findViewById(R.id.rl_recevie_people));
        Activity review = AppStart.next(sendStock);
        AppStart.tap(review.findViewById(R.id.rl_select_emp));
        Activity picker = AppStart.next(review);
        AppStart.await(() -> AppStart.texts(picker).contains("Service"), 5000);
        View service = ChatJobsTest.find(picker.getWindow().getDecorView(), "Service");
        Rect boxShown = new Rect();
        Rect nameShown = new Rect();
        assertTrue(row(service).findViewById(R.id.cb_select).getGlobalVisibleRect(boxShown) && service.getGlobalVisibleRect(nameShown));
        // The department's name must start at or right of its box's right edge, with its vertical
        // middle inside the box's height, so the two read as one line.
        assertTrue(boxShown + " " + nameShown, nameShown.left >= boxShown.right && nameShown.centerY() > boxShown.top && nameShown.centerY() < boxShown.bottom);
        ChatJobsTest.clickText(picker.getWindow().getDecorView(), "Service");
        AppStart.await(() -> AppStart.texts(picker).contains("Zhao Qiang"), 5000);
        // Each person is checked by the box in their own row, found by climbing from the name to
        // the list row.
        for (String name : new String[] {"Wang Fang", "Zhao Qiang"}) {
            AppStart.tap(row(ChatJobsTest.find(picker.getWindow().getDecorView(), name)).findViewById(R.id.cb_select));
        }
        AppStart.shot(picker, "duang-picker");
        TextView[] picked = {null, null};
        // After both checks, the last two nonempty visible texts in the picker are taken as the
        // picked names.
        collectLast(picker.getWindow().getDecorView(), picked);
        int[] firstAt = new int[2];
        int[] secondAt = new int[2];
        picked[0].getLocationInWindow(firstAt);
        picked[1].getLocationInWindow(secondAt);
        float firstEnd = firstAt[0] + picked[0].getTotalPaddingLeft() + picked[0].getLayout().getLineRight(0);
        float secondStart = secondAt[0] + picked[1].getTotalPaddingLeft() + picked[1].getLayout().getLineLeft(0);
        // The names must be in order on one row, with at least 8 pixels between them; a first name
        // ending at 240 and a second starting at 250 passes.
        assertTrue(picked[0].getText() + " " + firstEnd + ", " + picked[1].getText() + " " + secondStart, "Wang Fang".equals(picked[0].getText().toString())
                && "Zhao Qiang".equals(picked[1].getText().toString()) && firstAt[1] == secondAt[1] && secondStart - firstEnd >= 8);
        ChatJobsTest.clickText(picker.getWindow().getDecorView(), "queding");
        // The picker sends its picks back in an Intent for DuangSendActivity. Since that activity
        // is singleTask, the test delivers the Intent to the open send screen through
        // callActivityOnNewIntent.
        Intent picks = AppStart.nextIntent(picker, 3000);
        assertEquals(DuangSendActivity.class.getName(), picks.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, sendStock.getPackageManager().getActivityInfo(sendStock.getComponentName(), 0).launchMode);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(sendStock, picks);
        AppStart.idle(300);
        // One shown text on the send screen must hold both names.
        assertTrue(AppStart.texts(sendStock).toString(), AppStart.texts(sendStock).stream().anyMatch(text -> text.contains("Wang Fang") && text.contains("Zhao Qiang")));
        attachedPictureShows(sendStock);
        ((EditText) sendStock.findViewById(R.id.et_duang_content)).setText("Stock count at the north store");
        AppStart.tap(sendStock.findViewById(R.id.top_right));
        AppStart.await(sendStock::isFinishing, 5000);
        // After sending, neither the picker nor the send screen may have started another activity.
        assertTrue(sendStock.isFinishing() && shadowOf(picker).getNextStartedActivity() == null && shadowOf(sendStock).getNextStartedActivity() == null);
        String toStock = AppStart.server.lastReceived("sales/duangSend.do");
        // Both recipients' uids must be in the posted list.
        assertTrue(toStock, toStock.contains("\"uid\":\"13800000003\"") && toStock.contains("\"uid\":\"13800000004\""));
        Duang stock = new DuangDao().queryBuilder().where(DuangDao.Properties.Content.eq("Stock count at the north store")).unique();
        // Signed in, Wang Fang confirms the message that the server sent her; Li Lei, signed in again, gets her confirm from the server and reads her confirmed.
        MainFragmentActivity colleague = AppStart.start("13800000003", "secret3");
        AppStart.tap(colleague.findViewById(R.id.main_tab_im));
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null && AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Stock count at the north store"), 10000);
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Li Lei"));
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_duang_dialog));
        Activity received = AppStart.next(colleague);
        AppStart.idle(500);
        // This recipient confirms in the app, and the confirm control then disappears.
        AppStart.tap(received.findViewById(R.id.tv_duang_confirm));
        AppStart.await(() -> received.findViewById(R.id.tv_duang_confirm).getVisibility() == View.GONE, 5000);
        // Starting again as the sender, the wait polls the stored message until its unconfirmed
        // count, held as a string, reads "1": one of the two recipients has confirmed.
        MainFragmentActivity again = ChatJobsTest.startOnChatTab();
        AppStart.await(() -> "1".equals(new DuangDao().findById(stock.getCode()).getUnconfirmedCount()), 10000);

        // The first message went to one recipient, so its list shows that person as unconfirmed
        // and no one from the second message.
        Activity[] first = openWithConfirmList(again, forklift, "Han Meimei");
        AppStart.shot(first[1], "duang-sent-confirm-list");
        // R.string.renweiqueren is formatted with the count 1 for the detail's confirm line.
        assertEquals(first[0].getString(R.string.renweiqueren, 1), ((TextView) first[0].findViewById(R.id.tv_confirm_num)).getText().toString());
        assertTrue(AppStart.texts(first[1]).toString(), AppStart.texts(first[1]).containsAll(Arrays.asList("Han Meimei", first[1].getString(R.string.weiqueren_) + "1)"))
                && !AppStart.texts(first[1]).contains("Wang Fang") && !AppStart.texts(first[1]).contains("Zhao Qiang"));
        // Back from the list, a reply is sent on the sender's own detail.
        AppStart.tap(first[1].findViewById(R.id.top_left_imgBtn));
        ((EditText) first[0].findViewById(R.id.et_duang_reply)).setText("Bay 9 is clear");
        AppStart.tap(first[0].findViewById(R.id.btn_send));
        AppStart.await(() -> AppStart.texts(first[0]).contains("Bay 9 is clear"), 5000);
        AppStart.shot(first[0], "duang-sent-replies");
        // The detail shows this message and its reply, but not a reply text from another message.
        assertTrue(AppStart.texts(first[0]).toString(), AppStart.texts(first[0]).containsAll(Arrays.asList("Forklift inspection at bay 9 before noon", "Bay 9 is clear"))
                && !AppStart.texts(first[0]).contains("They expect the call before noon"));
        AppStart.tap(first[0].findViewById(R.id.top_left_imgBtn));

        Activity[] second = openWithConfirmList(again, stock, "Wang Fang");
        // The second message has one confirmed and one unconfirmed recipient, and neither list
        // shows the first message's recipient.
        assertEquals(second[0].getString(R.string.renweiqueren, 1), ((TextView) second[0].findViewById(R.id.tv_confirm_num)).getText().toString());
        assertTrue(AppStart.texts(second[1]).toString(), AppStart.texts(second[1]).containsAll(Arrays.asList("Wang Fang", "Zhao Qiang",
                second[1].getString(R.string.weiqueren_) + "1)", second[1].getString(R.string.yiqueren_) + "1)")) && !AppStart.texts(second[1]).contains("Han Meimei"));
        // Zhao Qiang confirms on his own phone (the post his program sends) while Li Lei reads: the server sends Li Lei the confirm, and the open detail and list show it.
        HttpURLConnection confirmed = (HttpURLConnection) new URL(AppStart.server.getBaseUrl() + "sales/duangInfo.do").openConnection();
        confirmed.setDoOutput(true);
        confirmed.setRequestProperty("uid", "13800000004");
        confirmed.getOutputStream().write(("duangCode=" + stock.getCode()).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, confirmed.getResponseCode());
        // The confirmed count must reach 2, and the detail's line must turn to
        // R.string.quanbuyiqueren.
        AppStart.await(() -> AppStart.texts(second[1]).contains(second[1].getString(R.string.yiqueren_) + "2)"), 5000);
        assertEquals(second[0].getString(R.string.quanbuyiqueren), ((TextView) second[0].findViewById(R.id.tv_confirm_num)).getText().toString());
        // The newly confirmed person must appear once, moved between the lists rather than shown
        // in both.
        assertTrue(AppStart.texts(second[1]).toString(), AppStart.texts(second[1]).contains(second[1].getString(R.string.yiqueren_) + "2)")
                && Collections.frequency(AppStart.texts(second[1]), "Zhao Qiang") == 1);
        AppStart.tap(second[1].findViewById(R.id.top_left_imgBtn));
        AppStart.idle(500);
        // Back on the detail, it shows its own content and not the first message's reply, and the
        // last reply-list request names this message.
        assertTrue(AppStart.texts(second[0]).toString(), AppStart.texts(second[0]).contains("Stock count at the north store")
                && !AppStart.texts(second[0]).contains("Bay 9 is clear"));
        assertEquals("duangCode=" + stock.getCode(), AppStart.server.lastReceived("sales/duangReplyList.do"));
    }

    @Test
    public void sentUrgentMessagesConfirmListRemindsAnUnconfirmedColleague() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        // Li Lei sends Han Meimei the message from her person info; no screen of this build lists sent messages, so its detail opens as its dialog opens it.
        Activity info = ChatJobsTest.openPersonInfo(main, "Han Meimei");
        AppStart.idle(500);
        Duang contract = send(info, "Bring the signed contract");
        // The detail is started with the code directly, as from its dialog.
        DuangDetailActivity.start(main, contract.getCode());
        Activity detail = AppStart.next(main);
        AppStart.idle(500);
        // The confirm list opens ten times in a row, however soon its lists are answered.
        for (int i = 1; i < 10; i++) {
            // The loop opens and closes the list nine times, for i from 1 to 9, and the tenth
            // opening follows; each must show the recipient within five seconds.
            AppStart.tap(detail.findViewById(R.id.tv_confirm_num));
            Activity opened = AppStart.next(detail);
            assertTrue("opening " + i, AppStart.await(() -> AppStart.texts(opened).contains("Han Meimei"), 5000));
            AppStart.tap(opened.findViewById(R.id.top_left_imgBtn));
        }
        AppStart.tap(detail.findViewById(R.id.tv_confirm_num));
        Activity confirm = AppStart.next(detail);
        AppStart.await(() -> AppStart.texts(confirm).contains("Han Meimei"), 5000);
        AppStart.shot(confirm, "duang-confirm-list");
        // The confirm list asks for its data with only the message code.
        assertEquals("duangCode=" + contract.getCode(), AppStart.server.lastReceived("sales/confirmList.do"));
        // The top bar: back at the left, remind at the right, each a word with a size, above the two lists.
        TextView back = (TextView) confirm.findViewById(R.id.top_left_imgBtn);
        TextView remind = (TextView) confirm.findViewById(R.id.top_right);
        Rect backShown = new Rect();
        Rect remindShown = new Rect();
        assertTrue(back.getGlobalVisibleRect(backShown) && remind.getGlobalVisibleRect(remindShown));
        assertEquals(confirm.getString(R.string.fanhui), back.getText().toString());
        assertEquals(confirm.getString(R.string.zaicitixing), remind.getText().toString());
        int width = confirm.getWindow().getDecorView().getWidth();
        // Both controls share a top edge. Back is at least 40 pixels tall and ends in the left
        // third, and remind starts past the middle at the same height; on a 1080-pixel window,
        // back must end before 360 and remind begin after 540.
        assertTrue(backShown + " " + remindShown, backShown.top == remindShown.top && backShown.height() >= 40 && backShown.right < width / 3
                && remindShown.left > width / 2 && remindShown.height() == backShown.height());
        View hanMeimei = ChatJobsTest.find(confirm.getWindow().getDecorView(), "Han Meimei");
        Rect rowShown = new Rect();
        // The recipient's row must sit below the top bar.
        assertTrue(hanMeimei.getGlobalVisibleRect(rowShown) && rowShown.top > backShown.bottom);
        // Remind again: the unconfirmed rows take check boxes; the checked colleague is reminded in the app.
        AppStart.tap(remind);
        // In remind mode the right control reads R.string.quxiao.
        assertEquals(confirm.getString(R.string.quxiao), remind.getText().toString());
        View row = row(ChatJobsTest.find(confirm.getWindow().getDecorView(), "Han Meimei"));
        // The box is pressed as a finger presses it: the list passes on only the checks that a user makes.
        CheckBox box = (CheckBox) row.findViewById(R.id.cb_sift_org_select);
        assertTrue(box.isShown() && box.getWidth() > 0 && box.getGlobalVisibleRect(new Rect()));
        // A down and, 50 ms later, an up at the box's centre make a tap through the touch path
        // instead of a setChecked call.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, box.getWidth() / 2f, box.getHeight() / 2f, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, box.getWidth() / 2f, box.getHeight() / 2f, 0));
        AppStart.idle(200);
        assertTrue(box.isChecked());
        // Confirming opens a dialog of ways to remind, and the R.string.yingyongnei row is chosen.
        ChatJobsTest.clickText(confirm.getWindow().getDecorView(), confirm.getString(R.string.queren));
        ChatJobsTest.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm.getString(R.string.yingyongnei));
        AppStart.await(() -> AppStart.server.lastReceived("sales/remind.do") != null, 5000);
        String reminded = AppStart.server.lastReceived("sales/remind.do");
        // The remind request names the message, type=0 and the recipient's uid.
        assertTrue(reminded, reminded.contains("duangCode=" + contract.getCode()) && reminded.contains("type=0") && reminded.contains("13800000002"));
        // Once the remind is answered, the right control goes back to R.string.zaicitixing.
        AppStart.await(() -> confirm.getString(R.string.zaicitixing).equals(remind.getText().toString()), 5000);
        assertEquals(confirm.getString(R.string.zaicitixing), remind.getText().toString());
        AppStart.tap(back);
        // Back finishes the confirm list.
        assertTrue(confirm.isFinishing());
    }

    /** A remind that the network fails takes its wait away and says that it failed; the rows stay checkable for another try. The confirm list opened again then ends its wait and says that it could not load. */
    @Test
    public void aRemindThatTheNetworkFailsEndsItsWaitAndSaysSo() throws Exception {
        // The body runs inside AppStart.onOwnServer.
        AppStart.onOwnServer(() -> {
            MainFragmentActivity main = ChatJobsTest.startOnChatTab();
            Activity info = ChatJobsTest.openPersonInfo(main, "Han Meimei");
            AppStart.idle(500);
            Activity[] opened = openWithConfirmList(main, send(info, "Count the returns"), "Han Meimei");
            Activity confirm = opened[1];
            AppStart.tap(confirm.findViewById(R.id.top_right));
            CheckBox box = (CheckBox) row(ChatJobsTest.find(confirm.getWindow().getDecorView(), "Han Meimei")).findViewById(R.id.cb_sift_org_select);
            box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, box.getWidth() / 2f, box.getHeight() / 2f, 0));
            box.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, box.getWidth() / 2f, box.getHeight() / 2f, 0));
            AppStart.idle(200);
            ChatJobsTest.clickText(confirm.getWindow().getDecorView(), confirm.getString(R.string.queren));
            // The server stops after the remind dialog opens but before a way is chosen, so the
            // remind request itself fails.
            AppStart.server.stop();
            ChatJobsTest.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm.getString(R.string.yingyongnei));
            // The loading dialog must go away within five seconds, and the toast must read
            // R.string.fasongshibai_qingshaohouzhongshi.
            assertTrue(AppStart.await(() -> !LoadingDialog.getInstance(confirm).isShowing(), 5000));
            assertEquals(confirm.getString(R.string.fasongshibai_qingshaohouzhongshi), ShadowToast.getTextOfLatestToast());
            confirm.onBackPressed();
            // With the server still stopped, the list is opened again; its rl_loading view must
            // stop showing and the toast must read R.string.jiazaishibai.
            AppStart.tap(opened[0].findViewById(R.id.tv_confirm_num));
            Activity again = AppStart.next(opened[0]);
            assertTrue(AppStart.await(() -> !again.findViewById(R.id.rl_loading).isShown(), 5000));
            assertEquals(confirm.getString(R.string.jiazaishibai), ShadowToast.getTextOfLatestToast());
        });
    }

    /** A colleague who leaves a message unconfirmed and is reminded from its confirm list in the app is shown it again at their next sign-in. */
    @Test
    public void aRemindedColleagueIsShownTheMessageAgainAtTheirNextSignIn() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        Activity info = openWangFang(main);
        Duang sent = send(info, "Sign the delivery note");
        // The first sign-in's dialog is kept, to tell it apart from the one shown after the
        // remind.
        Dialog first = shownToWangFang("Sign the delivery note");

        // A new main activity returns to the sender, who opens the confirm list of the message.
        Activity confirm = openWithConfirmList(ChatJobsTest.startOnChatTab(), sent, "Wang Fang")[1];
        AppStart.tap(confirm.findViewById(R.id.top_right));
        CheckBox box = (CheckBox) row(ChatJobsTest.find(confirm.getWindow().getDecorView(), "Wang Fang")).findViewById(R.id.cb_sift_org_select);
        assertTrue(box.isShown() && box.getWidth() > 0 && box.getGlobalVisibleRect(new Rect()));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, box.getWidth() / 2f, box.getHeight() / 2f, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, box.getWidth() / 2f, box.getHeight() / 2f, 0));
        AppStart.idle(200);
        ChatJobsTest.clickText(confirm.getWindow().getDecorView(), confirm.getString(R.string.queren));
        ChatJobsTest.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm.getString(R.string.yingyongnei));
        // String.valueOf turns a missing request into the text "null", so contains never runs on
        // null before the first remind arrives.
        AppStart.await(() -> String.valueOf(AppStart.server.lastReceived("sales/remind.do")).contains("duangCode=" + sent.getCode()), 5000);
        // The second sign-in must show a new dialog, not leave the first one as the latest.
        assertTrue(shownToWangFang("Sign the delivery note") != first);
    }

    /** A picture sent with an urgent message shows on the sender's detail and on the detail that the recipient opens from it. */
    @Test
    public void anUrgentMessagesPictureShowsOnTheSendersAndTheRecipientsDetail() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        Activity info = openWangFang(main);
        AppStart.tap(info.findViewById(R.id.tv_bida));
        Activity send = AppStart.next(info);
        ((EditText) send.findViewById(R.id.et_duang_content)).setText("The shelf as it stands");
        attachedPictureShows(send);
        AppStart.tap(send.findViewById(R.id.top_right));
        AppStart.await(send::isFinishing, 5000);
        String posted = AppStart.server.lastReceived("sales/duangSend.do");
        // The send form carries an imageUrl under upload/file/, from the upload made when the
        // picture was attached.
        assertTrue(posted, posted.contains("imageUrl=upload/file/"));
        Duang sent = new DuangDao().queryBuilder().where(DuangDao.Properties.Content.eq("The shelf as it stands")).unique();

        DuangDetailActivity.start(main, sent.getCode());
        Activity mine = AppStart.next(main);
        // The sender's own detail, started with the code, must show the picture in its attachment
        // view.
        assertTrue(PhoneGallery.shown(mine.findViewById(R.id.iv_attachment)));
        AppStart.shot(mine, "duang-sent-picture");

        // Signed in as the recipient, the detail is opened from the dialog and must show the same
        // picture.
        MainFragmentActivity colleague = AppStart.start("13800000003", "secret3");
        AppStart.tap(colleague.findViewById(R.id.main_tab_im));
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null && AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("The shelf as it stands"), 10000);
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_duang_dialog));
        Activity received = AppStart.next(colleague);
        assertTrue(PhoneGallery.shown(received.findViewById(R.id.iv_attachment)));
        AppStart.shot(received, "duang-received-picture");
    }

    /** Signs Wang Fang in on her chat tab; returns the urgent message's dialog that her program shows her with the content. */
    private static Dialog shownToWangFang(String content) throws Exception {
        // The latest dialog before sign-in is kept, so the wait accepts only a newer dialog
        // showing the content.
        Dialog before = ShadowDialog.getLatestDialog();
        MainFragmentActivity colleague = AppStart.start("13800000003", "secret3");
        AppStart.tap(colleague.findViewById(R.id.main_tab_im));
        assertTrue(AppStart.await(() -> ShadowDialog.getLatestDialog() != before
                && AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(content), 10000));
        return ShadowDialog.getLatestDialog();
    }
}
