package com.talnodex.deprecated._customer.model.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class ChooseCustomerContactGroupTest {

    @Test
    public void contactsShareASectionByTheFirstLetterOfTheirTag() {
        assertEquals(new ChooseCustomerContactGroup("Apple"), new ChooseCustomerContactGroup("abc"));
        assertEquals(new ChooseCustomerContactGroup(""), new ChooseCustomerContactGroup(null));
        assertNotEquals(new ChooseCustomerContactGroup("A"), new ChooseCustomerContactGroup("B"));
        assertNotEquals(new ChooseCustomerContactGroup("A"), new ChooseCustomerContactGroup(""));
    }
}
