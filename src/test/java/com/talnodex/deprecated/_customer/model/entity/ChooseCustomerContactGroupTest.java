/*
 * Checks ChooseCustomerContactGroup as a section key. Groups from "Apple" and "abc" are equal
 * though their first letters differ in case, an empty tag equals a null one, and different
 * letters, or a letter against an empty tag, are not equal.
 */
package com.talnodex.deprecated._customer.model.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashSet;
import java.util.Set;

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

    @Test
    public void groupsOfOneLetterMergeAsHashSetKeys() {
        // Equal groups must also give equal hash codes; otherwise the HashSet would keep both and
        // its size would be 2.
        Set<ChooseCustomerContactGroup> sections = new HashSet<>();
        sections.add(new ChooseCustomerContactGroup("Apple"));
        sections.add(new ChooseCustomerContactGroup("abc"));
        assertEquals(1, sections.size());
    }
}
