/*
 * A TextView styled as a badge, with centred text, 3dp side padding, an optional rounded
 * background of one colour, and margins given in dp. setTargetView moves the badge into a
 * ViewGroup and keeps the margins set earlier. MarginLayoutParams are set at construction so
 * margins can be stored before the badge has a parent.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = dipToPx(3);
        setPadding(padding, 0, padding, 0);
        // Starting with MarginLayoutParams lets setBadgeMargin and setTargetView cast safely
        // before the badge is attached anywhere.
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The radius is in dp and is converted below, for example 4dp becomes 8 px at density 2.
     */
    public void setBackground(int dipRadius, int badgeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dipToPx(dipRadius));
        drawable.setColor(badgeColor);
        setBackground(drawable);
    }

    public void setBadgeMargin(int leftDip, int topDip, int rightDip, int bottomDip) {
        // The cast holds after construction, and after setTargetView only if the new parent keeps
        // margin params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.setMargins(dipToPx(leftDip), dipToPx(topDip), dipToPx(rightDip), dipToPx(bottomDip));
        setLayoutParams(params);
    }

    public void setTargetView(View target) {
        // If the badge is already inside this target, nothing changes.
        if (getParent() == target) {
            return;
        }
        // A view can have only one parent, and addView throws if the child still has one, so the
        // badge is detached first.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A target that is not a ViewGroup leaves the badge detached.
        if (target instanceof ViewGroup) {
            // addView may swap the params for a type the group accepts, so the margins are read
            // first and copied back afterwards.
            ViewGroup.MarginLayoutParams old = (ViewGroup.MarginLayoutParams) getLayoutParams();
            ViewGroup group = (ViewGroup) target;
            group.addView(this);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.setMargins(old.leftMargin, old.topMargin, old.rightMargin, old.bottomMargin);
            setLayoutParams(params);
        }
    }

    /**
     * The result is truncated, for example 3dp is 4 px at density 1.5.
     */
    private int dipToPx(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
