// Stand-in for the Mapbar SDK's CustomAnnotation: a marker with an icon, texts, a callout and a tag, placed at an E5 point.
package com.mapbar.map;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * Only stores its settings; nothing is drawn.
 */
public class CustomAnnotation {
    private Point position;
    private int zLevel;
    private Vector2D iconAnchor;
    private Bitmap icon;
    private int tag;
    private String title;
    private String subtitle;
    private boolean clickable;
    private boolean selected;
    private boolean calloutShown;
    private CalloutStyle calloutStyle = new CalloutStyle();

    /**
     * identifier is ignored here, and the tag starts at 0.
     */
    public CustomAnnotation(int zLevel, Point position, int identifier, Vector2D iconAnchor, Bitmap icon) {
        this.zLevel = zLevel;
        this.position = position;
        this.iconAnchor = iconAnchor;
        this.icon = icon;
    }

    public Point getPosition() {
        return position;
    }

    public void setPosition(Point position) {
        this.position = position;
    }

    public void setZLevel(int zLevel) {
        this.zLevel = zLevel;
    }

    public void setCustomIcon(Vector2D iconAnchor, Bitmap icon) {
        this.iconAnchor = iconAnchor;
        this.icon = icon;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Title, subtitle, clickable, selected and callout flags are stored but never read back.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void showCallout(boolean show) {
        this.calloutShown = show;
    }

    public CalloutStyle getCalloutStyle() {
        return calloutStyle;
    }

    public void setCalloutStyle(CalloutStyle calloutStyle) {
        this.calloutStyle = calloutStyle;
    }
}
