package com.talnodex.deprecated._customer.view;

/**
 * Lets a presenter show or hide the customer-type required marker.
 */
public interface CustomerTypeView {

    void setTypeMarkerVisible(Boolean isVisible);
}
