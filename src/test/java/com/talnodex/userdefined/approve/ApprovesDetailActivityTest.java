/*
 * Drives the approval detail screen under Robolectric against LocalApi. LocalApi is built from
 * pairs of request path and reply JSON, and its body() returns what the screen posted to a path.
 * Each test first stores a login whose empCode m1 equals the current node's empCode in the canned
 * detail. The first test also opens the approval module in AuthorityManager, waits for the action
 * bar to settle, confirms agree, and checks that the bar hides and what was posted. The second
 * test gives the detail an empty-string extend and checks that the more menu still opens.
 */
package com.talnodex.userdefined.approve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.authority.data.entity.ModuleGroup;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ApprovesDetailActivityTest {

    /**
     * Builds one detail object with detailId d5 and the given status, whose
     * extend.currentNode.empCode is m1. The second test swaps that extend object out by plain text
     * replacement, so the substring it searches for must stay byte-for-byte identical to this one.
     */
    private static String detail(String status) {
        return "{\"detailId\":\"d5\",\"empCode\":\"m9\",\"empName\":\"Li\",\"status\":\"" + status + "\",\"templateType\":\"examine\","
                + "\"templateId\":\"t1\",\"extend\":{\"currentNode\":{\"empCode\":\"m1\"}}}";
    }

    @Test
    public void currentApproverSeesTheApproverActionsAndAgreeingSendsTheFlowStatus() throws Exception {
        Map<String, String> user = new HashMap<>();
        user.put("uid", "u1");
        user.put("empCode", "m1");
        // Login state is saved before the activity is built, so the screen reads empCode m1 when
        // it compares the user with the current node.
        UserInfo.saveLoginResultData(user);
        // A one-group module list with M_APPROVAL open, parsed through the same Gson types the app
        // uses and pushed into the shared AuthorityManager singleton before launch.
        List<ModuleGroup> modules = new Gson().fromJson("[{\"modules\":[{\"moduleCode\":\"M_APPROVAL\",\"isOpen\":\"1\"}]}]",
                new TypeToken<List<ModuleGroup>>() { }.getType());
        AuthorityManager.getInstance().updateModules(modules);
        // The detail reply carries status "0"; the approveHandle reply returns the same item with
        // status "1", the value agreeing is expected to post as flowStatus.
        LocalApi api = new LocalApi("sales/examine/detail.do", "{\"result\":\"0\",\"data\":{\"detail\":" + detail("0") + "}}",
                "sales/approveHandle.do", "{\"result\":\"0\",\"data\":{\"items\":[" + detail("1") + "]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApprovesDetailActivity.class).putExtra("detailId", "d5");
        ApprovesDetailActivity activity = Robolectric.buildActivity(ApprovesDetailActivity.class, intent).setup().get();
        final View bar = activity.findViewById(R.id.ll_approve_action_bar);

        // The detail arrives asynchronously after setup(), so this waits for both conditions at
        // once; checking the buttons immediately would see the layout before the reply is applied.
        LocalApi.await(() -> activity.findViewById(R.id.ll_approve_agree).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.ll_approve_cancel).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_approve_reject).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_approve_transmit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_approve_cancel).getVisibility());

        activity.findViewById(R.id.ll_approve_agree).performClick();
        // Agree opens a confirmation dialog, and only its right button sends approveHandle.do.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_right_button).performClick();
        // The bar hiding marks the handle reply as processed; the api is stopped only after this,
        // so the posted body has been recorded.
        LocalApi.await(() -> bar.getVisibility() == View.GONE);
        api.stop();

        assertEquals(View.GONE, bar.getVisibility());
        String posted = api.body("sales/approveHandle.do");
        // The failure message is the whole posted body, which shows the actual form fields when
        // the check fails.
        assertTrue(posted, posted.contains("detailId=d5") && posted.contains("flowStatus=1"));
    }

    @Test
    public void theMoreMenuOpensOnAnApprovalWhoseExtendDataIsEmpty() throws Exception {
        Map<String, String> user = new HashMap<>();
        user.put("uid", "u1");
        user.put("empCode", "m1");
        UserInfo.saveLoginResultData(user);
        // With extend replaced by "", extend becomes a JSON string instead of an object, and the
        // screen must still load it.
        LocalApi api = new LocalApi("sales/examine/detail.do", "{\"result\":\"0\",\"data\":{\"detail\":"
                + detail("0").replace("{\"currentNode\":{\"empCode\":\"m1\"}}", "\"\"") + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApprovesDetailActivity.class).putExtra("detailId", "d5");
        ApprovesDetailActivity activity = Robolectric.buildActivity(ApprovesDetailActivity.class, intent).setup().get();
        // A fragment attached to webViewContainer marks the detail as loaded; the menu is opened
        // only after that.
        LocalApi.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.webViewContainer) != null);
        api.stop();

        activity.findViewById(R.id.top_right_text).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu != null && menu.isShowing());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.print).getVisibility());
    }
}
