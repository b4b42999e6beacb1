package com.talnodex.userdefined.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.LocalApi;
import com.talnodex.userdefined.notice.model.NoticeDraft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NoticePreviewActivityTest {

    @Test
    public void publishingPostsTheDraftToItsReceiversAndReturnsToTheNoticeList() throws Exception {
        LocalApi api = new LocalApi("sales/publishNotice.do", "{\"result\":\"0\",\"desc\":\"ok\"}");
        Employee receiver = new Employee("E7");
        receiver.setUid("uid7");
        receiver.setTelPhone("13900000007");
        NoticeDraft draft = new NoticeDraft();
        draft.setTitle("Quarterly");
        draft.setSendContent("Meeting at nine");
        draft.setUsers(Collections.singletonList(new NoticeDraft.Recipient(receiver)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticePreviewActivity.class).putExtra("mNoticeCommitInfo", draft);
        NoticePreviewActivity activity = Robolectric.buildActivity(NoticePreviewActivity.class, intent).setup().get();

        activity.findViewById(R.id.top_right_text).performClick();
        final Intent[] next = new Intent[1];
        LocalApi.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        api.stop();

        assertEquals(NoticeActivity.class.getName(), next[0].getComponent().getClassName());
        String posted = api.body("sales/publishNotice.do");
        assertTrue(posted, posted.contains("Quarterly"));
        assertTrue(posted, posted.contains("Meeting at nine") || posted.contains("Meeting+at+nine"));
        assertTrue(posted, posted.contains("uid7"));
    }
}
