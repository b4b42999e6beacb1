/*
 * Reserves a strip below every RecyclerView item and paints the divider drawable into it.
 * getItemOffsets makes the gap as tall as the drawable's intrinsic height, and onDraw then fills
 * each visible item's gap through drawDividers.
 */
package com.talnodex.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
  private Paint paint;
  private Drawable divider;
  private Context context;

  public ListDividerDecoration(Context context) {
    this.context = context;
    divider = context.getResources().getDrawable(com.talnodex.mgm.R.drawable.shape_devider_line);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
    drawDividers(c, parent);
  }

  @Override
  public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(rect, view, parent, state);
    // Replaces whatever offsets super set, leaving only a bottom inset. Because that inset equals
    // the drawable's intrinsic height, the bounds computed in drawDividers fit exactly into the
    // reserved gap.
    rect.set(0, 0, 0, divider.getIntrinsicHeight());
  }

  // Draws the divider drawable below each visible child, inside the horizontal padding.
  public void drawDividers(Canvas c, RecyclerView parent) {

    final int childCount = parent.getChildCount();
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();

    // getChildCount covers only the children attached to the RecyclerView, so the work per frame
    // grows with the items on screen, not with the adapter size.
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
              .getLayoutParams();
      // The divider begins below the child's bottom margin. For example, a child bottom of 200 px,
      // a bottom margin of 8 and an intrinsic height of 2 give a divider from 208 to 210.
      final int top = child.getBottom() + params.bottomMargin;
      final int bottom = top + divider.getIntrinsicHeight();
      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }
  }
}
