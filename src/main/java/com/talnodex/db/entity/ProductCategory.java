/*
 * A one-method contract for types that expose a name.
 */
package com.talnodex.db.entity;

public interface ProductCategory {

    String getName();
}
