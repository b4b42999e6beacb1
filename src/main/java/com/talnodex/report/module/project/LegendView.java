/*
 * Lays out a legend as one row per LegendItem, each a small colored dot followed by its label, and
 * leaves the placement of the rows to GFlowLayout.
 */
package com.talnodex.report.module.project;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.report.view.GFlowLayout;
import com.talnodex.report.view.PieListPoint;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DensityUtils;

import java.util.List;

public class LegendView extends GFlowLayout {

    private List<LegendItem> items;
    private Context context;

    public LegendView(Context context) {
        this(context,null);
    }

    public LegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setMainData(List<LegendItem> items) {
        // Old children are removed first, so a repeated call replaces the legend; a null or empty
        // list leaves it empty.
        removeAllViews();
        this.items = items;
        if (this.items == null || this.items.size() == 0)
            return;

        float padding_leftdp = 5;
        int cnt = this.items.size();
        int leftMarginForText = DateUtil.dpToPx(context, padding_leftdp);
        for (int i = 0; i < cnt; i++) {
            LegendItem item = this.items.get(i);
            LinearLayout itemParent = new LinearLayout(context);
            itemParent.setGravity(Gravity.CENTER_VERTICAL);
            itemParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemParent.setOrientation(LinearLayout.HORIZONTAL);
            PieListPoint point = new PieListPoint(context);
            // The dot is an 8dp square with a 5dp gap before the text.
            LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 8), DensityUtils.dpToPx(context, 8));
            linearparams.setMargins(0, 0, leftMarginForText, 0);
            point.setLayoutParams(linearparams);
            point.setColor(item.getColor());
            TextView tv = new TextView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv.setText(item.getLabel());
            // Labels are drawn in fixed gray at 12dp.
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            itemParent.addView(point);
            itemParent.addView(tv);
            addView(itemParent);
        }
    }
}
