package com.talnodex.userdefined.photomsgs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.mgm.R;
import com.talnodex.work.model.WorkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PhotoMsgsListActivityTest {

    @Test
    public void theListShowsThePhotoMessagesAndTakeOpensThePhotoForm() throws Exception {
        MainFragmentActivity main = AppStart.start();
        ScheduleTemplate photo = new ScheduleTemplate();
        photo.setTemplateId("t_photo");
        photo.setTemplateName("Photo");
        photo.setTemplateType("photo");
        DatabaseManager.getInstance().getTemplateDao().insertOrReplace(photo);
        WorkItem tile = new WorkItem();
        tile.setId(WorkItem.TAKE_PHOTO);
        tile.navigate(main);
        Activity list = AppStart.next(main);
        assertTrue(list instanceof PhotoMsgsListActivity);

        AppStart.await(() -> AppStart.texts(list).contains("Han Meimei"), 10000);
        List<String> texts = AppStart.texts(list);
        assertTrue(texts.toString(), texts.contains("New shelf display") && texts.contains("Sunrise Trading") && texts.contains("12 Harbour Road"));
        assertTrue(texts.toString(), texts.contains("Li Lei") && texts.contains("Stock check"));
        assertTrue(AppStart.server.lastReceived("sales/photo/list.do").contains("templateId=t_photo"));

        shadowOf(list.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        list.findViewById(R.id.start).performClick();
        Intent form = AppStart.nextIntent(list, 5000);
        assertTrue(String.valueOf(form), form != null && form.toUri(0).contains("photo"));
    }
}
