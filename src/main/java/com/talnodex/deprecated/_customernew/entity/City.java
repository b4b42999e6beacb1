/*
 * Holds one city: its code, name and level. It also holds a first character and a sort letter,
 * which CodeLabel exposes as getSymbol and getLabel, and toString gives the name for display in
 * lists.
 */
package com.talnodex.deprecated._customernew.entity;

import com.talnodex.base.CodeLabel;

public class City implements CodeLabel {
    private String code;
    private String name;
    private int levels;
    private char firstChar;
    private String sortLetter;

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

    public int getLevels() {
        return levels;
    }

    public void setLevels(int levels) {
        this.levels = levels;
    }

    @Override
    public char getSymbol() {
        return firstChar;
    }

    public void setFirstChar(char firstChar) {
        this.firstChar = firstChar;
    }

    @Override
    public String getLabel() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    /**
     * Returns null when no name has been set.
     */
    @Override
    public String toString() {
        return name;
    }
}
