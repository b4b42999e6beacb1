/*
 * Declares a presenter class with no fields or methods.
 */
package com.talnodex.deprecated._customer.presenter;

public class ChooseCustomerContactPresenter {
}
