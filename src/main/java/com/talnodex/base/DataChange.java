/*
 * Kinds of data change, update or delete, usable as the source of a DataHolder.
 */
package com.talnodex.base;

public class DataChange {

    public enum Action implements DataHolder.Source {
        UPDATE, DELETE
    }
}
