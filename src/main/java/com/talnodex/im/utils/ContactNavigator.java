/*
 * Opens the contact detail screen for one contact id, passed as the "im_contact_id" extra.
 */
package com.talnodex.im.utils;

import android.content.Context;
import android.content.Intent;

import com.talnodex.activity.ContactInfoActivity;

public class ContactNavigator {

    private final String contactId;

    private ContactNavigator(String contactId) {
        this.contactId = contactId;
    }

    public static ContactNavigator of(String contactId) {
        return new ContactNavigator(contactId);
    }

    public void open(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in should be an Activity.
        Intent intent = new Intent(context, ContactInfoActivity.class);
        intent.putExtra("im_contact_id", contactId);
        context.startActivity(intent);
    }
}
