/*
 * Holds a circle's centre coordinates and radius.
 */
package com.talnodex.report.view;

public class CirCle {

    public float x;

    public float y;

    public float radius;
}
