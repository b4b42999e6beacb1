/*
 * Builds its layout in code: a pager above a bar with a check box and a done button. It acts as an
 * ImageSelectView for the shared ImageSelectPresenter, which fills the image list through
 * showImages and updates the count, the done button's state and the max-reached toast. The check
 * box and the done button call back into the presenter. Callbacks for parts this screen lacks are
 * left empty.
 */
package com.talnodex.picselect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size pages of the picker's images, from the folder or from the selection, starting at the
 * "position" extra. Each page can be checked; done hands the selection back like the grid does.
 */
public class ImagePagerSelectorActivity extends UserTrackActivity implements ImageSelectView {
    /**
     * Backing list for the pager, indexed by page position and changed only by showImages.
     */
    private final List<ImageItem> images = new ArrayList<>();
    private ImageSelectPresenter selector;
    private ViewPager viewPager;
    private CheckBox checkBox;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 lets the pager take all the space above the bar.
        layout.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        checkBox = new CheckBox(this);
        // The check box takes the bar's spare width, leaving the button at its own size.
        bar.addView(checkBox, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        doneButton = new Button(this);
        doneButton.setText(R.string.wancheng);
        bar.addView(doneButton);
        layout.addView(bar);
        setContentView(layout);

        selector = ImageSelectPresenter.getInstance();
        // The view is attached before the adapter exists. showImages checks for a null adapter, so
        // images delivered now are kept and read once the adapter is set.
        selector.attachView(this);
        selector.finishSelection();
        viewPager.setAdapter(new ImagePager());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bindCheckBox(position);
            }
        });
        // Defaults to page 0 when the extra is absent.
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
        // Bound directly because setting the start page need not fire onPageSelected, for example
        // when it is already page 0.
        bindCheckBox(position);
        // Added only after the first bind, so that setChecked call is not taken as a user toggle.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int current = viewPager.getCurrentItem();
                // setChecked from bindCheckBox also lands here. The isSelected comparison skips it
                // when the box only mirrors the existing state, so only real changes reach the
                // presenter.
                if (current < images.size() && selector.isSelected(images.get(current)) != isChecked) {
                    selector.onItemChecked(buttonView, images.get(current), isChecked);
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selector.resolvePaths();
            }
        });
    }

    private void bindCheckBox(int position) {
        // A position past the list, for example 5 with 3 images, shows unchecked instead of
        // throwing.
        checkBox.setChecked(position < images.size() && selector.isSelected(images.get(position)));
    }

    @Override
    public void showImages(List<ImageItem> list) {
        // Replaces the contents in place, since the adapter reads images directly.
        images.clear();
        images.addAll(list);
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * This and the other empty callbacks below have no matching view on this screen.
     */
    @Override
    public void showTotalSize(String totalSize) {
    }

    @Override
    public void showSelectedCount(int count) {
        // The count is shown as the check box label, for example "3".
        checkBox.setText(String.valueOf(count));
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        doneButton.setEnabled(enabled);
    }

    @Override
    public void setOriginalEnabled(boolean enabled) {
    }

    @Override
    public void showMaxReached(int max) {
        // The limit is formatted into the toast text.
        ToastUtils.showShortToast(this, getString(R.string.toast_max_select, max));
    }

    @Override
    public void showFolderTitle(String folderName) {
    }

    @Override
    public void showLimit(int limit) {
    }

    @Override
    public void setOriginalChecked(boolean checked) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void finishWithPaths(String[] paths) {
        Intent intent = new Intent();
        // The paths go back under the "all_path" extra.
        intent.putExtra("all_path", paths);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class ImagePager extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            GlideHelper.with(ImagePagerSelectorActivity.this).load("file://" + images.get(position).path).into(imageView);
            // The adapter must add the page to the container itself; destroyItem removes it again.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
