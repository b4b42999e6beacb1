/*
 * Checks that the manifest's application is an HQYXApp, that SOSApplication returns it as a
 * ProductApp, and that it also serves as the app context.
 */
package com.talnodex.hqyx.application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talnodex.application.SOSApplication;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProductAppTest {

    @Test
    public void manifestApplicationStartsProductAppWithItsModules() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HQYXApp);
        assertTrue(SOSApplication.getInstance() instanceof ProductApp);
        // assertSame requires the very same object as the app context, not merely an equal one.
        assertSame(RuntimeEnvironment.getApplication(), SOSApplication.getAppContext());
        // The constructor injects its URLs through the application's object graph.
        assertNotNull(new CustomerRemoteDataSource());
    }
}
