/*
 * Title bar that inflates view_titlebar, binds its children and draws them from state read from
 * XML attributes or changed later through setters. Construction reads the attributes first, then
 * inflates and calls updateViews, so each setter that changes the right side calls updateViews
 * again to show the change. Tapping the left container finishes the hosting Activity unless a left
 * listener is set, and tapping the right container only forwards to its listener. backType 1
 * selects white text on a red background; any other value gives dark text on white.
 */
package com.talnodex.im.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

public class TitleBarView extends FrameLayout {
    private static final String TAG = TitleBarView.class.getSimpleName();
    /**
     * Value of rightContainerType that shows the image and hides the text; any other value shows
     * the text instead.
     */
    private static final int RIGHT_CONTAINER_TYPE_IMAGE = 1;
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.right_text)
    TextView mRightTextView;
    @BindView(R.id.right_image)
    ImageView mRightImageView;
    @BindView(R.id.back_image)
    ImageView mBackImageView;
    @BindView(R.id.back_text)
    TextView mBackTextView;
    @BindView(R.id.right_container)
    View mRightContainerView;
    private String title;
    private int rightContainerType;

    /**
     * Callback for title bar taps; the view passed in is the tapped container.
     */
    public interface OnTitleBarClickListener {
        @Instrumented
        void onClick(View view);
    }

    /**
     * When false the container is GONE and rightContainerType has no effect.
     */
    private boolean rightContainerVisible;

    /**
     * Colour scheme selector from the backType attribute, default 2; updateViews treats only the
     * value 1 specially.
     */
    private int backType;

    /**
     * Both the right text and the right drawable are applied on every update, whichever one is
     * visible.
     */
    CharSequence rightTextContent;

    Drawable rightImageDrawable;
    /**
     * Null means onLeftProcess falls back to finishing the Activity.
     */
    private OnTitleBarClickListener leftClickListener;
    private OnTitleBarClickListener rightClickListener;


    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initView, because updateViews draws from the fields they
     * fill.
     */
    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView();
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = null;
        try {
            // With attrs null, as from the one-argument constructor, the array still answers with
            // defaults: title is null, backType 2, container hidden.
            a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            title = a.getString(R.styleable.TitleBar_title);
            rightContainerType = a.getInt(R.styleable.TitleBar_rightContainerType, RIGHT_CONTAINER_TYPE_IMAGE);

            backType = a.getInt(R.styleable.TitleBar_backType, 2);
            rightContainerType = a.getInt(R.styleable.TitleBar_rightContainerType, RIGHT_CONTAINER_TYPE_IMAGE);
            rightContainerVisible = a.getBoolean(R.styleable.TitleBar_rightContainerVisible, false);
            rightTextContent = a.getText(R.styleable.TitleBar_rightTextContent);
            rightImageDrawable = a.getDrawable(R.styleable.TitleBar_rightImageSrc);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    /**
     * Sets the text directly without updateViews, so colours and the right side stay as they are.
     */
    public void setTitle(String title) {
        this.title = title;
        mTitleView.setText(title);
    }

    public void setLeftClickListener(OnTitleBarClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setRightClickListener(OnTitleBarClickListener listener) {
        this.rightClickListener = listener;
    }

    /**
     * 设置右侧文字内容
     */
    public void setRightTextContent(CharSequence text) {
        this.rightTextContent = text;
        updateViews();
    }

    /**
     * 设置右侧图片
     */
    public void setRightImageResource(int id) {
        // An unknown id makes getDrawable throw Resources.NotFoundException before any state
        // changes.
        this.rightImageDrawable = getResources().getDrawable(id);
        updateViews();
    }

    /**
     * 设置右侧内容是否可见
     */
    public void setRightContainerVisible(boolean visible) {
        this.rightContainerVisible = visible;
        updateViews();
    }

    private void initView() {
        // inflate adds the layout's views as children of this FrameLayout, and bind then finds
        // them by id, so bind must come after inflate.
        inflate(getContext(), R.layout.view_titlebar, this);
        ButterKnife.bind(this);
        updateViews();
    }

    /**
     * Reapplies the whole state on each call: title, right container visibility and which child
     * shows, right content, then the colour scheme chosen by backType.
     */
    private void updateViews() {
        mTitleView.setText(title);
        if (rightContainerVisible) {
            mRightContainerView.setVisibility(VISIBLE);
            if (rightContainerType == RIGHT_CONTAINER_TYPE_IMAGE) {
                mRightTextView.setVisibility(GONE);
                mRightImageView.setVisibility(VISIBLE);
            } else {
                mRightImageView.setVisibility(GONE);
                mRightTextView.setVisibility(VISIBLE);
            }
        } else {
            mRightContainerView.setVisibility(GONE);
        }
        mRightTextView.setText(rightTextContent);
        mRightImageView.setImageDrawable(rightImageDrawable);
        if (backType == 1) {
            mTitleView.setTextColor(getResources().getColor(R.color.white));
            mRightTextView.setTextColor(getResources().getColor(R.color.white));
            mBackTextView.setTextColor(getResources().getColor(R.color.white));
            mBackImageView.setImageDrawable(getResources().getDrawable(R.drawable.left_arrow_white));
            // setBackground exists only from JELLY_BEAN on, so older releases use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar_red));
            } else {
                setBackground(getResources().getDrawable(R.drawable.bg_titlebar_red));
            }
        } else {
            mTitleView.setTextColor(getResources().getColor(R.color.light_black));
            mRightTextView.setTextColor(getResources().getColor(R.color.light_black));
            mBackTextView.setTextColor(getResources().getColor(R.color.gray_normal));
            mBackImageView.setImageDrawable(getResources().getDrawable(R.drawable.title_back));
            setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @OnClick({R.id.left_container})
    public void onLeftProcess(View view) {
        if (leftClickListener != null) {
            leftClickListener.onClick(view);
        } else {
            // Without a listener, a tap closes the screen only when the context is an Activity;
            // with any other context it does nothing.
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                activity.finish();
            }
        }
    }

    @OnClick({R.id.right_container})
    public void onRightProcess(View view) {
        // There is no default action on the right, so a tap is dropped when no listener is set.
        if (rightClickListener != null) {
            rightClickListener.onClick(view);
        }
    }

}
