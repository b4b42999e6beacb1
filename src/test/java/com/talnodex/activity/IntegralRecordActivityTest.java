package com.talnodex.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.talnodex.entity.IntegralReward;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class IntegralRecordActivityTest {

    @Test
    public void recordListsStoredRewardsNewestFirst() {
        IntegralReward.IntegralRewardDao dao = new IntegralReward.IntegralRewardDao(RuntimeEnvironment.getApplication());
        dao.saveIntegralReward(new IntegralReward(2004, 5, 1500000000000L, 1500000000000L));
        dao.saveIntegralReward(new IntegralReward(3005, 2, 1500100000000L, 1500100000000L));

        IntegralRecordActivity activity = Robolectric.buildActivity(IntegralRecordActivity.class).setup().get();
        ListView listView = (ListView) activity.findViewById(R.id.listview);

        assertEquals(2, listView.getAdapter().getCount());
        assertEquals(3005, ((IntegralReward) listView.getAdapter().getItem(0)).getType());
        assertEquals(2004, ((IntegralReward) listView.getAdapter().getItem(1)).getType());
    }
}
