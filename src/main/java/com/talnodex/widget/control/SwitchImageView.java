/*
 * An image view that works as a two-state switch. It holds a checked flag and one drawable for
 * each state. Every change of the flag or of either drawable goes through updateDrawable, which
 * shows the drawable for the current state and then notifies the listener. The listener therefore
 * also fires when a drawable is replaced or when setChecked is given the value it already has, not
 * only when the state flips.
 */
package com.talnodex.widget.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

public class SwitchImageView extends AppCompatImageView {
    private boolean checked = false;

    private CheckedChangeListener checkedChangeListener;
    /**
     * Both drawables are loaded in field initializers, which run after the superclass constructor
     * and before each constructor body, so they are ready by the time updateDrawable is first
     * called.
     */
    private Drawable checkedDrawable = StringResources.getDrawable(R.drawable.switch_image_view_checked);
    private Drawable uncheckedDrawable = StringResources.getDrawable(R.drawable.switch_image_view_unchecked);

    public SwitchImageView(Context context) {
        super(context);
        updateDrawable();
    }

    public SwitchImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateDrawable();
    }

    public SwitchImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor applies the initial unchecked drawable.
        updateDrawable();
    }

    /**
     * Called from every constructor, when no listener can be registered yet, so the initial
     * display never reaches a listener. A null drawable passed to either setter clears the image
     * for that state.
     */
    private void updateDrawable() {
        setImageDrawable(checked ? checkedDrawable : uncheckedDrawable);
        if (checkedChangeListener != null)
        {
            checkedChangeListener.onCheckedChanged(checked);
        }
    }

    /**
     * 设置checked状态下Drawable
     */
    public void setCheckedDrawable(@Nullable Drawable checkedDrawable) {
        this.checkedDrawable = checkedDrawable;
        updateDrawable();
    }

    /**
     * 设置unchecked状态下Drawable
     */
    public void setUncheckedDrawable(@Nullable Drawable uncheckedDrawable) {
        this.uncheckedDrawable = uncheckedDrawable;
        updateDrawable();
    }

    /**
     * 设置当前checked状态
     */
    public void setChecked(boolean checked) {
        // No comparison with the old value, so calling this with an unchanged value still redraws
        // and notifies the listener.
        this.checked = checked;
        updateDrawable();
    }

    public void toggle()
    {
        // Goes through setChecked, so a toggle redraws and notifies exactly like an explicit set.
        setChecked(!checked);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

    /**
     * Keeps one listener. A new call replaces the previous one, and null turns notification off.
     * Registering does not fire the listener.
     */
    public void setCheckedChangedListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}
