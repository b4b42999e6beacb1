package com.amap.api.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class AMapLocationClientTest {

    @Before
    public void configureFix() {
        System.setProperty("location.latitude", "31.2304");
        System.setProperty("location.longitude", "121.4737");
        System.setProperty("location.address", "People's Square");
        System.setProperty("location.city", "Shanghai");
    }

    @After
    public void clearFix() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.address");
        System.clearProperty("location.city");
        System.clearProperty("location.file");
    }

    @Test
    public void startedClientsDeliverTheConfiguredFix() {
        final List<AMapLocation> amapFixes = new ArrayList<>();
        AMapLocationClient amapClient = new AMapLocationClient(RuntimeEnvironment.getApplication());
        amapClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                amapFixes.add(location);
            }
        });
        final List<BDLocation> baiduFixes = new ArrayList<>();
        LocationClient baiduClient = new LocationClient(RuntimeEnvironment.getApplication());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02");
        option.setIsNeedAddress(true);
        baiduClient.setLocOption(option);
        baiduClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                baiduFixes.add(location);
            }
        });

        amapClient.startLocation();
        baiduClient.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, amapFixes.size());
        assertEquals(0, amapFixes.get(0).getErrorCode());
        assertEquals(31.2304, amapFixes.get(0).getLatitude(), 1e-9);
        assertEquals(121.4737, amapFixes.get(0).getLongitude(), 1e-9);
        assertEquals("People's Square", amapFixes.get(0).getAddress());
        assertEquals(1, baiduFixes.size());
        assertEquals(BDLocation.TypeGpsLocation, baiduFixes.get(0).getLocType());
        assertEquals(31.2304, baiduFixes.get(0).getLatitude(), 1e-9);
        assertEquals("Shanghai", baiduFixes.get(0).getCity());
    }

    @Test
    public void withoutAConfiguredFixTheClientReportsAnError() {
        clearFix();
        System.setProperty("location.file", "no-such-location.properties");
        final List<AMapLocation> fixes = new ArrayList<>();
        AMapLocationClient client = new AMapLocationClient(RuntimeEnvironment.getApplication());
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                fixes.add(location);
            }
        });

        client.startLocation();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AMapLocation.ERROR_CODE_FAILURE_LOCATION, fixes.get(0).getErrorCode());
    }
}
