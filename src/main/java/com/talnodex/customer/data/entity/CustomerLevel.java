/*
 * Holds one customer level as a plain bean. Its code and display name can be read and written,
 * while the sort letters and sort char can only be set, with several setter names writing the same
 * two fields.
 */
package com.talnodex.customer.data.entity;

/**
 * A customer level (a dictionary item): its code, its name, and the letter it sorts under.
 */
public class CustomerLevel {

    private String code;
    private String name;
    private int order;
    private String sortLetters;
    private char sortChar;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Alias for setSortLetters.
     */
    public void setInitial(String initial) {
        setSortLetters(initial);
    }

    public void setSortChar(char sortChar) {
        this.sortChar = sortChar;
    }

    /**
     * setInitialChar and setFirstLetter both write sortChar, so whichever is called last wins.
     */
    public void setInitialChar(char initialChar) {
        setSortChar(initialChar);
    }

    public void setFirstLetter(char firstLetter) {
        setSortChar(firstLetter);
    }
}
