/*
 * A FlowLayout that sets fixed 40 dp horizontal and 15 dp vertical spacing between its children,
 * converting both to pixels with the given context.
 */
package com.talnodex.report.module.project;

import android.content.Context;
import android.util.AttributeSet;

import com.talnodex.widget.FlowLayout;
import com.talnodex.util.DensityUtil;

public class ProjectIdleEmpsView extends FlowLayout {
    private Context context;

    public ProjectIdleEmpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setHorizontalSpacing(DensityUtil.dpToPx(context, 40));
        setVerticalSpacing(DensityUtil.dpToPx(context, 15));
    }
}
