/*
 * Contract for types that pair a single-character symbol with a text label.
 */
package com.talnodex.base;

public interface CodeLabel {
    char getSymbol();

    String getLabel();
}
