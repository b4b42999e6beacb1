/*
 * A header row for a work record with four text slots: title, type label, subtitle and time. The
 * constructor inflates its layout into the view itself, looks up the four text views and then
 * applies XML attributes. The public setters replace the texts at runtime.
 */
package com.talnodex.customer.detail.workrecord;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;

public class WorkTitleView extends RelativeLayout {
    private TextView titleView;
    private TextView typeView;
    private TextView subtitleView;
    private TextView timeView;

    public WorkTitleView(Context context) {
        this(context, null);
    }

    public WorkTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * findViews must run before applyAttributes, because each apply method writes straight into
     * the looked-up text views.
     */
    public WorkTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_work_titile, this, true);
        findViews();
        applyAttributes(context, attrs);
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        typeView = (TextView) findViewById(R.id.tv_type);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        timeView = (TextView) findViewById(R.id.tv_time);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled only after all four apply methods have read from it. Each
        // attribute is applied only when the XML sets it, so unset ones keep the layout's own
        // text, size and colour.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.work_title_view);
        if (a == null) {
            return;
        }
        applyTitle(a);
        applyType(a);
        applySubtitle(a);
        applyTime(a);
        a.recycle();
    }

    /**
     * The title colour is read from the type_color attribute, the same one applyType uses, so
     * setting it in XML colours both views.
     */
    private void applyTitle(TypedArray a) {
        TextView tv = titleView;
        if (a.hasValue(R.styleable.work_title_view_title)) {
            tv.setText(nullToEmpty(a.getString(R.styleable.work_title_view_title)));
        }
        if (a.hasValue(R.styleable.work_title_view_type_color)) {
            tv.setTextColor(a.getColor(R.styleable.work_title_view_type_color, 0xFF666666));
        }
        if (a.hasValue(R.styleable.work_title_view_title_size)) {
            // getDimension returns pixels, so the size is set in pixel units to avoid scaling it a
            // second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.work_title_view_title_size, 16));
        }
    }

    private void applyType(TypedArray a) {
        TextView tv = typeView;
        if (a.hasValue(R.styleable.work_title_view_type)) {
            tv.setText(nullToEmpty(a.getString(R.styleable.work_title_view_type)));
        }
        if (a.hasValue(R.styleable.work_title_view_type_color)) {
            tv.setTextColor(a.getColor(R.styleable.work_title_view_type_color, 0xFFFFFFFF));
        }
        if (a.hasValue(R.styleable.work_title_view_type_size)) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.work_title_view_type_size, 8));
        }
        if (a.hasValue(R.styleable.work_title_view_type_background_color)) {
            // The type label can take a background colour here and a drawable through
            // setTypeBackground; whichever is applied last is the one shown.
            tv.setBackgroundColor(a.getColor(R.styleable.work_title_view_type_background_color, 0xFF00FF00));
        }
    }

    private void applySubtitle(TypedArray a) {
        TextView tv = subtitleView;
        if (a.hasValue(R.styleable.work_title_view_subtitle)) {
            tv.setText(a.getString(R.styleable.work_title_view_subtitle));
        }
        if (a.hasValue(R.styleable.work_title_view_subtitle_size)) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.work_title_view_subtitle_size, 16));
        }
        if (a.hasValue(R.styleable.work_title_view_subtitle_color)) {
            tv.setTextColor(a.getColor(R.styleable.work_title_view_subtitle_color, 0xff999999));
        }
    }

    private void applyTime(TypedArray a) {
        TextView tv = timeView;
        if (a.hasValue(R.styleable.work_title_view_time)) {
            tv.setText(nullToEmpty(a.getString(R.styleable.work_title_view_time)));
        }
        if (a.hasValue(R.styleable.work_title_view_time_size)) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.work_title_view_time_size, 12));
        }
        if (a.hasValue(R.styleable.work_title_view_time_color)) {
            tv.setTextColor(a.getColor(R.styleable.work_title_view_time_color, 0xff999999));
        }
    }

    /**
     * Lets every setter accept null and show an empty string instead.
     */
    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public void setTitle(String title) {
        title = nullToEmpty(title);
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitle = nullToEmpty(subtitle);
        subtitleView.setText(subtitle);
    }

    public void setType(String type) {
        type = nullToEmpty(type);
        typeView.setText(type);
    }

    /**
     * background is a drawable resource id, not a colour value.
     */
    public void setTypeBackground(int background) {
        typeView.setBackgroundResource(background);
    }

    public void setTime(String time) {
        time = nullToEmpty(time);
        timeView.setText(time);
    }
}
