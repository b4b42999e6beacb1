/*
 * Builds a dialog showing a large image, a title, a content text and a button, each set from a
 * resource id through chained setters. The constructor inflates the layout, keeps the four views,
 * and gives the button a handler that calls the optional buttonClickListener field and then
 * dismisses the dialog.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

public class ImageDialog extends Dialog {
    /**
     * 大图
     */
    private final ImageView image;

    /**
     * 标题
     */
    private final TextView titleText;

    /**
     * 内容
     */
    private final TextView contentText;

    /**
     * 按钮: 点击后收起
     */
    private final TextView button;

    /**
     * Checked for null on each tap. When it is null, the button only dismisses.
     */
    private View.OnClickListener buttonClickListener;

    public ImageDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_title_content_button);
        image = (ImageView) findViewById(R.id.iv_image);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        button = (TextView) findViewById(R.id.tv_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
                // This line runs after the optional callback in every case, so the button always
                // closes the dialog.
                dismiss();
            }
        });
    }

    /**
     * Takes a drawable resource id and replaces whatever image the layout set.
     */
    public ImageDialog setImage(@DrawableRes int imageId) {
        image.setImageResource(imageId);
        return this;
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public ImageDialog setTitleText(@StringRes int textId) {
        titleText.setText(textId);
        return this;
    }

    public ImageDialog setContentText(@StringRes int textId) {
        contentText.setText(textId);
        return this;
    }


    public ImageDialog setButtonText(@StringRes int textId) {
        button.setText(textId);
        return this;
    }
}
