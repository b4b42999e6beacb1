package com.talnodex.userdefined.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.LocalApi;
import com.talnodex.userdefined.daily.model.DailyListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DailyActivityTest {

    @Test
    public void firstPageOfReportsIsListedNewestFirst() throws Exception {
        Map<String, String> user = new HashMap<>();
        user.put("uid", "u1");
        UserInfo.saveLoginResultData(user);
        LocalApi api = new LocalApi("sales/logList.do", "{\"result\":\"0\",\"desc\":\"ok\",\"data\":{\"action\":\"list\",\"type\":\"log\",\"items\":["
                + "{\"detailId\":\"d1\",\"createTime\":\"100\",\"templateType\":\"log\",\"empName\":\"Li\"},"
                + "{\"detailId\":\"d2\",\"createTime\":\"200\",\"templateType\":\"log\",\"empName\":\"Wang\"}]}}");
        DailyActivity activity = Robolectric.buildActivity(DailyActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);

        LocalApi.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        api.stop();

        assertTrue(api.body("sales/logList.do").contains("detailId=0"));
        ListAdapter adapter = list.getAdapter();
        int first = list.getHeaderViewsCount();
        assertEquals(2, adapter.getCount() - first - list.getFooterViewsCount());
        assertEquals("d2", ((DailyListItem) adapter.getItem(first)).getDetail().detailId);
        assertEquals("d1", ((DailyListItem) adapter.getItem(first + 1)).getDetail().detailId);
        assertEquals(View.GONE, activity.findViewById(R.id.nodata).getVisibility());
    }
}
