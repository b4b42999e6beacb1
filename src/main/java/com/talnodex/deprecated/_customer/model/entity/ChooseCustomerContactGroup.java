/*
 * Heads a group in a contact list and is keyed by a tag string. Equality and hashing look only at
 * the tag's first character, upper-cased, so tags sharing an initial letter fall into the same
 * group.
 */
package com.talnodex.deprecated._customer.model.entity;

import android.text.TextUtils;

public class ChooseCustomerContactGroup {
    private String groupTag;

    public ChooseCustomerContactGroup() {
    }

    public ChooseCustomerContactGroup(String groupTag) {
        this.groupTag = groupTag;
    }

    public String getGroupTag() {
        return groupTag;
    }

    @Override
    public String toString() {
        return "ChooseCustomerContactGroup{" +
                "groupTag='" + groupTag + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Only the exact same class can match, so a subclass instance never equals a base
        // instance.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // Empty and null tags count as equal to each other, and never equal to a non-empty tag.
        // For example "anna" and "Alex" are equal, since both reduce to "A".
        ChooseCustomerContactGroup that = (ChooseCustomerContactGroup) o;

        // groups are equal when their tags start with the same letter, ignoring case
        return TextUtils.isEmpty(groupTag) ? TextUtils.isEmpty(that.groupTag) : !TextUtils.isEmpty(that.groupTag)
                && groupTag.substring(0, 1).toUpperCase().equals(that.groupTag.substring(0, 1).toUpperCase());
    }

    @Override
    public int hashCode() {
        // Hashes the same single upper-cased letter that equals compares, so equal groups share a
        // hash. Empty or null tags hash to 0.
        return TextUtils.isEmpty(groupTag) ? 0 : groupTag.substring(0, 1).toUpperCase().hashCode();
    }
}
