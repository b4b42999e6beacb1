/*
 * Uses the same layout as the title/content dialog but shows only a fixed drawable and a button
 * with a fixed string resource, hiding the title and content. It takes no arguments. A click goes
 * to the confirm callback when one is set and otherwise dismisses the dialog.
 */
package com.talnodex.widget._dialogactivity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * An image over one confirm button.
 */
public class TopImgBottomBtnDialogFragment extends BaseDialogFragment {

    public static BaseDialogFragment newInstance() {
        return new TopImgBottomBtnDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_image_title_content_button;
    }

    @Override
    protected void applyStyle(Bundle savedInstanceState) {
        // Runs from onCreate; theme 0 keeps the default theme for the no-title style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    protected void initViews(View contentView) {
        ((ImageView) findView(R.id.iv_image)).setImageResource(R.drawable.entsetting_13);
        findView(R.id.tv_title).setVisibility(View.GONE);
        findView(R.id.tv_content).setVisibility(View.GONE);
        TextView button = (TextView) findView(R.id.tv_button);
        button.setText(R.string.queding);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set callback replaces the dismissal rather than adding to it.
                if (callback != null) {
                    callback.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
    }
}
