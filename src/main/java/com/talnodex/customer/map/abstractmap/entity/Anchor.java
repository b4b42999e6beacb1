package com.talnodex.customer.map.abstractmap.entity;

/**
 * Where a marker icon sits on its point, as fractions of the icon's width and height.
 */
public class Anchor {
    private final float x;
    private final float y;

    public Anchor(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
