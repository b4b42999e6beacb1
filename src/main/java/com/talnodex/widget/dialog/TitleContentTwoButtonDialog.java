/*
 * Builds a dialog with a title, content and two buttons; its texts are set afterwards through
 * chained setters that take string resource ids. The constructor inflates the layout, casts the
 * four looked-up views and wires both buttons. Each click runs the matching optional
 * View.OnClickListener with the clicked view, then dismisses the dialog. This class does not call
 * setCancelable, so cancelling keeps Dialog's default. The content view and left button are
 * protected so subclasses can adjust them.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

public class TitleContentTwoButtonDialog extends Dialog {
    private final TextView titleView;
    protected final TextView contentView;
    protected final TextView leftButton;
    private final TextView rightButton;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    /**
     * Sets no text itself; callers chain the setters, e.g. new
     * TitleContentTwoButtonDialog(ctx).setTitleText(a).setContentText(b).
     */
    public TitleContentTwoButtonDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        // Must come before setContentView, since window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_title_content_two_button);
        // The casts and the unchecked setOnClickListener calls below assume all four ids exist in
        // this layout; if one is missing, construction fails.
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        leftButton = (TextView) findViewById(R.id.tv_left);
        rightButton = (TextView) findViewById(R.id.tv_right);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * Like every text setter here, it dereferences its view without a null check and returns this
     * for chaining.
     */
    public TitleContentTwoButtonDialog setTitleText(@StringRes int text) {
        this.titleView.setText(text);
        return this;
    }

    public TitleContentTwoButtonDialog setContentText(@StringRes int text) {
        this.contentView.setText(text);
        return this;
    }

    public TitleContentTwoButtonDialog setLeftButtonText(@StringRes int text) {
        this.leftButton.setText(text);
        return this;
    }

    public TitleContentTwoButtonDialog setRightButtonText(@StringRes int text) {
        this.rightButton.setText(text);
        return this;
    }

    /**
     * Replaces any earlier left listener; null leaves only the dismiss.
     */
    public TitleContentTwoButtonDialog setLeftClickListener(View.OnClickListener clickListener) {
        this.leftClickListener = clickListener;
        return this;
    }

    public TitleContentTwoButtonDialog setRightClickListener(View.OnClickListener clickListener) {
        this.rightClickListener = clickListener;
        return this;
    }
}
