package com.talnodex.userdefined.approve;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.WorkTiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ApproveActivityTest {

    @Test
    public void theListShowsTheApprovalsAndTheApproverAgreesInTheDetail() throws Exception {
        Activity list = WorkTiles.open("shenpi");
        assertTrue(list instanceof ApproveActivity);
        AppStart.await(() -> AppStart.texts(list).contains("Wang Fande" + "Expense approval"), 10000);
        List<String> texts = AppStart.texts(list);
        assertTrue(texts.toString(), texts.contains("Wang Fande" + "Expense approval") && texts.contains("Li Leide" + "Expense approval"));
        assertTrue(texts.toString(), texts.contains("dengdaiwoshenpi"));

        WorkTiles.click(list, "Wang Fande" + "Expense approval");
        Activity detail = AppStart.next(list);
        AppStart.await(() -> detail.findViewById(R.id.ll_approve_agree).getVisibility() == View.VISIBLE, 10000);
        detail.findViewById(R.id.ll_approve_agree).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_right_button).performClick();
        AppStart.await(() -> detail.findViewById(R.id.ll_approve_action_bar).getVisibility() == View.GONE, 10000);

        String posted = AppStart.server.lastReceived("sales/approveHandle.do");
        assertTrue(posted, posted.contains("detailId=a1") && posted.contains("flowStatus=1"));
    }
}
