package com.talnodex.schedule;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.visit.Agenda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class FollowersScheduleTest {

    @Test
    public void showsTheFollowersAndTheSchedulesOfTheFirst() throws Exception {
        MainFragmentActivity main = Agenda.open();
        main.findViewById(R.id.iv_top_right).performClick();
        Activity followers = AppStart.next(main);
        AppStart.idle(3000);
        List<String> texts = AppStart.texts(followers);
        System.out.println("TEXTS " + texts);
        System.out.println("RECV " + AppStart.server.getReceived());
    }
}
