/*
 * Two flows. The first broadcasts pushed points messages into the running app, then reaches the
 * points record from the me tab, the integral screen and its detail entry, and reads the rows. The
 * second sets the host twice, reading the report URL in between, and checks that the points use
 * page loads on the second host. AppStart supplies the start, the next started activity, the waits
 * and the text collection.
 */
package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.talnodex.AppStart;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.mgm.R;
import com.talnodex.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class IntegralRecordActivityTest {

    /**
     * Sends the message broadcast only to the app's own package, with the topic "integral/" plus
     * the device id and the JSON as UTF-8 bytes, then idles 300 ms so the receiver can handle it.
     */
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
        // Three pushes: type 1001 with level 1, type 1003 with no level, which is dropped, and
        // type 1002 with level 2.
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
        // Only two rows, because the push without a level is not recorded.
        assertEquals(2, ((ListView) record.findViewById(R.id.listview)).getAdapter().getCount());
        List<String> texts = AppStart.texts(record);
        // The later award's text must come before the earlier one's, since the record lists the
        // newest first.
        assertTrue(texts.toString(), texts.indexOf("qianlima") < texts.indexOf("shenxingtaibao"));
        assertTrue(texts.toString(), texts.toString().contains("+8jifen"));
        assertTrue(texts.toString(), !texts.contains("zilu_zhe"));
    }

    /** The points use page opens on the plug-in host set when it opens, also one set after the addresses were first read. */
    @Test
    public void thePointsUsePageOpensOnTheCurrentHost() throws Exception {
        // Port 1 and then port 2: reading the report URL under the first host comes before the
        // second update, so the page must use the host in force when it opens.
        HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, "http://127.0.0.1:1/", HostEnv.CUSTOM, "http://127.0.0.1:1/");
        ApiUrls.getReportUrl();
        HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, "http://127.0.0.1:2/", HostEnv.CUSTOM, "http://127.0.0.1:2/");
        Activity page = Robolectric.buildActivity(TaskDetailContUseActivity.class).setup().get();
        // The WebView shadow keeps the last URL the page loaded.
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:2/yingxiao/taskContUse.html?"));
    }
}
