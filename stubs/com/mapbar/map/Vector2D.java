// Stand-in for the Mapbar SDK's Vector2D: a pair of floats, used as an anchor within an icon.
package com.mapbar.map;

public class Vector2D {
    public float x;
    public float y;

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
