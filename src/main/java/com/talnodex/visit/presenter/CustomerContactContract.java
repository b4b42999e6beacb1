/*
 * Declares the contact-picker contract. The presenter side takes lifecycle, loading and selection
 * calls. The nested ContactListView receives the candidate list, the chosen list and the final
 * result Intent.
 */
package com.talnodex.visit.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.talnodex.visit.entity.ContactHolder;
import com.talnodex.visit.entity.ContactSelection;

import java.util.ArrayList;

public interface CustomerContactContract {
    void loadContacts();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void restoreState(Bundle bundle, Intent intent);

    void saveState(Bundle bundle);

    void refresh();

    void confirmSelection();

    void createContact();

    void toggleContact(int index, ContactSelection selection);

    void removeSelectedContact(int index, ContactHolder holder);

    /**
     * Implemented by the screen; finishWithResult ends the pick and hands back the chosen data.
     */
    interface ContactListView {
        void showContacts(ArrayList<ContactSelection> contacts);

        void showSelectedContacts(ArrayList<ContactHolder> contacts);

        void finishWithResult(Intent data);
    }
}
