package com.talnodex.treesift;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.visit.Agenda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class PickTwoEmployeesTest {

    @Test
    public void picksTwoExecutorsForANewTask() throws Exception {
        MainFragmentActivity main = Agenda.open();
        main.findViewById(R.id.iv_creat_schedule).performClick();
        Activity quick = AppStart.next(main);
        View item = Agenda.find(quick.getWindow().getDecorView(), "xinjianrenwu");
        while (item.getTag(R.id.data) == null) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity add = AppStart.next(quick);
        add.findViewById(R.id.rl_choose_peoples).performClick();
        Activity picker = AppStart.next(add);
        AppStart.idle(2000);
        System.out.println("PICKER " + picker.getClass() + " " + picker.getIntent().getExtras() + AppStart.texts(picker));
    }
}
