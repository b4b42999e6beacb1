/*
 * Lays out children in wrapping rows. onMeasure measures each child at its natural size, groups
 * the children into lines that fit the width, and sizes the layout from the line heights. onLayout
 * reuses those lines and stretches each one to the full width: it spreads the leftover space over
 * the gaps and extends the last child to the right padding edge. It then re-measures every child
 * at its final width. The lines list is shared state, so layout relies on a measure pass having
 * built it first.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class GFlowLayout extends ViewGroup
{

    private ArrayList<ArrayList<View>> lines = new ArrayList<ArrayList<View>>();
    private int layoutWidth;
    private ArrayList<View> currentLine;
    private int horizontalSpacing = 0;
    /**
     * Gaps in pixels between children in a line and between lines; the setters request a new
     * layout so the lines are rebuilt.
     */
    private int verticalSpacing = 6;

    public GFlowLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public GFlowLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GFlowLayout(Context context)
    {
        this(context, null, 0);
    }

    public void setHorizontalSpacing(int horizontalSpacing)
    {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing)
    {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (getChildCount() == 0)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else
        {
            // 重置布局
            lines.clear();
            // The layout takes the full width its spec offers, so wrap-content fills the parent.
            layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
            for (int i = 0; i < getChildCount(); i++)
            {
                // measure(0, 0) passes UNSPECIFIED specs, so each child reports its natural size.
                getChildAt(i).measure(0, 0);
            }
            // 布局
            for (int i = 0; i < getChildCount(); i++)
            {
                int avaliableWidth = getAvaliableWidth(currentLine);
                int childViewWidth = getChildAt(i).getMeasuredWidth();
                int willNeedWidth = (currentLine == null || currentLine.size() <= 0 ? 0 : horizontalSpacing)
                                    + childViewWidth;
                // i == 0 always opens a fresh line, since currentLine still holds the last line of
                // the previous pass. After that, a child that does not fit with its leading gap
                // starts a new line, and a child wider than the layout still gets a line of its
                // own.
                if (i == 0 || willNeedWidth > avaliableWidth)
                {
                    currentLine = new ArrayList<View>();
                    lines.add(currentLine);
                }
                currentLine.add(getChildAt(i));
            }
            int allLinesHeight = getAllLinesHeight();
            // resolveSize keeps the content height unless the spec caps or fixes it.
            int measuredHeight = resolveSize(allLinesHeight, heightMeasureSpec);
            setMeasuredDimension(layoutWidth, measuredHeight);
        }
    }

    /**
     * 获取所有行的高度
     */
    public int getAllLinesHeight()
    {
        // Every line is counted at its tallest child's height, as onLayout places it.
        int linesHeight = getPaddingBottom() + getPaddingTop();
        for (ArrayList<View> line : lines)
        {
            int lineHeight = 0;
            for (View childView : line)
            {
                lineHeight = Math.max(lineHeight, childView.getMeasuredHeight());
            }
            linesHeight += lineHeight;
        }
        // Two lines of 30px and 40px with spacing 6 and no padding give 30 + 40 + 6 = 76px.
        linesHeight += verticalSpacing * (lines.size() - 1);
        return linesHeight;
    }

    public int getAvaliableWidth(ArrayList<View> currentLine)
    {
        // Space left in a line after its children and gaps; with no line yet it is the full inner
        // width.
        return layoutWidth - getPaddingLeft() - getPaddingRight() - getContentWidth(currentLine);
    }

    private int getContentWidth(ArrayList<View> currentLine)
    {
        int totalWidth = 0;
        if (currentLine != null)
        {
            for (View childView : currentLine)
            {
                totalWidth += childView.getMeasuredWidth();
            }
            totalWidth += horizontalSpacing * (currentLine.size() - 1);
        }
        return totalWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (lines.isEmpty())
        {
            return;
        }
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        for (int j = 0; j < lines.size(); j++)
        {
            ArrayList<View> lineViews = lines.get(j);
            // Leftover space in this line is shared evenly between its gaps: a 300px line with
            // three 80px children and no spacing leaves 60, so each gap gains 30 and the children
            // start at 0, 110 and 220.
            int linewidth = getAvaliableWidth(lineViews);
            int newHorizontalSpacing = 0;
            int childCount = lineViews.size();
            if (childCount - 1 > 0)
            {
                newHorizontalSpacing = linewidth / (childCount - 1);
            }
            childLeft = getPaddingLeft();
            int lineBottom = childTop;
            for (int i = 0; i < childCount; i++)
            {
                View childView = lineViews.get(i);
                // 以下分别为子view的左、上、右、下坐标
                int l1 = childLeft;
                if (i != 0)
                {
                    l1 = childLeft + horizontalSpacing + newHorizontalSpacing;
                }
                int t1 = childTop;
                int r1 = 0;
                if (i == childCount - 1)
                {
                    // The last child, or an only child, stretches to the right padding edge, which
                    // also takes up any remainder left by the integer division.
                    r1 = layoutWidth - getPaddingRight();
                }
                else
                {
                    r1 = l1 + childView.getMeasuredWidth();
                }
                int b1 = t1 + childView.getMeasuredHeight();
                lineBottom = Math.max(lineBottom, b1);
                // 进行布局
                childView.layout(l1, t1, r1, b1);
                // 重新测量，调整子view横向间距
                childView.measure(MeasureSpec.makeMeasureSpec(r1 - l1, MeasureSpec.EXACTLY), 0);
                // The next child starts from this one's right edge, and the gap and extra space
                // are added to that.
                childLeft = r1;
                if (i == childCount - 1)
                {
                    // The next line starts below this line's tallest child once its last child is placed.
                    childTop = lineBottom + verticalSpacing;
                }
            }
        }

    }

}
