/*
 * Checks that app start, with location tracking turned on in the feature flags, both syncs
 * geofences and reports the fixed location. The fix comes from two system properties, which
 * tearDown clears. The test waits up to ten seconds for the server to record an uploadLocation.do
 * request.
 */
package com.talnodex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talnodex.AppStart;
import com.talnodex.config.model.FeatureFlags;
import com.talnodex.db.DatabaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LocationReportJobTest {

    @After
    public void tearDown() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    @Test
    public void startSyncsTheFencesAndReportsTheFixWhenTheSettingsTrackLocation() throws Exception {
        System.setProperty("location.latitude", "31.2304");
        System.setProperty("location.longitude", "121.4737");
        FeatureFlags.apply("{\"isLocationEnabled\": 1}");
        AppStart.start();
        AppStart.await(() -> AppStart.server.lastReceived("sales/uploadLocation.do") != null, 10000);

        String sent = AppStart.server.lastReceived("sales/uploadLocation.do");
        assertNotNull(sent);
        // Only the leading digits of each coordinate are checked.
        assertTrue(sent, sent.contains("latitude=31.2") && sent.contains("longitude=121.4"));
        // Two geofence rows must be in the database after the start.
        assertEquals(2, DatabaseManager.getInstance().getGeoFenceDao().count());
    }
}
