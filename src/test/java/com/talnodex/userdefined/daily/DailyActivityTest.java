/*
 * Runs the daily-report screens end to end through the AppStart harness, whose server answers
 * requests, records each request line and can hold a path's reply on a latch.
 * WorkTiles.open("rizhi") starts the list from its work tile. The tests then follow each started
 * activity with AppStart.next, wait for visible text with AppStart.await, and check both what is
 * shown and the last request the server got for a path. The second test swaps AppStart.server for
 * a paging server and restores it in finally, because later tests read the same static field.
 */
package com.talnodex.userdefined.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talnodex.AppStart;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.userdefined.WorkTiles;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.visit.Agenda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyActivityTest {

    @Test
    public void theListShowsTheReportsAndARowOpensItsDetail() throws Exception {
        Activity list = WorkTiles.open("rizhi");
        assertTrue(list instanceof DailyActivity);
        // One author's name appearing marks the first page as loaded; the other rows are asserted
        // from the same text snapshot.
        AppStart.await(() -> AppStart.texts(list).contains("Han Meimei"), 10000);
        List<String> texts = AppStart.texts(list);
        assertTrue(texts.toString(), texts.contains("Li Lei") && texts.contains("Visited two customers") && texts.contains("Wrote the offer"));

        // The list activity stays alive under Robolectric, so the same list is clicked again below
        // to open a second report.
        WorkTiles.click(list, "Li Lei");
        Activity mine = AppStart.next(list);
        // Its page is its own report's.
        AppStart.await(() -> AppStart.find(mine.findViewById(R.id.webViewContainer), WebView.class) != null, 10000);
        WebView page = AppStart.find(mine.findViewById(R.id.webViewContainer), WebView.class);
        AppStart.await(() -> shadowOf(page).getLastLoadedUrl() != null, 5000);
        // The trailing "&" pins the id to exactly l1, so a longer id starting with l1 would not
        // pass.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("detailId=l1&"));
        assertTrue(AppStart.server.lastReceived("sales/logDetail.do").contains("detailId=l1"));

        // The second report opens as DailyDetailActivity with its own logDetail.do request for l2,
        // and its web container gets at least one child.
        WorkTiles.click(list, "Han Meimei");
        Activity detail = AppStart.next(list);
        assertTrue(detail instanceof DailyDetailActivity);
        AppStart.await(() -> AppStart.texts(detail).contains("Daily report"), 10000);
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).contains("Daily report"));
        assertTrue(AppStart.server.lastReceived("sales/logDetail.do").contains("detailId=l2"));
        assertTrue(((ViewGroup) detail.findViewById(R.id.webViewContainer)).getChildCount() > 0);

        // Work records load after the report text, so this waits for the record row separately
        // before the screenshot and the name checks.
        AppStart.await(() -> AppStart.texts(detail).contains("Expense approval"), 10000);
        AppStart.shot(detail, "daily-detail");
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).containsAll(Arrays.asList("Acme Trading", "Sent to Li Lei")));
        View record = WorkTiles.find(detail.getWindow().getDecorView(), "Expense approval");
        // Being in the view tree is not enough: the row must be shown and laid out with a non-zero
        // height, or the click below would hit nothing.
        assertTrue(record.isShown() && record.getHeight() > 0);
        Agenda.clickRow(detail.getWindow().getDecorView(), "Expense approval");
        // The approval screen is checked through the started Intent alone: its class and detailId
        // a1.
        Intent approval = AppStart.nextIntent(detail, 5000);
        assertEquals(ApprovesDetailActivity.class.getName(), approval.getComponent().getClassName());
        assertEquals("a1", approval.getStringExtra("detailId"));

        // The more menu is a dialog, so its share entry is found in the latest dialog's decor
        // view; the share card extra must carry the report id l2.
        AppStart.tap(detail.findViewById(R.id.top_right_text));
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppStart.tap(menu.findViewById(R.id.share));
        Intent share = AppStart.nextIntent(detail, 5000);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("im_card"), share.getStringExtra("im_card").contains("l2"));
    }

    @Test
    public void theListScrolledToItsEndShowsEachReportOnce() throws Exception {
        // serveMore installs a server serving 22 extra reports keyed by detailId; the server it
        // returns is put back into AppStart.server after the current one is stopped.
        ServerStandIn standard = WorkTiles.serveMore("sales/logList.do.json", "detailId", "Repaired the cold room", 22);
        try {
            Activity list = WorkTiles.open("rizhi");
            AppStart.await(() -> AppStart.texts(list).contains("Han Meimei"), 10000);
            ListView rows = list.findViewById(R.id.listview);
            // A page asked before the filter changed, answered after, is not added to the new filter's list.
            CountDownLatch more = new CountDownLatch(1), first = new CountDownLatch(1);
            // Holds the next logList reply, the extra page requested by scrolling, until more is
            // counted down.
            AppStart.server.hold("sales/logList.do", more);
            WorkTiles.scrollToEnd(rows);
            // A second hold catches the new filter's first-page request, so the stale page can be
            // released while the new one is still pending.
            AppStart.server.hold("sales/logList.do", first);
            AppStart.tap(list.findViewById(R.id.daily_filter));
            AppStart.tap(list.findViewById(R.id.send));
            // The stale page is released first; waiting for the detailId=0 request and then idling
            // lets its reply land. The row count staying at 20 shows it was not appended.
            more.countDown();
            AppStart.await(() -> AppStart.server.lastReceived("sales/logList.do").contains("detailId=0"), 5000);
            AppStart.idle(1000);
            assertEquals(20, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
            first.countDown();
            // After the new first page is released, scrolling to the end loads until the footer
            // shows its no-more hint, leaving 25 report rows with the 22nd extra report among
            // them.
            AppStart.idle(1500);
            WorkTiles.scrollToEnd(rows);
            AppStart.shot(list, "daily-end");
            assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).containsAll(Arrays.asList("Repaired the cold room 22", "xlistview_footer_hint_nomore")));
            assertEquals(25, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
            // The second page follows the first page's last report, the next its own last.
            assertTrue(AppStart.server.getReceived().stream().anyMatch(line -> line.contains("sales/logList.do") && line.contains("detailId=l3 17&")));
            assertTrue(AppStart.server.lastReceived("sales/logList.do").contains("detailId=l3 22&"));
        } finally {
            AppStart.server.stop();
            AppStart.server = standard;
        }
    }

    @Test
    public void theDepartmentsFiguresListThePeopleWhoHandedInTheirReports() throws Exception {
        Activity list = WorkTiles.open("rizhi");
        // The list's top-right action opens the department statistics, queried with
        // templateId=t_log; a colleague who handed in nothing is not listed.
        AppStart.tap(list.findViewById(R.id.top_right_text));
        Activity department = AppStart.next(list);
        assertTrue(department instanceof DailyOrganizationActivity);
        AppStart.await(() -> AppStart.texts(department).contains("Han Meimei"), 10000);
        AppStart.shot(department, "daily-department");
        List<String> texts = AppStart.texts(department);
        assertTrue(texts.toString(), texts.contains("Li Lei") && texts.contains("Han Meimei") && !texts.contains("Wang Fang"));
        assertTrue(AppStart.server.lastReceived("sales/logSubmitStat.do").contains("templateId=t_log"));

        // A person's page asks logList for empCode=1002 and lists only their report; the other
        // author's text must not appear.
        WorkTiles.click(department, "Han Meimei");
        Activity person = AppStart.next(department);
        assertTrue(person instanceof DailyByEmployeeActivity);
        AppStart.await(() -> AppStart.texts(person).contains("Visited two customers"), 10000);
        AppStart.shot(person, "daily-by-employee");
        assertTrue(AppStart.texts(person).toString(), AppStart.texts(person).containsAll(Arrays.asList("Han MeimeideDaily report", "meiyourizhi")));
        assertFalse(AppStart.texts(person).toString(), AppStart.texts(person).contains("Wrote the offer"));
        assertTrue(AppStart.server.lastReceived("sales/logList.do").contains("empCode=1002"));
    }

    @Test
    public void aReportIsWrittenFromATemplateThePickerLists() throws Exception {
        Activity list = WorkTiles.open("rizhi");
        AppStart.await(() -> AppStart.texts(list).contains("Han Meimei"), 10000);
        // The entry labelled "faqirizhi" opens the template picker, which requests
        // templateType=log and so lists report templates but not the leave template.
        WorkTiles.click(list, "faqirizhi");
        Activity pick = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(pick).contains("Weekly report"), 10000);
        assertTrue(AppStart.texts(pick).toString(), AppStart.texts(pick).contains("Daily report") && !AppStart.texts(pick).contains("Leave request"));
        assertTrue(AppStart.server.lastReceived("sales/templateList.do").contains("templateType=log"));

        Agenda.clickRow(pick.getWindow().getDecorView(), "Weekly report");
        // Choosing a template starts PluginActivity with a url naming that template, here t_week.
        Intent write = AppStart.nextIntent(pick, 5000);
        assertEquals(PluginActivity.class.getName(), write.getComponent().getClassName());
        assertTrue(write.getStringExtra("url"), write.getStringExtra("url").contains("t_week"));
    }

    @Test
    public void aCommentWrittenOnAReportIsListedUnderItsComments() throws Exception {
        Activity list = WorkTiles.open("rizhi");
        AppStart.await(() -> AppStart.texts(list).contains("Han Meimei"), 10000);
        WorkTiles.click(list, "Han Meimei");
        Activity detail = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(detail).contains("Good progress, keep it up"), 10000);
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).contains("Wang Fang"));

        // The comment input lives inside the bottom_input_fragment container, so its EditText is
        // found by type.
        EditText input = AppStart.find(detail.findViewById(R.id.bottom_input_fragment), EditText.class);
        input.setText("Please add the customer names");
        WorkTiles.click(detail, "send");
        // The send round trip gets a longer 15 s wait; codeCommentReply.do must have been
        // received.
        AppStart.await(() -> AppStart.texts(detail).contains("Please add the customer names"), 15000);
        AppStart.shot(detail, "daily-comment");
        assertNotNull(AppStart.server.lastReceived("sales/codeCommentReply.do"));
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).contains("Please add the customer names"));

        // Another report lists its own comments and work records, without the comment sent to the first.
        WorkTiles.click(list, "Li Lei");
        Activity other = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(other).containsAll(Arrays.asList("Send me the offer too", "Cedar Foods")), 10000);
        // The extra idle lets any late reply from the first report arrive before the absence
        // checks, so a leak would be caught.
        AppStart.idle(1000);
        List<String> texts = AppStart.texts(other);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Send me the offer too", "Cedar Foods")));
        assertFalse(texts.toString(), texts.contains("Please add the customer names") || texts.contains("Good progress, keep it up") || texts.contains("Acme Trading"));
        // The comment sent is kept with its report.
        WorkTiles.click(list, "Han Meimei");
        Activity again = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(again).contains("Please add the customer names"), 10000);
        assertTrue(AppStart.texts(again).toString(), AppStart.texts(again).contains("Please add the customer names"));
    }

    @Test
    public void aReplyLeftAsADraftIsSentAsTheReplyWhenTheReportReopens() throws Exception {
        Activity list = WorkTiles.open("rizhi");
        AppStart.await(() -> AppStart.texts(list).contains("Han Meimei"), 10000);
        WorkTiles.click(list, "Han Meimei");
        Activity detail = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(detail).contains("Good progress, keep it up"), 10000);
        // Clicking an existing comment makes it the reply target before the text is typed.
        Agenda.clickRow(detail.getWindow().getDecorView(), "Good progress, keep it up");
        AppStart.find(detail.findViewById(R.id.bottom_input_fragment), EditText.class).setText("Thanks, will do");
        // Pausing the detail is the point at which the typed reply is expected to be kept as a
        // draft for the next open of the same report.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);

        WorkTiles.click(list, "Han Meimei");
        Activity again = AppStart.next(list);
        EditText input = AppStart.find(again.findViewById(R.id.bottom_input_fragment), EditText.class);
        // The reopened screen restores the draft asynchronously; after send the input is cleared,
        // and the new line shows the reply form with the commenter's name ahead of the text.
        AppStart.await(() -> input.getText().toString().equals("Thanks, will do"), 10000);
        WorkTiles.click(again, "send");
        AppStart.await(() -> input.getText().length() == 0, 15000);
        assertTrue(AppStart.texts(again).toString(), AppStart.texts(again).contains("huifuWang Fang:Thanks, will do"));
    }
}
