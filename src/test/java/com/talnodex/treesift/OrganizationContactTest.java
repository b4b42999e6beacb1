/*
 * Walks the contacts organization screen into a person's info. It checks that a screen reopened
 * while the departments request is held still shows its rows. It checks that only the manager row
 * has the manager tag, and that the three tags have distinct, readable colours. On the person
 * screen it covers the follow tip and its request, the number sheet's copy, and the work menu
 * opening the new task screen. Server answers are held and released through AppStart.server.
 */
package com.talnodex.treesift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.AddVisitActivity;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrganizationContactTest {

    @Test
    public void employeeTappedInTheOrganizationOpensTheirPersonInfo() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        main.findViewById(R.id.im_tab_contact).performClick();
        AppStart.await(() -> AppStart.texts(main).contains("Example Trading"), 10000);
        // Left before its departments come and opened again, the organisation has its rows: the first open's sync keeps them until its answer replaces them.
        CountDownLatch slow = new CountDownLatch(1);
        // Holds the server's answer for that path until the latch is counted down.
        AppStart.server.hold("sales/departmentList.do", slow);
        // The number of requests so far, so the wait below looks only at requests made after it.
        int asked = AppStart.server.getReceived().size();
        ChatJobsTest.clickText(main.getWindow().getDecorView(), "Example Trading");
        Activity left = AppStart.next(main);
        AppStart.await(() -> AppStart.server.getReceived().stream().skip(asked).anyMatch(line -> line.contains(" sales/departmentList.do")), 5000);
        // Leaves the first screen through its top-left button while its departments answer is
        // still held.
        AppStart.tap(left.findViewById(R.id.top_left_text));
        assertTrue(left.isFinishing());
        ChatJobsTest.clickText(main.getWindow().getDecorView(), "Example Trading");
        Activity organization = AppStart.next(main);
        // The held answer is released only after the second screen is open.
        slow.countDown();
        AppStart.await(() -> AppStart.texts(organization).contains("Han Meimei"), 5000);
        assertTrue(AppStart.texts(organization).toString(), AppStart.texts(organization).containsAll(Arrays.asList("Service", "Li Lei", "Han Meimei")));
        // Only the manager's row carries the manager tag.
        for (String name : new String[] {"Li Lei", "Han Meimei"}) {
            View row = ChatJobsTest.find(organization.getWindow().getDecorView(), name);
            // Climbs to the direct child of the RecyclerView, so the whole row's texts are read.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // The tag must be present exactly when the row is the manager's; the name is the
            // failure message.
            assertEquals(name, "Li Lei".equals(name), AppStart.texts(row).stream().anyMatch(text -> text.contains("guanliyuantag")));
        }
        // The manager, owner and subordinate tags each have their own colour, and each reads on its background.
        Set<Integer> colours = new HashSet<>();
        for (String tag : new String[] {"entguanliyuantag", "entfuzeren", "ziguanliyuan"}) {
            TextView view = (TextView) ChatJobsTest.find(organization.getWindow().getDecorView(), tag);
            // Each tag's text must contrast at least 4.5 to 1 with its background.
            assertTrue(tag, ChatJobsTest.contrast(view) >= 4.5);
            colours.add(view.getCurrentTextColor());
        }
        // Three entries in the set means the three tag colours all differ.
        assertEquals(3, colours.size());
        AppStart.await(() -> AppStart.texts(organization).contains("Service"), 5000);
        ChatJobsTest.clickText(organization.getWindow().getDecorView(), "Service");
        AppStart.await(() -> AppStart.texts(organization).contains("Wang Fang"), 5000);
        ChatJobsTest.clickText(organization.getWindow().getDecorView(), "Wang Fang");
        // This form of next waits up to 5000 ms for the started activity.
        Activity info = AppStart.next(organization, 5000);
        AppStart.await(() -> AppStart.texts(info).contains("Wang Fang"), 5000);
        AppStart.shot(info, "person-info");
        assertEquals(ContactInfoActivity.class, info.getClass());
        // Title and department show as one text joined by a bar.
        assertTrue(AppStart.texts(info).toString(), AppStart.texts(info).contains("Service lead|Service"));
        assertTrue(info.findViewById(R.id.iv_message).isShown());

        // Following the colleague tells what following does, in a card that its close word shuts.
        ChatJobsTest.clickText(info.getWindow().getDecorView(), "tebieguanzhu");
        // The latest dialog is taken right after the click as the follow tip.
        Dialog tip = ShadowDialog.getLatestDialog();
        AppStart.idle(300);
        assertEquals(Arrays.asList("tebieguanzhu", "tebieguanzhudetongshi_kezai", "guanbi"), AppStart.texts(tip.getWindow().getDecorView()));
        AppStart.await(() -> AppStart.server.lastReceived("sales/memberConcern.do") != null, 5000);
        String concern = AppStart.server.lastReceived("sales/memberConcern.do");
        // The follow request must carry the colleague's IM account and state=0.
        assertTrue(concern, concern.contains("imAccount=13800000003") && concern.contains("state=0"));
        AppStart.tap(tip.findViewById(R.id.tv_close));
        // The close word dismisses the tip.
        assertFalse(tip.isShowing());

        // The number's sheet offers copy, new contact, add to a contact and cancel; copy puts the number on the clipboard.
        AppStart.tap(info.findViewById(R.id.btn_add_contact_to_system));
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppStart.idle(300);
        assertEquals(Arrays.asList("fuzhi", "chuangjianxinlianxiren", "tianjiayiyoulianxiren", "quxiao"), AppStart.texts(sheet.getWindow().getDecorView()));
        AppStart.tap(sheet.findViewById(R.id.btn_copy_number));
        AppStart.idle(500);
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the number on the clipboard as the first item of its primary clip.
        assertEquals("13800000003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The sheet closes after copying.
        assertFalse(sheet.isShowing());
        // The work menu names the four kinds of work; a task opens the new task screen.
        AppStart.tap(info.findViewById(R.id.plan_work));
        // The work menu is a popup window, read through the application shadow's latest popup.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("xinzengbaifang", "xinjianrenwu", "xinjianhuiyi", "xinjianpeixun"), AppStart.texts(menu));
        AppStart.tap(menu.findViewById(R.id.project_detail_new_task));
        Activity task = AppStart.next(info);
        // The new task entry opens AddVisitActivity titled "xinjianrenwu".
        assertEquals(AddVisitActivity.class, task.getClass());
        assertTrue(AppStart.texts(task).toString(), AppStart.texts(task).contains("xinjianrenwu"));
    }
}
