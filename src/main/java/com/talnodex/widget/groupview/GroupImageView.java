/*
 * Shows up to nine image URLs as a tiled group picture inside a single AbsoluteLayout held by this
 * FrameLayout. Each setDatas call copies the list and then runs three steps in order: it sizes the
 * container to width by height, adds or removes ImageViews until their number matches the data,
 * and places each view at a position from LayoutCalculator. It then loads every image with Glide
 * through loadImage, which subclasses override to choose their own sources and placeholders. The
 * child views are matched to datas by index, so the steps must keep that order.
 */
package com.talnodex.widget.groupview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.widget.groupview.layout.ImagePosition;
import com.talnodex.widget.groupview.layout.LayoutCalculator;

import java.util.ArrayList;
import java.util.List;

public class GroupImageView extends FrameLayout {

    protected AbsoluteLayout container;
    /**
     * Private copy of at most nine entries; the caller's list is never kept.
     */
    protected List<String> datas = new ArrayList<>();
    /**
     * Container size in pixels, 300 by 300 until setDatasWithSize changes it.
     */
    protected int width = 300;
    protected int height = 300;

    protected int defaultImageResId;

    public GroupImageView(Context context) {
        super(context);
    }

    public GroupImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public GroupImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies at most the first nine entries: a list of 12 keeps indices 0 to 8, and null or empty
     * leaves zero images.
     */
    public void setDatas(List<String> datas) {
        this.datas.clear();
        if (datas != null && !datas.isEmpty()) {
            if (datas.size() > 9) {
                this.datas.addAll(datas.subList(0, 9));
            } else {
                this.datas.addAll(datas);
            }
        }
        refreshViews();
    }

    /**
     * Stores ph and makes the container a square of size pixels before applying the same
     * nine-entry copy as setDatas.
     */
    public void setDatasWithSize(List<String> datas, int ph, int size) {
        setDefaultImageResId(ph);
        width = size;
        height = size;
        this.datas.clear();
        if (datas != null && !datas.isEmpty()) {
            if (datas.size() > 9) {
                this.datas.addAll(datas.subList(0, 9));
            } else {
                this.datas.addAll(datas);
            }
        }
        refreshViews();
    }

    private void setDefaultImageResId(int ph) {
        defaultImageResId = ph;
    }

    /**
     * The container must exist before updateChildren touches it, and the child count must equal
     * datas.size() before loadImages reads datas by child index.
     */
    private void refreshViews() {
        layoutContainer();
        updateChildren();
        loadImages();
    }

    private void layoutContainer() {
        // The container is created only once; the first time, any views already inside the frame
        // are cleared so the container is its only child.
        if (container == null) {
            this.removeAllViews();
            container = new AbsoluteLayout(getContext());
            this.addView(container);
        }

        LayoutParams layoutParams = new LayoutParams(width, height);
        container.setLayoutParams(layoutParams);
    }

    private void updateChildren() {
        if (datas != null) {
            int imgCount = datas.size();
            int childCount = container.getChildCount();
            // Child views are only added or removed when the image count changes
            if (imgCount != childCount) {
                if (imgCount < childCount) {
                    int removeCount = childCount - imgCount;
                    for (int i = 0; i < removeCount; i++) {
                        // Removes from the end so the remaining children keep their indices; with
                        // 5 children and 2 images, indices 4, 3 and 2 go.
                        container.removeViewAt(childCount - 1 - i);
                    }
                } else {
                    int addCount = imgCount - childCount;
                    for (int i = 0; i < addCount; i++) {
                        ImageView childView = getChildImageView();
                        container.addView(childView);
                    }
                }
            }
            // Positions are computed on every refresh, so a new width or height with an unchanged
            // image count takes effect. The calculator must return at least imgCount positions.
            List<ImagePosition> positionList = LayoutCalculator.getInstance().calculate(width, height, imgCount);
            for (int i = 0; i < imgCount; i++) {
                ImagePosition imagePosition = positionList.get(i);
                View childView = container.getChildAt(i);
                childView.setLayoutParams(createLayoutParams(imagePosition));
            }

        }
    }

    /**
     * Relies on updateChildren having made the child count equal to datas.size().
     */
    private void loadImages() {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView childView = (ImageView) container.getChildAt(i);
            loadImage(childView, i, datas.get(i));
        }
    }

    /**
     * Hook that subclasses override; i is the index of o in datas, and this version ignores it.
     */
    public void loadImage(ImageView childView, int i, String o) {
        GlideHelper.with(getContext()).load(o)
                .placeholder(R.drawable.defaultimg)
                .into(childView);
    }

    private AbsoluteLayout.LayoutParams createLayoutParams(ImagePosition imagePosition) {

        // Each value is read as a float and truncated to an int pixel value, so 149.7 becomes 149.
        return new AbsoluteLayout.LayoutParams((int) Float.valueOf(imagePosition.width).floatValue(), (int) Float.valueOf(imagePosition.height).floatValue(),
                (int) Float.valueOf(imagePosition.x).floatValue(), (int) Float.valueOf(imagePosition.y).floatValue());

    }

    private ImageView getChildImageView() {
        ImageView iv = new ImageView(getContext());
        // FIT_XY stretches each image to fill its calculated cell.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        return iv;
    }

}
