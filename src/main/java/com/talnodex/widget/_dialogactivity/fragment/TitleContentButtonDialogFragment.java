/*
 * Fills the shared image/title/content/button layout from its arguments Bundle and hides the
 * image. newInstance attaches the caller's Bundle as the fragment arguments, which the framework
 * restores when it re-creates the fragment. A button click goes to buttonClickListener when one is
 * set and otherwise dismisses the dialog.
 */
package com.talnodex.widget._dialogactivity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * A title, a text and one button, from the arguments "title", "content" and "button_text".
 */
public class TitleContentButtonDialogFragment extends BaseDialogFragment {

    public static BaseDialogFragment newInstance(Bundle data) {
        BaseDialogFragment fragment = new TitleContentButtonDialogFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_image_title_content_button;
    }

    @Override
    protected void applyStyle(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    protected void initViews(View contentView) {
        // With no arguments an empty Bundle is used, so every getString returns null and each
        // TextView shows empty text.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        findView(R.id.iv_image).setVisibility(View.GONE);
        ((TextView) findView(R.id.tv_title)).setText(args.getString("title"));
        ((TextView) findView(R.id.tv_content)).setText(args.getString("content"));
        TextView button = (TextView) findView(R.id.tv_button);
        button.setText(args.getString("button_text"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set the dialog stays open, so the listener must dismiss it if
                // that is wanted.
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick();
                } else {
                    dismiss();
                }
            }
        });
    }
}
