/*
 * Holds a list of phone-change entries, each naming a person with the numbers to delete and to
 * add, exposed through getters only.
 */
package com.talnodex.employee.phone;

import java.util.List;

public class PhoneChangeList {

    List<PhoneChangeItem> items;

    public List<PhoneChangeItem> getItems() {
        return items;
    }

    /**
     * Non-static inner class, so each item instance needs an enclosing PhoneChangeList.
     */
    public class PhoneChangeItem {

        String name;
        List<String> deleteTelPhone;
        List<String> newTelPhone;
        public String getName() {
            return name;
        }

        public List<String> getDeleteTelPhone() {
            return deleteTelPhone;
        }

        public List<String> getNewTelPhone() {
            return newTelPhone;
        }
    }
}
