/*
 * Checks that createLocalCache gives distinct ids that isCachedInLocal recognises, that a plain
 * numeric id or null is not taken as local, and that a name and phone set on one detail read back
 * through its JSON without touching another.
 */
package com.talnodex.customer.data.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class CustomerContactDetailTest {

    @Test
    public void contactAddedWhileCreatingACustomerStaysLocalUntilSaved() {
        CustomerContactDetail first = CustomerContactDetail.createLocalCache();
        CustomerContactDetail second = CustomerContactDetail.createLocalCache();

        assertTrue(CustomerContactDetail.isCachedInLocal(first.getContactId()));
        assertNotEquals(first.getContactId(), second.getContactId());
        // A numeric id, as a server id would look, is not local.
        assertFalse(CustomerContactDetail.isCachedInLocal("80021"));
        assertFalse(CustomerContactDetail.isCachedInLocal(null));

        first.setContactNameInJson("Li Lei");
        first.setContactPhoneInJson("13800000000");
        assertEquals("Li Lei", first.getContactNameFromJson());
        assertEquals("13800000000", first.getContactPhoneFromJson());
        // A detail that was never given a name reads back an empty string, not null.
        assertEquals("", second.getContactNameFromJson());
    }
}
