/*
 * Receives contact item lists when contacts are loaded and when updated.
 */
package com.talnodex.im.view;

import com.talnodex.im.model.entity.ContactItem;

import java.util.List;

public interface ContactDataListener {
    void onContactsUpdated(List<ContactItem> list);

    void onContactsLoaded(List<ContactItem> list);
}
