package com.talnodex.userdefined.notice;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnodex.AppStart;
import com.talnodex.userdefined.WorkTiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NoticeActivityTest {

    @Test
    public void theListShowsTheNoticesWithTheReadStateOfTheSentOne() throws Exception {
        Activity list = WorkTiles.open("gonggao");
        assertTrue(list instanceof NoticeActivity);
        AppStart.await(() -> AppStart.texts(list).contains("Quarterly meeting"), 10000);
        List<String> texts = AppStart.texts(list);
        assertTrue(texts.toString(), texts.contains("New price list"));
        assertTrue(texts.toString(), texts.indexOf("Quarterly meeting") < texts.indexOf("New price list"));
        assertTrue(texts.toString(), texts.contains("1renyidu | 1renweidu"));
    }
}
