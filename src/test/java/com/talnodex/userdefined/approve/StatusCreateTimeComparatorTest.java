/*
 * Checks that StatusCreateTimeComparator sorts form details into drafts (detailId null or empty),
 * then status "0", then every other status, each group newest createTime first.
 */
package com.talnodex.userdefined.approve;

import static org.junit.Assert.assertEquals;

import com.talnodex.plugin.template.data.FormDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class StatusCreateTimeComparatorTest {

    /**
     * createTime is stored as the decimal string of the given long, the form the comparator reads.
     */
    private static FormDetail form(String id, String detailId, String status, long createTime) {
        FormDetail form = new FormDetail();
        form.id = id;
        form.detailId = detailId;
        form.status = status;
        form.createTime = String.valueOf(createTime);
        return form;
    }

    @Test
    public void sendByMeListPutsDraftsThenPendingThenTheRestEachNewestFirst() {
        List<FormDetail> items = new ArrayList<>(Arrays.asList(
                form("agreedOld", "d1", "1", 100),
                form("pendingOld", "d2", "0", 200),
                form("draftOld", null, null, 300),
                form("rejectedNew", "d3", "2", 900),
                form("pendingNew", "d4", "0", 800),
                form("draftNew", "", null, 700)));

        // Traced: drafts 700 then 300, status "0" 800 then 200, then 900 ("2") before 100 ("1").
        // Statuses in the last group are ordered only by time.
        Collections.sort(items, new StatusCreateTimeComparator());

        List<String> order = new ArrayList<>();
        for (FormDetail item : items) {
            order.add(item.id);
        }
        assertEquals(Arrays.asList("draftNew", "draftOld", "pendingNew", "pendingOld", "rejectedNew", "agreedOld"), order);
    }
}
