package com.talnodex.im.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分享页标题栏：返回，以及单选（1）与多选（2）之间的切换
 */
public class ShareTitlebar extends LinearLayout {

    private final TextView backView;
    private final TextView switchView;
    private int selectType = 1;
    private OnButtonClickListener listener;

    public ShareTitlebar(Context context) {
        this(context, null);
    }

    public ShareTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        backView = new TextView(context);
        backView.setText("返回");
        backView.setPadding(padding, padding, padding, padding);
        addView(backView);
        View space = new View(context);
        addView(space, new LayoutParams(0, 0, 1));
        switchView = new TextView(context);
        switchView.setPadding(padding, padding, padding, padding);
        addView(switchView);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (selectType == 1) {
                    listener.onBatchSelectClick();
                } else {
                    listener.onSingleSelectClick();
                }
            }
        });
        setSelectType(selectType);
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
        switchView.setText(selectType == 1 ? "多选" : "单选");
    }

    public void setButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onBackClick();

        void onBatchSelectClick();

        void onSingleSelectClick();
    }
}
