package com.talnodex.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.picselect.ImageSelectorActivityTest.PhoneGallery;
import com.talnodex.usercenter.SettingsJobsTest;
import com.talnodex.userdefined.WorkTiles;
import com.talnodex.userdefined.notice.NoticeActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BirthdayActivityTest {

    @Test
    public void theWishListShowsTheColleaguesAndAWishTypedInTheEditorIsSaved() throws Exception {
        Activity list = wishList(AppStart.start());
        List<String> texts = AppStart.texts(list);
        assertTrue(texts.toString(), texts.contains("Wang Fang") && texts.contains("All the best") && texts.contains("zhufuta"));
        // The note under the list reads in a line of its own, not a screen's height.
        View note = list.findViewById(R.id.tv_note);
        assertTrue(texts.toString(), texts.contains("weilerangtamenmingtian_"));
        assertTrue(((View) note.getParent()).getHeight() < list.getWindow().getDecorView().getHeight() / 4);

        AppStart.tap(SettingsJobsTest.inRow(WorkTiles.find(list.getWindow().getDecorView(), "All the best"), R.id.iv_content));
        Activity viewer = AppStart.next(list);
        assertEquals("viewpager_indicator1/1", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
        // The viewer's back button shows its arrow and closes the viewer.
        ImageView back = (ImageView) viewer.findViewById(R.id.btn_image_detail_back);
        assertTrue(back.getDrawable() != null);
        AppStart.tap(back);
        assertTrue(viewer.isFinishing());

        WorkTiles.click(list, "zhufuta");
        Activity edit = AppStart.next(list);
        assertTrue(AppStart.texts(edit).contains("Han Meimei"));
        pictureShowsOncePicked(edit);
        ((EditText) edit.findViewById(R.id.tv_content)).setText("Happy birthday, Meimei");
        edit.findViewById(R.id.confirmButton).performClick();
        AppStart.await(edit::isFinishing, 10000);

        String posted = AppStart.server.lastReceived("sales/saveBirthdayWish.do");
        assertTrue(posted, posted.contains("empCode=1002") && posted.contains("content=Happy birthday, Meimei"));
        assertEquals("save_success", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A wish saved with its text and picture is in its row when the list is opened again, and its editor shows the picture
     * and no add tile; a wish with no picture shows the add tile. Another colleague's list and editor hold his own wish to her, not that one.
     */
    @Test
    public void aWishSavedWithItsPictureIsThereWhenTheListIsOpenedAgain() throws Exception {
        AppStart.onOwnServer(() -> {
            MainFragmentActivity main = AppStart.start();
            Activity list = wishList(main);
            WorkTiles.click(list, "zhufuta");
            Activity edit = AppStart.next(list);
            AppStart.idle(300);
            assertTrue(edit.findViewById(R.id.iv_add).isShown() && !edit.findViewById(R.id.rl_has_img).isShown());
            ((EditText) edit.findViewById(R.id.tv_content)).setText("Many happy returns");
            PhoneGallery.holding("cake.png");
            PhoneGallery.pickWith(edit, edit.findViewById(R.id.iv_add));
            TextView state = (TextView) edit.findViewById(R.id.tv_imgstate);
            AppStart.await(() -> "shangchuanchenggong".equals(state.getText().toString()), 10000);
            AppStart.tap(edit.findViewById(R.id.confirmButton));
            AppStart.await(edit::isFinishing, 10000);
            AppStart.tap(list.findViewById(R.id.go_back));
            assertTrue(list.isFinishing());

            BirthdayActivity.startWithContext(main, "TYPE_WISHES_EDIT");
            Activity again = AppStart.next(main);
            AppStart.await(() -> AppStart.texts(again).contains("Many happy returns"), 10000);
            View row = WorkTiles.find(again.getWindow().getDecorView(), "Many happy returns");
            while (row.findViewById(R.id.iv_content) == null) {
                row = (View) row.getParent();
            }
            assertTrue(AppStart.texts(row).toString(), AppStart.texts(row).contains("Han Meimei") && PhoneGallery.shown((ImageView) row.findViewById(R.id.iv_content)));
            AppStart.tap(row.findViewById(R.id.tv_button));
            Activity reopened = AppStart.next(again);
            ImageView shown = (ImageView) reopened.findViewById(R.id.iv_wish);
            assertTrue(PhoneGallery.shown(shown));
            assertEquals("Many happy returns", ((EditText) reopened.findViewById(R.id.tv_content)).getText().toString());
            AppStart.shot(reopened, "wish-reopened");
            assertFalse(reopened.findViewById(R.id.iv_add).isShown());

            // Zhao Qiang's row of hers is not yet wished and his editor empty; once he writes her, each list holds its writer's own.
            Activity his = wishList(AppStart.start("13800000004", "secret4"));
            TextView wish = (TextView) SettingsJobsTest.inRow(WorkTiles.find(his.getWindow().getDecorView(), "Han Meimei"), R.id.tv_button);
            assertEquals("zhufuta", wish.getText().toString());
            AppStart.tap(wish);
            Activity blank = AppStart.next(his);
            assertEquals("", ((EditText) blank.findViewById(R.id.tv_content)).getText().toString());
            ((EditText) blank.findViewById(R.id.tv_content)).setText("From Qiang");
            AppStart.tap(blank.findViewById(R.id.confirmButton));
            AppStart.await(blank::isFinishing, 10000);
            List<String> zhaos = AppStart.texts(wishList(AppStart.start("13800000004", "secret4")));
            assertTrue(zhaos.toString(), zhaos.contains("From Qiang") && !zhaos.contains("Many happy returns"));
            List<String> lis = AppStart.texts(wishList(AppStart.start()));
            assertTrue(lis.toString(), lis.contains("Many happy returns") && !lis.contains("From Qiang"));
        });
    }

    /** The colleagues' wish list, once it shows them. */
    private static Activity wishList(MainFragmentActivity main) {
        BirthdayActivity.startWithContext(main, "TYPE_WISHES_EDIT");
        Activity list = AppStart.next(main);
        AppStart.await(() -> AppStart.texts(list).contains("Han Meimei"), 10000);
        return list;
    }

    /**
     * With a colleague's wish kept for her and her birthday today, Wang Fang's main screen greets her once that day; a tap
     * on the greeting's picture opens her birthday page with her employee code.
     */
    @Test
    public void onHerBirthdayAColleaguesWishGreetsHerOnceAndItsPictureOpensHerBirthdayPage() throws Exception {
        AppStart.onOwnServer(() -> {
            writeWang(AppStart.start(), "Happy birthday, Fang");

            // Where her birthday is not today, she sets it to today in her profile and signs in again.
            Calendar today = Calendar.getInstance();
            MainFragmentActivity her = AppStart.start("13800000003", "secret3");
            if (!UserInfo.getUserInfo().getBirthday().endsWith(String.format("-%02d-%02d", today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)))) {
                Activity profile = SettingsJobsTest.openProfile(her);
                AppStart.tap(profile.findViewById(R.id.birthdayLayout));
                PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                ((DatePicker) picker.getContentView().findViewById(R.id.tp_datepicker)).updateDate(1992, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                AppStart.tap(picker.getContentView().findViewById(R.id.tv_confirm));
                AppStart.await(() -> !picker.isShowing(), 5000);
                her = AppStart.start("13800000003", "secret3");
            }
            MainFragmentActivity greeted = her;
            assertTrue("she is greeted", AppStart.await(() -> greeting(greeted) != null, 10000));
            ImageView picture = (ImageView) greeting(greeted).getDialog().findViewById(R.id.iv_bg);
            AppStart.tap(picture);
            String page = AppStart.nextIntent(greeted, 5000).getStringExtra("url");
            assertTrue(page, page.contains("yingxiao/birthday.html?message=1003&"));

            // Signed in again that day, she is not greeted again.
            MainFragmentActivity again = AppStart.start("13800000003", "secret3");
            AppStart.idle(1000);
            assertEquals(null, greeting(again));
        });
    }

    /**
     * Her received wishes hold what her colleagues wrote her: none at first, then this year's group with two wishes (a
     * writer's second wish replacing his first) and both writers' names; a writer's own received wishes show neither.
     */
    @Test
    public void herReceivedWishesShowThisYearsGroupWithTheColleaguesWhoWroteHer() throws Exception {
        AppStart.onOwnServer(() -> {
            MainFragmentActivity main = AppStart.start();
            assertNoWishes(receivedWishes(main));
            writeWang(main, "Happy birthday from Lei");
            writeWang(main, "Many happy returns from Lei");

            MainFragmentActivity zhao = NoticeActivityTest.signInAs(main, "13800000004", "secret4");
            writeWang(zhao, "All the best from Qiang");
            assertNoWishes(receivedWishes(zhao));

            Activity hers = receivedWishes(NoticeActivityTest.signInAs(zhao, "13800000003", "secret3"));
            assertTrue(AppStart.await(() -> hers.findViewById(R.id.tv_count) != null, 10000));
            List<String> texts = AppStart.texts(hers);
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),
                    "shoudao2geshengrizhufu", "Li Lei", "Zhao Qiang")));
            assertEquals(1, Collections.frequency(texts, "Li Lei"));
        });
    }

    /** The profile's received wishes, opened by their row. */
    private static Activity receivedWishes(MainFragmentActivity main) {
        Activity profile = SettingsJobsTest.openProfile(main);
        AppStart.tap(profile.findViewById(R.id.birthdayWishesLayout));
        Activity wishes = AppStart.next(profile);
        AppStart.idle(1000);
        return wishes;
    }

    /** The received wishes' empty state, with no group and no writer. */
    private static void assertNoWishes(Activity wishes) {
        assertTrue(AppStart.await(() -> wishes.findViewById(R.id.fl_before_birthday) != null && wishes.findViewById(R.id.fl_before_birthday).isShown(), 10000));
        List<String> texts = AppStart.texts(wishes);
        assertTrue(texts.toString(), wishes.findViewById(R.id.tv_count) == null && !texts.contains("Li Lei") && !texts.contains("Zhao Qiang"));
    }

    /** Writes Wang Fang a wish of the text from the colleagues' wish list. */
    private static void writeWang(MainFragmentActivity main, String text) {
        BirthdayActivity.startWithContext(main, "TYPE_WISHES_EDIT");
        Activity list = AppStart.next(main);
        AppStart.await(() -> AppStart.texts(list).contains("Wang Fang"), 10000);
        AppStart.tap(SettingsJobsTest.inRow(WorkTiles.find(list.getWindow().getDecorView(), "Wang Fang"), R.id.tv_button));
        Activity edit = AppStart.next(list);
        ((EditText) edit.findViewById(R.id.tv_content)).setText(text);
        AppStart.tap(edit.findViewById(R.id.confirmButton));
        AppStart.await(edit::isFinishing, 10000);
        assertEquals("save_success", ShadowToast.getTextOfLatestToast());
        AppStart.tap(list.findViewById(R.id.go_back));
    }

    /** The birthday greeting over the main screen, or null. */
    private static BirthdayDialog greeting(MainFragmentActivity main) {
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            if (shown instanceof BirthdayDialog) {
                return (BirthdayDialog) shown;
            }
        }
        return null;
    }

    /** A picture picked from the phone's gallery shows on the wish form. */
    private static void pictureShowsOncePicked(Activity edit) throws Exception {
        PhoneGallery.holding("wish.png");
        PhoneGallery.pickWith(edit, edit.findViewById(R.id.iv_add));
        assertTrue(PhoneGallery.shown(edit.findViewById(R.id.iv_wish)));
    }
}
