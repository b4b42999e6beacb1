/*
 * Marker class with no fields or methods.
 */
package com.talnodex.customer.data.holder;

public class EmptyHolder {
}
