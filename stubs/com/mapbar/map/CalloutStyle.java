// Stand-in for the Mapbar SDK's CalloutStyle: how the bubble over an annotation looks.
package com.mapbar.map;

public class CalloutStyle {
    public Vector2D anchor = new Vector2D(0.5f, 0f);
    public int leftIcon;
    public int rightIcon;
    public float titleSize = 15;
    public int titleColor = 0xff000000;
    public float subtitleSize = 12;
    public int subtitleColor = 0xff666666;
}
