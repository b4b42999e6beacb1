package com.talnodex.db.entity;

/**
 * A template that products are entered with.
 */
public interface Product {

    String getTemplateId();
}
