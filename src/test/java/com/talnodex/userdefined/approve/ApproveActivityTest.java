package com.talnodex.userdefined.approve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.db.DatabaseManager;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.WorkTiles;
import com.talnodex.userdefined.approve.batch.BatchApproveActivity;
import com.talnodex.userdefined.daily.DailyByEmployeeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import server.ServerStandIn;

/**
 * Native graphics mode makes drawing a view into a bitmap produce real pixels, and
 * showsTheServersIcon depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApproveActivityTest {

    /** Whether the view shows the template icon's image that the server holds (orange). */
    private static boolean showsTheServersIcon(ImageView icon) {
        // The bitmap takes the view's laid-out size. A width or height of 0 makes createBitmap
        // throw IllegalArgumentException, so the view must already be laid out.
        Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(drawn));
        // Only the center pixel is sampled. An ARGB of (255, 0x8C, 0) passes: red is above 240,
        // green is within 8 of 0x8C and blue is under 16.
        int middle = drawn.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        return Color.red(middle) > 240 && Math.abs(Color.green(middle) - 0x8C) < 8 && Color.blue(middle) < 16;
    }

    @Test
    public void theListShowsTheApprovalsAndTheApproverAgreesInTheDetail() throws Exception {
        AppStart.onOwnServer(this::agreeRefuseAndDiscard);
    }

    /**
     * Works through a single list activity. It opens two details, comments on and agrees to one,
     * opens its print page, refuses a leave request, discards the agreed expense, then checks both
     * filters. Every later step clicks rows in this same list activity.
     */
    private void agreeRefuseAndDiscard() throws Exception {
        Activity list = WorkTiles.open("shenpi");
        assertTrue(list instanceof ApproveActivity);
        // A row is matched as one string, name and title joined with no space, so both parts must
        // sit in a single text view.
        AppStart.await(() -> AppStart.texts(list).contains("Wang Fande" + "Expense approval"), 15000);
        List<String> texts = AppStart.texts(list);
        assertTrue(texts.toString(), texts.contains("Wang Fande" + "Expense approval") && texts.contains("Li Leide" + "Expense approval"));
        assertTrue(texts.toString(), texts.contains("dengdaiwoshenpi"));
        // Each approval shows its template's icon, the image the server holds (orange).
        assertTrue(AppStart.await(() -> showsTheServersIcon(list.findViewById(R.id.icon)), 10000));

        // Li Lei's approval is opened first to check that the detail asks for that row's own id,
        // a2. Wang's approval is a1 in the later posts.
        WorkTiles.click(list, "Li Leide" + "Expense approval");
        Activity mine = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(mine).contains("Li Leide" + "Expense approval"), 10000);
        assertTrue(AppStart.texts(mine).toString(), AppStart.texts(mine).contains("Li Leide" + "Expense approval"));
        assertTrue(AppStart.server.lastReceived("sales/examine/detail.do").contains("detailId=a2"));

        WorkTiles.click(list, "Wang Fande" + "Expense approval");
        Activity detail = AppStart.next(list);
        // Waits for the agree control to show before commenting, because the agree click further
        // down needs it.
        AppStart.await(() -> detail.findViewById(R.id.ll_approve_agree).getVisibility() == View.VISIBLE, 10000);
        // The approval's comments load with no alert, and the approver's comment is sent and joins them.
        AppStart.await(() -> AppStart.texts(detail).contains("Receipts are attached"), 10000);
        View input = detail.findViewById(R.id.bottom_input_fragment);
        // The comment is typed into the EditText found in the bottom input and sent with the
        // Button found there. It must then appear among the detail's texts.
        AppStart.find(input, EditText.class).setText("Paid in full");
        AppStart.tap(AppStart.find(input, Button.class));
        AppStart.await(() -> AppStart.texts(detail).contains("Paid in full"), 10000);
        AppStart.shot(detail, "approve-detail");
        // A reply must have been posted, and the comment list must have been asked for this
        // approval's id, a1.
        assertTrue(AppStart.server.lastReceived("sales/taskCommentReply.do") != null);
        assertTrue(AppStart.server.lastReceived("sales/taskCommentList.do").contains("id=a1"));
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).containsAll(Arrays.asList("Wang Fang", "Receipts are attached", "Li Lei")));
        // Dialogs that are no longer showing are skipped. None that is still shown may carry the
        // comment_fail text.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing() && AppStart.texts(shown.getWindow().getDecorView()).toString().contains("comment_fail"));
        }
        View picture = detail.findViewById(R.id.pic);
        // The picture must have a real laid-out size, not merely be marked visible.
        assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
        // Agreeing goes through a confirm dialog whose right button confirms. The action bar
        // turning GONE marks the decision as handled.
        detail.findViewById(R.id.ll_approve_agree).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_right_button).performClick();
        AppStart.await(() -> detail.findViewById(R.id.ll_approve_action_bar).getVisibility() == View.GONE, 10000);

        String posted = AppStart.server.lastReceived("sales/approveHandle.do");
        // The agree post must name a1 and carry flowStatus=1. The batch test expects the same
        // flowStatus when agreeing.
        assertTrue(posted, posted.contains("detailId=a1") && posted.contains("flowStatus=1"));

        // The top right text opens a menu dialog. Share must be shown there, and print opens a
        // DialogFragment tagged notice.
        AppStart.tap(detail.findViewById(R.id.top_right_text));
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(menu.findViewById(R.id.share).isShown());
        AppStart.tap(menu.findViewById(R.id.print));
        DialogFragment print = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("notice");
        assertTrue(AppStart.texts(print.getDialog().getWindow().getDecorView()).toString(),
                AppStart.texts(print.getDialog().getWindow().getDecorView()).contains("通过系统打印服务"));
        View choices = print.getView();
        // The choices view must have its own background and a width, so the sheet is really drawn.
        assertTrue(choices.getBackground() != null && choices.getWidth() > 0);
        View page = detail.findViewById(R.id.printContainer);
        // The print container stays GONE until a print choice is tapped.
        assertEquals(View.GONE, page.getVisibility());
        AppStart.tap(WorkTiles.find(choices, "通过系统打印服务"));
        // Waits for the web view inside the container to show, then idles a further 500 ms before
        // the screenshot.
        AppStart.await(() -> page.findViewById(R.id.webview) != null && page.findViewById(R.id.webview).isShown(), 5000);
        AppStart.idle(500);
        AppStart.shot(detail, "print-page");
        // The page covers the detail from its top bar down, on its own background, with its bar and its page.
        int[] bar = new int[2];
        // Both locations are window coordinates. Equal y values put the page's top level with the
        // top bar's left text, and a width equal to the root's means the page spans the screen.
        int[] at = new int[2];
        detail.findViewById(R.id.top_left_text).getLocationInWindow(bar);
        page.getLocationInWindow(at);
        assertTrue(page.getBackground() != null && at[1] == bar[1] && page.getWidth() == page.getRootView().getWidth());
        assertTrue(AppStart.texts(page).toString(), AppStart.texts(page).containsAll(Arrays.asList("fanhui", "guanbi")));
        // The web view must take more than half the container's height, for example over 600 in a
        // 1200-pixel container.
        assertTrue(page.findViewById(R.id.webview).getMeasuredHeight() > page.getHeight() / 2);

        // The leave request is refused with a reason, and the expense approval agreed above is discarded.
        WorkTiles.click(list, "Han Meimde" + "Leave request");
        Activity leave = AppStart.next(list);
        AppStart.await(() -> leave.findViewById(R.id.ll_approve_reject).isShown(), 10000);
        // Refusing opens a dialog. Its et_input_text takes the reason before its right button
        // confirms.
        AppStart.tap(leave.findViewById(R.id.ll_approve_reject));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_text)).setText("No cover that week");
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button));
        // The action bar hiding marks the refusal as done.
        AppStart.await(() -> !leave.findViewById(R.id.ll_approve_action_bar).isShown(), 10000);
        WorkTiles.click(list, "Wang Fande" + "Expense approval");
        Activity agreed = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(agreed).contains("Wang Fande" + "Expense approval"), 10000);
        // The same top right menu holds discard, which opens its own screen for a reason. That
        // screen finishing marks the discard as sent.
        AppStart.tap(agreed.findViewById(R.id.top_right_text));
        AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.discard));
        Activity discard = AppStart.next(agreed);
        ((EditText) discard.findViewById(R.id.et_reason)).setText("Fair moved to autumn");
        AppStart.tap(discard.findViewById(R.id.top_right_text));
        AppStart.await(discard::isFinishing, 10000);

        // Both leave the waiting list and its count; the list and their reopened details show the decisions.
        AppStart.tap(list.findViewById(R.id.approve_filter));
        // Under the daiwoshenpide filter the list is reloaded, and the expense row must disappear.
        WorkTiles.click(list, "daiwoshenpide");
        AppStart.await(() -> !AppStart.texts(list).contains("Wang Fande" + "Expense approval"), 10000);
        // A further second passes before the leave row is checked, so both rows are checked after
        // the list has settled.
        AppStart.idle(1000);
        assertFalse(AppStart.texts(list).toString(), AppStart.texts(list).contains("Han Meimde" + "Leave request"));
        // Neither batch nor wait_num1 may be visible once neither approval waits.
        assertFalse(list.findViewById(R.id.batch).isShown() || list.findViewById(R.id.wait_num1).getVisibility() == View.VISIBLE);
        AppStart.tap(list.findViewById(R.id.approve_filter));
        WorkTiles.click(list, "wodeshenpi");
        // Under the wodeshenpi filter both decision texts must appear.
        AppStart.await(() -> AppStart.texts(list).containsAll(Arrays.asList("yizuofei", "shenpiwancheng_butongyi_shen")), 10000);
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).containsAll(Arrays.asList("yizuofei", "shenpiwancheng_butongyi_shen")));
        WorkTiles.click(list, "Han Meimde" + "Leave request");
        Activity refused = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(refused).contains("Han Meimeide" + "Leave request"), 10000);
        // The reopened leave detail must keep its action bar hidden.
        assertFalse(refused.findViewById(R.id.ll_approve_action_bar).isShown());
    }

    @Test
    public void theListOpensOnItsFirstPageWhenTheWaitingCountAnswersLate() throws Exception {
        // Does not use onOwnServer, and opens the me tab by hand so the held socket can be set up
        // before the list is clicked.
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1500);
        // The stand-in answers one request at a time: a request whose body has not all come holds the count that the list asks first.
        try (Socket held = new Socket("127.0.0.1", new URL(AppStart.server.getBaseUrl()).getPort())) {
            held.getOutputStream().write("POST /sales/serverTime.do HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: 1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            held.getOutputStream().flush();
            Thread.sleep(300);
            // The database, kept busy, holds the list's task after it has read its page index for the first time.
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            // The transaction begun on the test thread keeps the app's database held.
            // endTransaction in the finally block releases it even if a step throws.
            database.beginTransaction();
            Activity list;
            try {
                WorkTiles.click(main, "shenpi");
                list = AppStart.next(main);
                AppStart.idle(1000);
                // The count answers after the list's refresh has set the first page.
                held.getOutputStream().write('x');
                // The count request arriving shows the queue has moved. Another 300 ms passes
                // while the database is still held.
                AppStart.await(() -> AppStart.server.lastReceived("sales/examineCount.do") != null, 5000);
                Thread.sleep(300);
            } finally {
                database.endTransaction();
            }
            AppStart.await(() -> AppStart.texts(list).contains("Wang Fande" + "Expense approval"), 10000);
            assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).containsAll(Arrays.asList("Wang Fande" + "Expense approval", "Li Leide" + "Expense approval")));
            // The list request must still ask for pageNo=1, even though its count came late.
            assertTrue(AppStart.server.lastReceived("sales/examineList.do"), AppStart.server.lastReceived("sales/examineList.do").contains("pageNo=1"));
        }
    }

    @Test
    public void eachApprovalListsItsOwnCommentsWithTheOnesSentToIt() throws Exception {
        // Does not use onOwnServer. It only adds a comment and reads comments, without deciding
        // anything.
        Activity list = WorkTiles.open("shenpi");
        AppStart.await(() -> AppStart.texts(list).contains("Li Leide" + "Expense approval"), 10000);
        WorkTiles.click(list, "Li Leide" + "Expense approval");
        Activity mine = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(mine).contains("Within this quarter's budget"), 10000);
        // Li Lei's detail must not show the comment that belongs to Wang's approval.
        assertFalse(AppStart.texts(mine).toString(), AppStart.texts(mine).contains("Receipts are attached"));
        AppStart.find(mine.findViewById(R.id.bottom_input_fragment), EditText.class).setText("Booked in March");
        AppStart.tap(AppStart.find(mine.findViewById(R.id.bottom_input_fragment), Button.class));
        AppStart.await(() -> AppStart.texts(mine).contains("Booked in March"), 10000);

        WorkTiles.click(list, "Wang Fande" + "Expense approval");
        Activity other = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(other).contains("Receipts are attached"), 10000);
        // The extra second lets any comments from the wrong approval load before the check.
        AppStart.idle(1000);
        List<String> texts = AppStart.texts(other);
        assertFalse(texts.toString(), texts.contains("Booked in March") || texts.contains("Within this quarter's budget"));

        // Reopening the first approval as a new screen must bring back the sent comment, so it
        // comes from the server rather than from the screen where it was typed.
        WorkTiles.click(list, "Li Leide" + "Expense approval");
        Activity again = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(again).contains("Booked in March"), 10000);
        assertTrue(AppStart.texts(again).toString(), AppStart.texts(again).contains("Booked in March"));
    }

    @Test
    public void theApprovalTemplateChoiceListsTheApprovalTemplatesPageByPageAndFindsThemByName() throws Exception {
        // serveMore appends 22 copies of the file's last entry, with "Leave request" becoming
        // "Leave request 1" to "Leave request 22". The server it returns is put back in the
        // finally block.
        ServerStandIn standard = WorkTiles.serveMore("sales/templateList.do.json", "templateId", "Leave request", 22);
        try {
            Activity list = WorkTiles.open("shenpi");
            AppStart.await(() -> AppStart.texts(list).contains("Li Leide" + "Expense approval"), 10000);
            AppStart.tap(list.findViewById(R.id.start));
            Activity pick = AppStart.next(list);
            AppStart.await(() -> AppStart.texts(pick).contains("Leave request"), 10000);
            List<String> texts = AppStart.texts(pick);
            // Report templates must be absent, and the request must carry templateType=examine.
            assertTrue(texts.toString(), texts.contains("Expense approval") && !texts.contains("Daily report") && !texts.contains("Weekly report"));
            assertTrue(AppStart.server.lastReceived("sales/templateList.do").contains("templateType=examine"));

            // Scrolled to its end, the list holds the 24 approval templates once each, asked in two pages, and asks no more.
            ListView rows = pick.findViewById(R.id.template_listview);
            // scrollToEnd swipes up to 20 times, until the row count stops growing and the last
            // row is visible.
            WorkTiles.scrollToEnd(rows);
            AppStart.shot(pick, "approve-templates-end");
            assertTrue(AppStart.texts(pick).toString(), AppStart.texts(pick).contains("Leave request 22"));
            // Header and footer rows are subtracted, so 24 counts template rows only.
            assertEquals(24, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
            assertTrue(AppStart.server.lastReceived("sales/templateList.do").contains("pageNum=2"));
            // The template requests are counted before a second scroll to the end. The count must
            // be unchanged after it, so the list asks for nothing once it holds every row.
            long asked = AppStart.server.getReceived().stream().filter(line -> line.contains("sales/templateList.do")).count();
            WorkTiles.scrollToEnd(rows);
            assertEquals(asked, AppStart.server.getReceived().stream().filter(line -> line.contains("sales/templateList.do")).count());

            // A search lists the templates whose names hold it.
            AppStart.tap(pick.findViewById(R.id.cet_search));
            ((EditText) pick.findViewById(R.id.cet_search)).setText("request 2");
            // "request 2" must match by substring: templates 2 and 20 to 22 hold it, but "Leave
            // request 12" does not.
            List<String> found = Arrays.asList("Leave request 2", "Leave request 20", "Leave request 21", "Leave request 22");
            // Only rows starting with "Leave" are compared, in order.
            AppStart.await(() -> found.equals(AppStart.texts(rows).stream().filter(text -> text.startsWith("Leave")).collect(Collectors.toList())), 10000);
            AppStart.shot(pick, "approve-templates-search");
            assertTrue(AppStart.server.lastReceived("sales/templateList.do").contains("searchKey=request 2"));
            assertEquals(found, AppStart.texts(rows).stream().filter(text -> text.startsWith("Leave")).collect(Collectors.toList()));
        } finally {
            AppStart.server.stop();
            AppStart.server = standard;
        }
    }

    @Test
    public void theApproverAgreesToAllWaitingApprovalsAtOnce() throws Exception {
        AppStart.onOwnServer(this::agreeAllAtOnce);
    }

    private void agreeAllAtOnce() throws Exception {
        Activity list = WorkTiles.open("shenpi");
        AppStart.await(() -> AppStart.texts(list).contains("Wang Fande" + "Expense approval"), 10000);
        // The filter choice must be made before the batch entry can be waited for.
        list.findViewById(R.id.approve_filter).performClick();
        WorkTiles.click(list, "daiwoshenpide");
        AppStart.await(() -> list.findViewById(R.id.batch).isShown(), 10000);
        WorkTiles.click(list, "piliangshenpi");
        Activity batch = AppStart.next(list);
        assertTrue(batch instanceof BatchApproveActivity);
        AppStart.await(() -> AppStart.texts(batch).toString().contains("Leave request"), 10000);
        // Each row shows its template's icon, as the approval list does.
        ImageView icon = batch.findViewById(R.id.icon);
        assertTrue(AppStart.await(() -> showsTheServersIcon(icon), 10000));
        AppStart.shot(batch, "approve-batch");
        List<String> texts = AppStart.texts(batch);
        // quanxuan must be among the texts, because the test clicks it below.
        assertTrue(texts.toString(), texts.contains("Wang Fande" + "Expense approval") && texts.contains("quanxuan"));
        View record = WorkTiles.find(batch.getWindow().getDecorView(), "Wang Fande" + "Expense approval");
        // Each row must be laid out and shorter than a quarter of the window, for example under
        // 600 in a 2400-pixel window.
        assertTrue(record.getHeight() > 0 && record.getHeight() < batch.getWindow().getDecorView().getHeight() / 4);

        // Clicks quanxuan, then tongyi, then confirms with the dialog's right button.
        WorkTiles.click(batch, "quanxuan");
        WorkTiles.click(batch, "tongyi");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button).performClick();
        AppStart.await(() -> AppStart.server.lastReceived("sales/batchApprove.do") != null, 10000);
        String posted = AppStart.server.lastReceived("sales/batchApprove.do");
        // The batch post must name both a1 and a3 and carry flowStatus=1, as the single agree
        // does.
        assertTrue(posted, posted.contains("a1") && posted.contains("a3") && posted.contains("flowStatus=1"));
        // The batch list, asked again, holds neither.
        AppStart.await(() -> !AppStart.texts(batch).toString().contains("Expense approval"), 10000);
        assertFalse(AppStart.texts(batch).toString(), AppStart.texts(batch).toString().contains("Leave request"));
    }

    @Test
    public void theApproverTransfersAnApprovalToAColleague() throws Exception {
        AppStart.onOwnServer(this::transfer);
    }

    private void transfer() throws Exception {
        Activity list = WorkTiles.open("shenpi");
        AppStart.await(() -> AppStart.texts(list).contains("Wang Fande" + "Expense approval"), 10000);
        WorkTiles.click(list, "Wang Fande" + "Expense approval");
        Activity detail = AppStart.next(list);
        // Waits for ll_approve_transmit to show before tapping it, which opens the colleague
        // picker.
        AppStart.await(() -> detail.findViewById(R.id.ll_approve_transmit).isShown(), 10000);
        AppStart.tap(detail.findViewById(R.id.ll_approve_transmit));
        Activity picker = AppStart.next(detail);
        AppStart.await(() -> AppStart.texts(picker).contains("Han Meimei"), 10000);
        WorkTiles.click(picker, "Han Meimei");
        AppStart.await(picker::isFinishing, 5000);
        // Robolectric does not deliver the picker's result by itself. The test hands its result
        // code and intent to the detail, and a reason dialog then appears.
        shadowOf(detail).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_text)).setText("She runs the fair");
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button));
        AppStart.await(() -> !detail.findViewById(R.id.ll_approve_action_bar).isShown(), 10000);
        // The post must carry transfer=1002 for the colleague picked.
        assertTrue(AppStart.server.lastReceived("sales/approveHandle.do").contains("transfer=1002"));

        // It leaves my waiting list and waits on the colleague.
        AppStart.tap(list.findViewById(R.id.approve_filter));
        WorkTiles.click(list, "daiwoshenpide");
        AppStart.await(() -> !AppStart.texts(list).contains("Wang Fande" + "Expense approval"), 10000);
        AppStart.idle(1000);
        assertFalse(AppStart.texts(list).toString(), AppStart.texts(list).contains("Wang Fande" + "Expense approval"));
        // The leave row must remain, so only the transferred approval left the list.
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("Han Meimde" + "Leave request"));
        AppStart.tap(list.findViewById(R.id.approve_filter));
        WorkTiles.click(list, "wodeshenpi");
        AppStart.await(() -> AppStart.texts(list).contains("dengdaiHan Meimshenpi"), 10000);
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("dengdaiHan Meimshenpi"));
    }

    @Test
    public void aColleaguesRelatedWorkOpensTheApprovalsTheySent() throws Exception {
        AppStart.onOwnServer(this::relatedWork);
    }

    private void relatedWork() throws Exception {
        // Starts on the chat tab through ChatJobsTest, then walks the contacts: Example Trading,
        // then Service, then Wang Fang.
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        main.findViewById(R.id.im_tab_contact).performClick();
        AppStart.await(() -> AppStart.texts(main).contains("Example Trading"), 10000);
        ChatJobsTest.clickText(main.getWindow().getDecorView(), "Example Trading");
        Activity organization = AppStart.next(main);
        assertTrue(AppStart.texts(organization).toString(), AppStart.await(() -> AppStart.texts(organization).contains("Service"), 10000));
        ChatJobsTest.clickText(organization.getWindow().getDecorView(), "Service");
        AppStart.await(() -> AppStart.texts(organization).contains("Wang Fang"), 10000);
        ChatJobsTest.clickText(organization.getWindow().getDecorView(), "Wang Fang");
        Activity info = AppStart.next(organization);
        AppStart.await(() -> info.findViewById(R.id.tv_related_work).isShown(), 10000);
        // Tapping tv_related_work reveals ll_approve and ll_diary, both of which are used below.
        AppStart.tap(info.findViewById(R.id.tv_related_work));
        AppStart.shot(info, "related-work");
        AppStart.tap(info.findViewById(R.id.ll_approve));
        Activity approvals = AppStart.next(info);
        assertTrue(approvals instanceof ApproveByEmployeeActivity);
        AppStart.await(() -> AppStart.texts(approvals).toString().contains("Expense approval"), 10000);
        AppStart.shot(approvals, "approve-by-employee");
        List<String> texts = AppStart.texts(approvals);
        // Only Wang Fang's approvals may be listed: no text may hold Li Lei, and the request must
        // carry empCode=1003.
        assertTrue(texts.toString(), texts.contains("Wang Fangdeshenpi") && !texts.toString().contains("Li Lei"));
        assertTrue(AppStart.server.lastReceived("sales/examineListByEmp.do").contains("empCode=1003"));
        // Refused from there, the approval shows its decision when the colleague's approvals are opened again.
        WorkTiles.click(approvals, "dengdaiwoshenpi");
        Activity detail = AppStart.next(approvals);
        AppStart.await(() -> detail.findViewById(R.id.ll_approve_reject).isShown(), 10000);
        AppStart.tap(detail.findViewById(R.id.ll_approve_reject));
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button));
        AppStart.await(() -> !detail.findViewById(R.id.ll_approve_action_bar).isShown(), 10000);
        // The by-employee list is finished and opened again from the info screen, so the decision
        // must come from a fresh request.
        approvals.finish();
        AppStart.tap(info.findViewById(R.id.ll_approve));
        Activity again = AppStart.next(info);
        AppStart.await(() -> AppStart.texts(again).contains("shenpiwancheng_butongyi_shen"), 10000);
        assertTrue(AppStart.texts(again).toString(), AppStart.texts(again).contains("shenpiwancheng_butongyi_shen"));
        again.finish();

        // The same info screen opens the employee's logs. They are asked for with empCode=1003 and
        // must not include "Wrote the offer".
        AppStart.tap(info.findViewById(R.id.ll_diary));
        Activity logs = AppStart.next(info);
        assertTrue(logs instanceof DailyByEmployeeActivity);
        AppStart.await(() -> AppStart.texts(logs).contains("Repaired the cold room"), 10000);
        assertTrue(AppStart.texts(logs).toString(), AppStart.texts(logs).contains("Wang Fangderizhi") && !AppStart.texts(logs).contains("Wrote the offer"));
        assertTrue(AppStart.server.lastReceived("sales/logList.do").contains("empCode=1003"));
    }
}
