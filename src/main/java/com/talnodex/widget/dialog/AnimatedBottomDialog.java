/*
 * Shows a caller's layout inside a full-screen dialog over a dimming background. The content
 * slides in and out while the background fades. The constructor inflates a background layout,
 * places the content in its container view under one RelativeLayout rule, and sets the background
 * as the dialog's content. showWithAnimation shows the dialog and then runs two animations in
 * parallel: a 200 ms ramp of the background's black alpha and a view animation on the container.
 * dismissWithAnimation runs the reverse pair and dismisses the dialog only when the container
 * animation ends, so the dialog stays up for the length of the exit animation.
 */
package com.talnodex.widget.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

/**
 * 支持动画效果的底部跳出式dialog的基础类
 * <P/>
 * 构造器初始化对话框
 * <li> {@link #showWithAnimation()} 使dialog带动画显示
 * <li> {@link #dismissWithAnimation()} dialog播放动画后消失
 * <li>{@link #findContentViewById(int)} 从内容中查找view
 */
public class AnimatedBottomDialog implements View.OnClickListener {
    /**
     * The activity is kept so the enter and exit animations can be loaded from it.
     */
    private Activity activity;
    private Dialog dialog;
    private View background;
    private ViewGroup container;
    private View content;

    /**
     * 等效于{@link #AnimatedBottomDialog(Activity, int, boolean, int)}, rule设置为 {@link RelativeLayout#ALIGN_PARENT_BOTTOM}
     *
     * @param dismissOnClick   true: 点击背景即dismiss
     */
    public AnimatedBottomDialog(Activity activity, int contentLayoutRes, boolean dismissOnClick) {
        this(activity, contentLayoutRes, dismissOnClick, RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * 构造时初始化对话框
     *
     * @param contentLayoutRes 对话框的内容
     * @param dismissOnClick   true: 点击背景即dismiss
     * @param rule             content的位置, 作为RelativeLayout规则添加到容器上
     */
    public AnimatedBottomDialog(Activity activity, int contentLayoutRes, boolean dismissOnClick, int rule) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.Dialog_Fullscreen_notitle);
        background = activity.getLayoutInflater().inflate(R.layout.common_dialog_bg, null);
        // When dismissOnClick is false, the background gets no click listener, and tapping it does
        // not close the dialog.
        if (dismissOnClick) {
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dismissWithAnimation();
                }
            });
        }
        content = activity.getLayoutInflater().inflate(contentLayoutRes, null);

        container = ((ViewGroup) background.findViewById(R.id.container));
        // The cast assumes the container's layout params are RelativeLayout params. The rule,
        // ALIGN_PARENT_BOTTOM by default, is added to the existing params, so any other rules and
        // sizes from the layout are kept.
        RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        containerLayoutParams.addRule(rule);
        container.setLayoutParams(containerLayoutParams);
        container.addView(content);

        dialog.setContentView(background);
    }


    /**
     * Reflects the Dialog's own showing state. This turns false only after the exit animation has
     * ended and dismiss has run, not when dismissWithAnimation is called.
     */
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 显示动画
     */
    public void showWithAnimation() {
        // The dialog is shown before either animation starts, so the background and container are
        // attached while they animate.
        if (dialog instanceof Dialog) {
            VdsAgent.showDialog(dialog);
        } else {
            dialog.show();
        }
        {
            ValueAnimator animator = new ValueAnimator();
            animator.setDuration(200);
            // The alpha runs from 0 up to 170 out of 255, about 67% opaque black, over 200 ms.
            animator.setIntValues(0, 170);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (int) animation.getAnimatedValue();
                    background.setBackgroundColor(Color.argb(val, 0, 0, 0)); // 背景由透明渐变为半透明黑色
                }
            });
            animator.start();
        }

        {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_bottom_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // dismissWithAnimation leaves the container INVISIBLE, so on a later show this
                    // is the step that makes it visible again.
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            container.startAnimation(animation);
        }
    }


    /**
     * Does nothing when the dialog is not showing. Otherwise it plays the exit animations and
     * dismisses at their end.
     */
    public void dismissIfShowing() {
        if (dialog != null && dialog.isShowing()) {
            dismissWithAnimation();
        }
    }

    /**
     * 播放消失动画后关闭对话框
     */
    public void dismissWithAnimation() {

        {
            ValueAnimator animator = new ValueAnimator();
            animator.setDuration(200);
            // Mirrors the show ramp, fading the alpha from 170 back to 0 over the same 200 ms.
            animator.setIntValues(170, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int val = (int) animator.getAnimatedValue();
                    background.setBackgroundColor(Color.argb(val, 0, 0, 0)); // 背景由半透明黑色渐变为透明
                }
            });
            animator.start();
        }
        {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The dismiss is deferred to the end of the slide-out so the exit animation is
                    // seen. The container is hidden just before the window closes.
                    container.setVisibility(View.INVISIBLE);
                    dialog.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            container.startAnimation(animation);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    /**
     * 在内容页里查找指定id的视图。
     */
    public View findContentViewById(int id) {
        // Searches only inside the inflated content, not the background layout. Returns null when
        // no view has the id.
        return content.findViewById(id);
    }
}
