/*
 * Drives the followers screens end to end through the AppStart and Agenda helpers, checking screen
 * texts and the requests that AppStart.server records by path. The first test covers the whole
 * flow. It loads followed colleagues and their schedules, opens a schedule, starts a quick create,
 * adds a follower through a picker and saves. It then removes every follower and re-adds one from
 * the empty state. Started activities are fetched with AppStart.next. Results meant for an
 * existing screen are handed over with callActivityOnNewIntent. The second test reopens the screen
 * with no network and expects the colleagues of the earlier online load.
 */
package com.talnodex.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.quickoperation.view.impl.ScheduleQuickOperationActivity;
import com.talnodex.schedule.edit.EditFollowersAcitvity;
import com.talnodex.visit.Agenda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowersScheduleTest {

    @Test
    public void showsTheFollowedColleaguesAndTheFirstOnesSchedules() throws Exception {
        MainFragmentActivity main = Agenda.open();
        AppStart.tap(main.findViewById(R.id.iv_top_right));
        Activity followers = AppStart.next(main);
        // Each await polls its condition for up to 5000 ms and returns whether it came true.
        assertTrue(AppStart.await(() -> AppStart.texts(followers).contains("Han..."), 5000));
        assertNotNull(AppStart.server.lastReceived("sales/followerEmployees.do"));
        // The schedules request is only awaited after the followers list arrived; its body must
        // name customer code 1002.
        assertTrue(AppStart.await(() -> String.valueOf(AppStart.server.lastReceived("sales/employeeRelatedSchedules.do")).contains("custCode=1002"), 5000));
        // The screen texts are the failure message, so a miss shows what was on screen.
        assertTrue(AppStart.texts(followers).toString(),
                AppStart.await(() -> AppStart.texts(followers).contains("Visit Acme Trading"), 5000));
        assertTrue(AppStart.texts(followers).contains("Quote for Bolt Works"));
        AppStart.shot(followers, "followers-schedule");
        // clickRow taps the row holding the text, and next returns the activity that tap started.
        Agenda.clickRow(followers.getWindow().getDecorView(), "Visit Acme Trading");
        Activity schedule = AppStart.next(followers);
        assertTrue(AppStart.await(() -> AppStart.texts(schedule).contains("Visit Acme Trading"), 5000));
        assertTrue(AppStart.texts(schedule).toString(), AppStart.texts(schedule).contains("88 Nanjing Road"));

        // Only the intent started within 3000 ms is checked, by its target class name; the
        // quick-operation screen itself is not opened.
        AppStart.tap(followers.findViewById(R.id.iv_creat_schedule));
        assertEquals(ScheduleQuickOperationActivity.class.getName(), AppStart.nextIntent(followers, 3000).getComponent().getClassName());

        // The text "bianji" is what the test clicks to open the edit screen.
        Agenda.click(followers.getWindow().getDecorView(), "bianji");
        Activity edit = AppStart.next(followers);
        AppStart.tap(edit.findViewById(R.id.fl_add));
        Activity picker = AppStart.next(edit);
        assertTrue(AppStart.await(() -> AppStart.texts(picker).contains("Zhao Qiang"), 5000));
        Agenda.click(picker.getWindow().getDecorView(), "Zhao Qiang");
        // The 300 ms idle lets the pick register before confirming.
        AppStart.idle(300);
        Agenda.click(picker.getWindow().getDecorView(), "queding");
        // The picks come back to the edit screen that asked for them: its singleTask launch mode hands them to onNewIntent.
        Intent picked = AppStart.nextIntent(picker, 3000);
        // Robolectric only records the intent the picker starts, so the test checks its target and
        // delivers it to the existing edit screen itself.
        assertEquals(EditFollowersAcitvity.class.getName(), picked.getComponent().getClassName());
        // The singleTask launch mode checked here is what makes the real system reuse the edit
        // screen and call onNewIntent instead of making a new one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, edit.getPackageManager().getActivityInfo(edit.getComponentName(), 0).launchMode);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(edit, picked);
        AppStart.idle(300);
        // After delivery the edit list must hold the two earlier followers, the picked one and the
        // text "gong3ren".
        assertTrue(AppStart.texts(edit).toString(), AppStart.texts(edit).containsAll(Arrays.asList("Han Meimei", "Wang Fang", "Zhao Qiang", "gong3ren")));
        View row = Agenda.find(edit.getWindow().getDecorView(), "Zhao Qiang");
        // The picked row must be laid out (height above zero) while its grandparent stays under
        // 200 pixels tall.
        assertTrue(row.getHeight() > 0 && ((View) row.getParent().getParent()).getHeight() < 200);
        AppStart.shot(edit, "followers-edit");
        AppStart.tap(edit.findViewById(R.id.tv_save));
        assertTrue(AppStart.await(() -> AppStart.server.lastReceived("sales/addFollowers.do") != null, 5000));
        // The save posts the three employee codes as a JSON array under empCodes, in list order.
        assertEquals("empCodes=[\"1002\",\"1003\",\"1004\"]", AppStart.server.lastReceived("sales/addFollowers.do"));

        // Following no one: the edit screen drops all three and saves; the empty followers screen's picker picks one person.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(followers, AppStart.nextIntent(edit, 3000));
        Agenda.click(followers.getWindow().getDecorView(), "bianji");
        Activity none = AppStart.next(followers);
        // findViewById returns the first delete icon each time, so three taps remove the three
        // rows one after another; the empty empCodes below shows all went.
        for (int i = 0; i < 3; i++) {
            AppStart.tap(none.findViewById(R.id.iv_delete));
        }
        AppStart.tap(none.findViewById(R.id.tv_save));
        // An empty list still saves, posting empCodes=[].
        assertTrue(AppStart.await(() -> "empCodes=[]".equals(AppStart.server.lastReceived("sales/addFollowers.do")), 5000));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(followers, AppStart.nextIntent(none, 3000));
        AppStart.idle(300);
        // The empty state shows its text "zaizheliguanzhuyuangong".
        assertTrue(AppStart.texts(followers).toString(), AppStart.texts(followers).contains("zaizheliguanzhuyuangong"));
        // Tapping the empty area opens a single-pick screen instead of the edit screen.
        AppStart.tap(followers.findViewById(R.id.ll_empty));
        Activity single = AppStart.next(followers);
        assertTrue(AppStart.await(() -> AppStart.texts(single).contains("Wang Fang"), 5000));
        View person = Agenda.find(single.getWindow().getDecorView(), "Wang Fang");
        // Climbs from the name text to the nearest ancestor with a click listener; if none has
        // one, casting a non-View parent fails.
        while (!person.hasOnClickListeners()) {
            person = (View) person.getParent();
        }
        AppStart.tap(person);
        Activity one = AppStart.next(single);
        assertTrue(AppStart.texts(one).toString(), AppStart.texts(one).containsAll(Arrays.asList("Wang Fang", "gong1ren")));
        AppStart.tap(one.findViewById(R.id.tv_save));
        // The one pick is saved as a one-code array.
        assertTrue(AppStart.await(() -> "empCodes=[\"1003\"]".equals(AppStart.server.lastReceived("sales/addFollowers.do")), 5000));
    }

    @Test
    public void offlineTheFollowersScreenShowsTheColleaguesOfTheLastOnlineLoad() throws Exception {
        MainFragmentActivity main = Agenda.open();
        AppStart.tap(main.findViewById(R.id.iv_top_right));
        Activity online = AppStart.next(main);
        assertTrue(AppStart.await(() -> AppStart.texts(online).contains("Han..."), 5000));
        // The idle lets the online load finish before the network is cut.
        AppStart.idle(300);
        // A null active network makes the app see itself as offline for the next open.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppStart.tap(main.findViewById(R.id.iv_top_right));
        Activity offline = AppStart.next(main);
        // With no network, the same colleague text must still appear, from the earlier load.
        assertTrue(AppStart.texts(offline).toString(), AppStart.await(() -> AppStart.texts(offline).contains("Han..."), 5000));
    }
}
