package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;
import com.talnodex.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class IntegralRecordActivityTest {

    private static void pushIntegral(Activity main, String message) {
        main.sendBroadcast(new Intent("talnodex.intent.action.MESSAGE_RECEIVE").setPackage(main.getPackageName())
                .putExtra("pushMessageBaseReceiver_key_topicName", "integral/" + DeviceInfo.getDeviceId(main))
                .putExtra("pushMessageBaseReceiver_key_message", message.getBytes(StandardCharsets.UTF_8)));
        AppStart.idle(300);
    }

    /** Two pushed points awards, and one without its level that is dropped, show in the points record, newest first. */
    @Test
    public void pushedRewardsShowInThePointsRecord() throws Exception {
        MainFragmentActivity main = AppStart.start();
        pushIntegral(main, "{\"integralType\":1001,\"integralLevel\":1,\"integral\":5}");
        pushIntegral(main, "{\"integralType\":1003}");
        pushIntegral(main, "{\"integralType\":1002,\"integralLevel\":2,\"integral\":8}");

        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1000);
        main.findViewById(R.id.person_integral).performClick();
        Activity integral = AppStart.next(main);
        AppStart.idle(1000);
        integral.findViewById(R.id.my_integral_detail).performClick();
        Activity record = AppStart.next(integral);
        AppStart.idle(500);

        assertEquals(IntegralRecordActivity.class, record.getClass());
        assertEquals(2, ((ListView) record.findViewById(R.id.listview)).getAdapter().getCount());
        List<String> texts = AppStart.texts(record);
        assertTrue(texts.toString(), texts.indexOf("qianlima") < texts.indexOf("shenxingtaibao"));
        assertTrue(texts.toString(), texts.toString().contains("+8jifen"));
        assertTrue(texts.toString(), !texts.contains("zilu_zhe"));
    }
}
