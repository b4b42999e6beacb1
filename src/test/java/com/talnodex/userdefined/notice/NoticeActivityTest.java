/*
 * Runs the notice screens end to end through AppStart. The first test uses the shared server's
 * canned notices to check list order, the read-count label, the detail request and revoke sending
 * deleteNotice.do. The second runs inside AppStart.onOwnServer, so a notice published there is
 * stored and served back. It is composed with two gallery photos and two recipients, published,
 * opened by one recipient after signing in as her, and finally checked from the sender's account,
 * where the read and unread tabs split the two recipients. signInAs performs the account switches
 * through the settings screen.
 */
package com.talnodex.userdefined.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;
import com.talnodex.picselect.ImageSelectorActivityTest.PhoneGallery;
import com.talnodex.userdefined.WorkTiles;
import com.talnodex.visit.Agenda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeActivityTest {

    @Test
    public void theListShowsTheNoticesWithTheReadStateOfTheSentOne() throws Exception {
        Activity list = WorkTiles.open("gonggao");
        assertTrue(list instanceof NoticeActivity);
        AppStart.await(() -> AppStart.texts(list).contains("Quarterly meeting"), 10000);
        List<String> texts = AppStart.texts(list);
        assertTrue(texts.toString(), texts.contains("New price list"));
        // Order is checked by position in the collected text list, which follows on-screen order.
        assertTrue(texts.toString(), texts.indexOf("Quarterly meeting") < texts.indexOf("New price list"));
        assertTrue(texts.toString(), texts.contains("1renyidu | 1renweidu"));

        assertTrue(WorkTiles.find(list.getWindow().getDecorView(), "Quarterly meeting").getHeight() > 0);
        Agenda.clickRow(list.getWindow().getDecorView(), "Quarterly meeting");
        Activity detail = AppStart.next(list);
        // Waits for both the body text and the detail request, then idles so a toast from a late
        // reply would be seen; none is expected.
        AppStart.await(() -> AppStart.texts(detail).contains("Meeting at nine in room 2")
                && AppStart.server.lastReceived("sales/noticeDetail.do") != null, 10000);
        AppStart.idle(500);
        assertTrue(AppStart.server.lastReceived("sales/noticeDetail.do").contains("noticeCode=n2"));
        assertNull(ShadowToast.getTextOfLatestToast());
        AppStart.tap(detail.findViewById(R.id.top_right_text));
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The more menu is the latest dialog; share must be shown, and revoke must send
        // deleteNotice.do naming n2.
        assertTrue(menu.findViewById(R.id.share).isShown());
        AppStart.tap(menu.findViewById(R.id.revoke));
        AppStart.await(() -> AppStart.server.lastReceived("sales/deleteNotice.do") != null, 10000);
        assertTrue(AppStart.server.lastReceived("sales/deleteNotice.do").contains("n2"));
    }

    /**
     * A notice published with two photos from the gallery to two picked colleagues is in the list, and its detail shows it all;
     * one of them, signed in, sees it unread and received, then read once opened, and its sender sees her as read, the other not.
     */
    @Test
    public void aNoticePublishedWithTwoPhotosIsInTheListAndItsDetailShowsItsPhotosAndRecipients() throws Exception {
        AppStart.onOwnServer(() -> {
            MainFragmentActivity main = AppStart.start();
            Activity list = WorkTiles.open(main, "gonggao");
            AppStart.tap(list.findViewById(R.id.top_right_text));
            Activity editor = AppStart.next(list);
            ((EditText) editor.findViewById(R.id.title_value)).setText("Stock count");
            ((EditText) editor.findViewById(R.id.content_value)).setText("Friday at nine");
            // Puts two images into the gallery the image picker reads.
            PhoneGallery.holding("shelf.png", "till.png");
            AppStart.tap(editor.findViewById(R.id.select_img));
            Activity gallery = AppStart.next(editor);
            GridView grid = (GridView) gallery.findViewById(R.id.gridGallery);
            // Waits for more than two cells, then ticks the selectors in cells 1 and 2.
            assertTrue(AppStart.await(() -> grid.getChildCount() > 2, 5000));
            AppStart.tap(grid.getChildAt(1).findViewById(R.id.imgQueueMultiSelected));
            AppStart.tap(grid.getChildAt(2).findViewById(R.id.imgQueueMultiSelected));
            AppStart.tap(gallery.findViewById(R.id.rightButton));
            assertTrue(AppStart.await(gallery::isFinishing, 5000));
            // Robolectric does not deliver an activity result by itself, so the gallery's result
            // code and intent are handed to the editor explicitly.
            shadowOf(editor).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
            AppStart.idle(300);
            AppStart.tap(editor.findViewById(R.id.top_right_text));
            Activity extra = AppStart.next(editor);
            // Confirming with no recipients shows the "qingxuanzefasongfanwei" toast and starts
            // nothing.
            AppStart.tap(extra.findViewById(R.id.top_right_text));
            assertEquals("qingxuanzefasongfanwei", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(extra).peekNextStartedActivity());

            AppStart.tap(extra.findViewById(R.id.range));
            Intent pick = AppStart.nextIntent(extra, 5000);
            Activity picker = AppStart.open(pick);
            AppStart.await(() -> AppStart.texts(picker).contains("Han Meimei"), 10000);
            // The second recipient becomes clickable only after the "Service" group is opened,
            // hence the wait in between.
            ChatJobsTest.clickText(picker.getWindow().getDecorView(), "Han Meimei");
            ChatJobsTest.clickText(picker.getWindow().getDecorView(), "Service");
            AppStart.await(() -> AppStart.texts(picker).contains("Wang Fang"), 5000);
            ChatJobsTest.clickText(picker.getWindow().getDecorView(), "Wang Fang");
            AppStart.tap(picker.findViewById(R.id.top_right_text));
            // The picker's result is likewise passed back by hand; to_count then shows "2ren".
            shadowOf(extra).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            AppStart.idle(300);
            AppStart.shot(extra, "notice-extra");
            assertEquals("2ren", ((TextView) extra.findViewById(R.id.to_count)).getText().toString());

            AppStart.tap(extra.findViewById(R.id.top_right_text));
            Activity preview = AppStart.next(extra);
            assertTrue(AppStart.texts(preview).toString(), AppStart.texts(preview).contains("Stock count"));
            AppStart.tap(preview.findViewById(R.id.top_right_text));
            // Publishing from the preview starts NoticeActivity; the list then shows the new
            // notice with the read-count label for 0 and 2.
            assertEquals(NoticeActivity.class.getName(), AppStart.nextIntent(preview, 10000).getComponent().getClassName());
            assertTrue(AppStart.await(() -> AppStart.texts(list).contains("Stock count"), 10000));
            assertEquals("gonggaofabuchenggong", ShadowToast.getTextOfLatestToast());
            assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains("0renyidu | 2renweidu"));

            Agenda.clickRow(list.getWindow().getDecorView(), "Stock count");
            Activity detail = AppStart.next(list);
            assertTrue(AppStart.await(() -> AppStart.texts(detail).contains("Friday at nine"), 10000));
            assertTrue(AppStart.texts(detail).contains("Stock count"));
            RecyclerView photos = (RecyclerView) detail.findViewById(R.id.pic_list);
            assertEquals(2, photos.getAdapter().getItemCount());
            for (int i = 0; i < 2; i++) {
                assertTrue(PhoneGallery.shown(photos.getChildAt(i).findViewById(R.id.pic)));
            }
            // The status entry opens the recipient list; its unread tab lists both picked
            // colleagues and not the unpicked one.
            AppStart.tap(detail.findViewById(R.id.status));
            Activity recipients = AppStart.next(detail);
            AppStart.tap(recipients.findViewById(R.id.unread_tab));
            AppStart.idle(300);
            List<String> unread = AppStart.texts(recipients);
            assertTrue(unread.toString(), unread.contains("2renweidu") && unread.contains("Han Meimei-Sales") && unread.contains("Wang Fang-Service")
                    && !unread.contains("Li Lei-Sales"));

            // Signs in as a recipient, whose row shows the unread marker and no read-count label.
            MainFragmentActivity her = signInAs(main, "13800000003", "secret3");
            Activity hers = WorkTiles.open(her, "gonggao");
            assertTrue(AppStart.await(() -> AppStart.texts(hers).contains("Stock count"), 10000));
            assertTrue(Agenda.row(hers.getWindow().getDecorView(), "Stock count").findViewById(R.id.show_detail_unread).isShown());
            assertFalse(Agenda.row(hers.getWindow().getDecorView(), "Stock count").findViewById(R.id.part_read).isShown());
            Agenda.clickRow(hers.getWindow().getDecorView(), "Stock count");
            Activity opened = AppStart.next(hers);
            assertTrue(AppStart.await(() -> AppStart.texts(opened).contains("Friday at nine"), 10000));
            // A recipient's detail hides the status entry; going back must turn the row's marker
            // into the read one.
            assertFalse(opened.findViewById(R.id.status).isShown());
            AppStart.tap(opened.findViewById(R.id.top_left_text));
            assertTrue(AppStart.await(() -> Agenda.row(hers.getWindow().getDecorView(), "Stock count").findViewById(R.id.show_detail_read).isShown(), 5000));
            assertFalse(Agenda.row(hers.getWindow().getDecorView(), "Stock count").findViewById(R.id.show_detail_unread).isShown());

            // Back on the harness's own account, the label counts 1 and 1, and the read and unread
            // tabs each hold one recipient.
            Activity mine = WorkTiles.open(signInAs(her, AppStart.PHONE, AppStart.PASSWORD), "gonggao");
            assertTrue(AppStart.await(() -> AppStart.texts(mine).contains("Stock count"), 10000));
            assertEquals("1renyidu | 1renweidu", ((TextView) Agenda.row(mine.getWindow().getDecorView(), "Stock count").findViewById(R.id.part_read)).getText().toString());
            Agenda.clickRow(mine.getWindow().getDecorView(), "Stock count");
            Activity sent = AppStart.next(mine);
            assertTrue(AppStart.await(() -> AppStart.texts(sent).contains("Friday at nine"), 10000));
            AppStart.tap(sent.findViewById(R.id.status));
            Activity readers = AppStart.next(sent);
            AppStart.idle(300);
            List<String> read = AppStart.texts(readers);
            assertTrue(read.toString(), read.contains("Wang Fang-Service") && !read.contains("Han Meimei-Sales"));
            AppStart.tap(readers.findViewById(R.id.unread_tab));
            AppStart.idle(300);
            unread = AppStart.texts(readers);
            assertTrue(unread.toString(), unread.contains("Han Meimei-Sales") && !unread.contains("Wang Fang-Service"));
        });
    }

    /** Signs out through the settings and in again as the phone's account on the login screen of the next start; returns its main screen. */
    public static MainFragmentActivity signInAs(MainFragmentActivity main, String phone, String password) {
        // The Activity started by the log-out is awaited but not used; a fresh launch is followed
        // to the login screen, and up to 60 s are allowed for the main screen after logging in.
        AppStart.tap(main.findViewById(R.id.main_tab_me));
        AppStart.tap(main.findViewById(R.id.settingLayout));
        Activity settings = AppStart.next(main);
        AppStart.tap(settings.findViewById(R.id.info_log_out));
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.group_setting_dialog_ok));
        AppStart.next(settings);
        return (MainFragmentActivity) AppStart.next(AppStart.logIn(AppStart.next(AppStart.launch()), phone, password), 60000);
    }
}
