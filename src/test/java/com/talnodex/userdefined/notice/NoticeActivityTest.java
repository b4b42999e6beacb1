package com.talnodex.userdefined.notice;

import static org.junit.Assert.assertEquals;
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
        assertTrue(texts.toString(), texts.indexOf("Quarterly meeting") < texts.indexOf("New price list"));
        assertTrue(texts.toString(), texts.contains("1renyidu | 1renweidu"));

        assertTrue(WorkTiles.find(list.getWindow().getDecorView(), "Quarterly meeting").getHeight() > 0);
        Agenda.clickRow(list.getWindow().getDecorView(), "Quarterly meeting");
        Activity detail = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(detail).contains("Meeting at nine in room 2")
                && AppStart.server.lastReceived("sales/noticeDetail.do") != null, 10000);
        AppStart.idle(500);
        assertTrue(AppStart.server.lastReceived("sales/noticeDetail.do").contains("noticeCode=n2"));
        assertNull(ShadowToast.getTextOfLatestToast());
        AppStart.tap(detail.findViewById(R.id.top_right_text));
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(menu.findViewById(R.id.share).isShown());
        AppStart.tap(menu.findViewById(R.id.revoke));
        AppStart.await(() -> AppStart.server.lastReceived("sales/deleteNotice.do") != null, 10000);
        assertTrue(AppStart.server.lastReceived("sales/deleteNotice.do").contains("n2"));
    }

    /** A notice published with two photos from the gallery to two picked colleagues is in the list, and its detail shows it all. */
    @Test
    public void aNoticePublishedWithTwoPhotosIsInTheListAndItsDetailShowsItsPhotosAndRecipients() throws Exception {
        AppStart.onOwnServer(() -> {
            Activity list = WorkTiles.open("gonggao");
            AppStart.tap(list.findViewById(R.id.top_right_text));
            Activity editor = AppStart.next(list);
            ((EditText) editor.findViewById(R.id.title_value)).setText("Stock count");
            ((EditText) editor.findViewById(R.id.content_value)).setText("Friday at nine");
            PhoneGallery.holding("shelf.png", "till.png");
            AppStart.tap(editor.findViewById(R.id.select_img));
            Activity gallery = AppStart.next(editor);
            GridView grid = (GridView) gallery.findViewById(R.id.gridGallery);
            assertTrue(AppStart.await(() -> grid.getChildCount() > 2, 5000));
            AppStart.tap(grid.getChildAt(1).findViewById(R.id.imgQueueMultiSelected));
            AppStart.tap(grid.getChildAt(2).findViewById(R.id.imgQueueMultiSelected));
            AppStart.tap(gallery.findViewById(R.id.rightButton));
            assertTrue(AppStart.await(gallery::isFinishing, 5000));
            shadowOf(editor).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
            AppStart.idle(300);
            AppStart.tap(editor.findViewById(R.id.top_right_text));
            Activity extra = AppStart.next(editor);
            AppStart.tap(extra.findViewById(R.id.top_right_text));
            assertEquals("qingxuanzefasongfanwei", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(extra).peekNextStartedActivity());

            AppStart.tap(extra.findViewById(R.id.range));
            Intent pick = AppStart.nextIntent(extra, 5000);
            Activity picker = AppStart.open(pick);
            AppStart.await(() -> AppStart.texts(picker).contains("Han Meimei"), 10000);
            ChatJobsTest.clickText(picker.getWindow().getDecorView(), "Han Meimei");
            ChatJobsTest.clickText(picker.getWindow().getDecorView(), "Li Lei");
            AppStart.tap(picker.findViewById(R.id.top_right_text));
            shadowOf(extra).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            AppStart.idle(300);
            AppStart.shot(extra, "notice-extra");
            assertEquals("2ren", ((TextView) extra.findViewById(R.id.to_count)).getText().toString());

            AppStart.tap(extra.findViewById(R.id.top_right_text));
            Activity preview = AppStart.next(extra);
            assertTrue(AppStart.texts(preview).toString(), AppStart.texts(preview).contains("Stock count"));
            AppStart.tap(preview.findViewById(R.id.top_right_text));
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
            AppStart.tap(detail.findViewById(R.id.status));
            Activity recipients = AppStart.next(detail);
            AppStart.tap(recipients.findViewById(R.id.unread_tab));
            AppStart.idle(300);
            List<String> unread = AppStart.texts(recipients);
            assertTrue(unread.toString(), unread.contains("2renweidu") && unread.contains("Han Meimei-Sales") && unread.contains("Li Lei-Sales")
                    && !unread.contains("Wang Fang-Service"));
        });
    }
}
