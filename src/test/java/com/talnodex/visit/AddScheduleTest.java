package com.talnodex.visit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class AddScheduleTest {

    @Test
    public void addsATask() throws Exception {
        MainFragmentActivity main = Agenda.open();
        main.findViewById(R.id.iv_creat_schedule).performClick();
        AppStart.idle(1000);
        System.out.println("TEXTS " + AppStart.texts(main));
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d != null) System.out.println("DIALOG " + AppStart.texts(d.getWindow().getDecorView()));
        android.content.Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        System.out.println("NEXT " + next);
    }
}
