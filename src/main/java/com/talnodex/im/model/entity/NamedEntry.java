/*
 * A bare holder for one publicly writable name string, with no behavior.
 */
package com.talnodex.im.model.entity;

public class NamedEntry {

    public String name;
}
