/*
 * Builds a bar of back text, centered title and mode text in code, binds them with ButterKnife and
 * passes clicks to an OnButtonClickListener. The right text names the mode the user can switch to,
 * and a right click calls the batch or single callback by the current selectType. Clicks never
 * change selectType themselves; the host must call setSelectType to switch.
 */
package com.talnodex.im.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 分享页标题栏：左侧返回，右侧在单选（1）与多选（2）之间切换
 */
public class ShareTitlebar extends LinearLayout {

    @BindView(R.id.left_text)
    TextView mLeftTextView;
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.right_text)
    TextView mRightTextView;

    /**
     * Starts at 1 (single select); setSelectType applies it once the views exist.
     */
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
        // The children get the same ids that the BindView fields use, so they must be added before
        // binding.
        addView(createText(context, R.id.left_text, "返回", padding));
        TextView title = createText(context, R.id.title, null, padding);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(createText(context, R.id.right_text, null, padding));
        // Binding runs after all addView calls; earlier, the fields and click handlers would find
        // no views.
        ButterKnife.bind(this);
        setSelectType(selectType);
    }

    private TextView createText(Context context, int id, String text, int padding) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
        // The label names the other mode: type 1 shows the multi-select text, and any other value
        // shows the single-select text.
        mRightTextView.setText(selectType == 1 ? "多选" : "单选");
    }

    public void setButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.left_text)
    void onLeftProcess(View view) {
        if (listener != null) {
            listener.onBackClick();
        }
    }

    @OnClick(R.id.right_text)
    void onRightProcess(View view) {
        // Without a listener, right clicks are ignored.
        if (listener == null) {
            return;
        }
        if (selectType == 1) {
            listener.onBatchSelectClick();
        } else {
            listener.onSingleSelectClick();
        }
    }

    public interface OnButtonClickListener {
        void onBackClick();

        void onBatchSelectClick();

        void onSingleSelectClick();
    }
}
