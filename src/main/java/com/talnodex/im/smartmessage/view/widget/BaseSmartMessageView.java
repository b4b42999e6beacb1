/*
 * Base class for smart-message row views that show one data item of type T. Construction reads the
 * screen width once. setData stores the item, then calls initViews and then bindData, so
 * subclasses look up their children before filling them and can read the item through getData in
 * both steps. The protected factory methods build the pieces that subclasses add to their own
 * containers: form lines with a leading dot icon, summary text, a fixed-height image, thin
 * vertical dividers and equal-width action labels.
 */
package com.talnodex.im.smartmessage.view.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.im.view.widget.TextViewDrawable;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;

public abstract class BaseSmartMessageView<T> extends FrameLayout {

    protected Context context;

    /**
     * Width of the default display in pixels, read at construction; createTitleView uses it to cap
     * a form line at two thirds of the screen.
     */
    protected int screenWidth;

    private T data;

    public BaseSmartMessageView(@NonNull Context context) {
        super(context);
        init();
    }

    public BaseSmartMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseSmartMessageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.context = getContext();
        // All three constructors call this, so screenWidth is set before any setData call.
        screenWidth = getScreenSize(context)[0];
    }

    public void setData(T data) {
        this.data = data;
        // initViews runs on every setData, including when a recycled view is rebound, so
        // subclasses look up their children again each time.
        initViews();
        bindData();
    }

    protected T getData() {
        return data;
    }

    @NonNull
    protected TextViewDrawable createTitleView(Context context, String item, String content) {
        TextViewDrawable textView = new TextViewDrawable(context);

        // setTextAppearance(int) exists only from API 23 (M); older devices need the overload that
        // takes a Context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, R.style.im_smart_message_form);
        } else {
            textView.setTextAppearance(R.style.im_smart_message_form);
        }

        // Example: on a screen 1080 px wide the limit is 720 px, so a "key：value" line that
        // measures 800 px is split after the colon and the value starts on a new line.
        int maxWidth = screenWidth * 2 / 3;
        if (needsLineBreak(textView, item + "：" + content, maxWidth)) {
            textView.setText(item + "：" + "\n" + content);
        } else {
            textView.setText(item + "：" + content);
        }

        int iconId = R.drawable.smart_message_dot_icon;
        textView.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 5));
        textView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);

        // Form lines stop at six lines and end in an ellipsis.
        textView.setMaxLines(6);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    private boolean needsLineBreak(TextView textView, String wholeText, int maxWidth) {
        boolean result = false;
        // Empty text never breaks. Text that already contains a newline always breaks, so the
        // value moves to its own line.
        if (TextUtils.isEmpty(wholeText)) {
            result = false;
        } else if (wholeText.contains("\n")) {
            result = true;
        } else {
            // The text is measured with the paint after the text appearance was applied above, so
            // the style's text size is counted.
            int width = (int) textView.getPaint().measureText(wholeText);
            if (width > maxWidth) {
                result = true;
            }
        }
        return result;
    }

    protected abstract void initViews();

    protected abstract void bindData();

    @NonNull
    protected TextViewDrawable createSummaryView(Context context) {
        TextViewDrawable textView = new TextViewDrawable(context);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, R.style.im_smart_message_form);
        } else {
            textView.setTextAppearance(R.style.im_smart_message_form);
        }
        // Summary text stops at three lines and ends in an ellipsis.
        textView.setMaxLines(3);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    @NonNull
    protected ImageView createImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);

        // The image is full width and 179 dp tall, with a 10 dp bottom margin; CENTER_CROP fills
        // this box and may cut off the edges of the image.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this.context, 179));
        layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 10));
        imageView.setLayoutParams(layoutParams);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder drawable is shown until Glide finishes loading the URL.
        GlideHelper.with(context).load(url).placeholder(R.drawable.default_message_image).into(imageView);

        return imageView;
    }

    protected View createDividerView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.divider_line));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 0.33f), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, DensityUtil.dpToPx(context, 5), 0, DensityUtil.dpToPx(context, 5));
        view.setLayoutParams(layoutParams);
        return view;
    }

    protected TextView createActionView(String text, Context context) {
        TextView textView = new TextView(context);
        textView.setText(text);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, R.style.im_smart_message_action);
        } else {
            textView.setTextAppearance(R.style.im_smart_message_action);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(true);

        // Zero width with weight 1 makes all action labels in the row share the width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        textView.setLayoutParams(layoutParams);

        // This default listener only reports the click to VdsAgent; callers that need behaviour
        // replace it with their own listener.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

        return textView;
    }

    /**
     * Returns {width, height} of the default display in pixels, read through WindowManager.
     */
    public int[] getScreenSize(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;   // 屏幕高度（像素）

        return new int[]{width, height};
    }
}
