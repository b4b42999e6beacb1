package com.talnodex.work;

import static com.talnodex.customer.CustomerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.work.ui.activity.WorkCustomerManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerManageJobTest {

    @Test
    public void enterpriseLevelsAreListedAndAnAddedOneIsSavedAndDistributionOpens() throws Exception {
        MainFragmentActivity main = AppStart.start();
        // Its entry, the enterprise settings' "kehuguanli" row (me tab, entSettingLayout), fails to open in EntSettingActivity.addGroups.
        Activity manage = AppStart.open(new Intent(main, WorkCustomerManageActivity.class));
        AppStart.idle(1000);
        AppStart.shot(manage, "customer-manage");
        click(manage, "kehufenlei");
        Activity levels = AppStart.next(manage);
        ListView rows = levels.findViewById(R.id.dslv);
        // The enterprise's levels come with the start's sync.
        assertTrue(AppStart.await(() -> rows.getChildCount() == 3, 3000));
        assertEquals("Key", ((EditText) rows.getChildAt(0).findViewById(R.id.level_name)).getText().toString());
        assertEquals("Normal", ((EditText) rows.getChildAt(1).findViewById(R.id.level_name)).getText().toString());
        click(levels, "tianjia");
        AppStart.idle(300);
        ((EditText) rows.getChildAt(2).findViewById(R.id.level_name)).setText("Partner");
        click(levels, "baocun");
        AppStart.idle(300);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "baocun");
        AppStart.idle(1000);
        assertEquals("add=[{\"name\":\"Partner\",\"orderNo\":2}]&isNeed=0"
                + "&update=[{\"code\":\"L1\",\"name\":\"Key\",\"orderNo\":0},{\"code\":\"L2\",\"name\":\"Normal\",\"orderNo\":1}]",
                sent("sales/customerLevelCommit.do"));
        assertTrue(dialogTexts().contains("save_success"));
        AppStart.shot(levels, "customer-levels");

        // Distribution is the plug-in page that the row opens.
        click(manage, "fenpeikehu");
        assertTrue(AppStart.nextIntent(manage, 3000).toString().contains("Plugin"));
    }
}
