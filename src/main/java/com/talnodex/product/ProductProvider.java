/*
 * Single-method contract for supplying the current Product value.
 */
package com.talnodex.product;

public interface ProductProvider {
    Product getProduct();
}
