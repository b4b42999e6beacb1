/*
 * Implements the empty CustomerContactInfoContract, so it adds no behaviour.
 */
package com.talnodex.deprecated._customer.model;

public class CustomerContactInfoModel implements CustomerContactInfoContract {

}
