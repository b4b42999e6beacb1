package com.talnodex.util;

import android.text.TextUtils;

import com.talnodex.base.CodeLabel;

import java.util.Comparator;

/**
 * As a convenience in sorting the contacts, include a special comparator that
 * treats # as greater than A and @ as less than any other label.
 */
public class SortKeyComparator implements Comparator
{
    @Override
    public int compare(Object lhs, Object rhs)
    {
        // Elements that are not CodeLabel throw ClassCastException.
        return compareKeys((CodeLabel) lhs, (CodeLabel) rhs);
    }

    public int compareKeys(CodeLabel key1, CodeLabel key2)
    {
        // Nulls sort first, then empty labels, then everything else.
        if(key1 == null && key2 == null)
            return 0;
        if(key1 == null)
            return -1;
        if(key2 == null)
            return 1;
        if(key1 == key2)
            return 0;

        String name1 = key1.getLabel();
        String name2 = key2.getLabel();
        if(TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2))
            return 0;
        if(TextUtils.isEmpty(name1))
            return -1;
        if(TextUtils.isEmpty(name2))
            return 1;
        if(name1.equals(name2))
            return 0;
        // "@" sorts first and "#" last. Equal labels were already handled, so two "@" labels still
        // compare equal.
        if(name1.equals("@") || name2.equals("#"))
            return -1;
        if(name1.equals("#") || name2.equals("@"))
            return 1;
        return name1.compareTo(name2);
    }
}
