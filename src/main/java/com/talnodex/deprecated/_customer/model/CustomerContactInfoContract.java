/*
 * Declares an empty interface with no methods, which CustomerContactInfoModel implements.
 */
package com.talnodex.deprecated._customer.model;

public interface CustomerContactInfoContract {
}
