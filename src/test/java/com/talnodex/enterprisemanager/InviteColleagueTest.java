package com.talnodex.enterprisemanager;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InviteColleagueTest {

    @Test
    public void colleagueInvitedByPhoneFromTheContactsTab() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        main.findViewById(R.id.im_tab_contact).performClick();
        AppStart.await(() -> AppStart.texts(main).contains("Li Lei"), 10000);
        ChatJobsTest.clickText(main.getWindow().getDecorView(), main.getString(R.string.yaoqingtongshi));
        Activity invite = AppStart.next(main);
        AppStart.tap(invite.findViewById(R.id.contact_import));
        Activity phoneImport = AppStart.next(invite);
        assertTrue(AppStart.texts(phoneImport).contains(invite.getString(R.string.tongxunludaoru)));
        AppStart.tap(invite.findViewById(R.id.add_colleague));
        Activity add = AppStart.next(invite);
        ((EditText) add.findViewById(R.id.tel)).setText("13900000005");
        AppStart.tap(add.findViewById(R.id.top_right_text));
        AppStart.idle(300);
        assertTrue(AppStart.server.lastReceived("sales/invite.do") == null);
        ((EditText) add.findViewById(R.id.name)).setText("Chen Jie");
        AppStart.tap(add.findViewById(R.id.top_right_text));
        AppStart.await(add::isFinishing, 5000);
        String sent = AppStart.server.lastReceived("sales/invite.do");
        assertTrue(sent, sent.contains("telPhone=13900000005") && sent.contains("userName=Chen Jie") && sent.contains("entCode=e1"));
        assertTrue(add.isFinishing());
    }
}
