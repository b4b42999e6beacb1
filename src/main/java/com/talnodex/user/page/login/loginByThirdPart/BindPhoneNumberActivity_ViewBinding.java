/*
 * Connects BindPhoneNumberActivity's annotated view fields and its click handler to the layout,
 * and undoes that on request. The constructor finds each required view in source, casts it into
 * the target's field, and gives five clickable views a debouncing listener that forwards to
 * target.onClick. Those views are kept in fields so unbind can detach their listeners later.
 * unbind clears the seven view fields and all five listeners, and a second call throws because
 * target is already null.
 */
package com.talnodex.user.page.login.loginByThirdPart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class BindPhoneNumberActivity_ViewBinding<T extends BindPhoneNumberActivity> implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    protected T target;

    private View cancelView;
    private View requestVerifyCodeView;
    private View imgVerifyCodeView;
    private View verifyTypeView;
    private View completeView;

    @UiThread
    public BindPhoneNumberActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A view missing from the layout makes these lookups fail; the description string names
        // the field or method in that error.
        target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_request_verify_code, "field 'tvRequestVerifyCode' and method 'onClick'");
        target.tvRequestVerifyCode = Utils.castView(view, R.id.tv_request_verify_code, "field 'tvRequestVerifyCode'", TextView.class);
        requestVerifyCodeView = view;
        // Each clickable view forwards to the same onClick, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_complete, "field 'btComplete' and method 'onClick'");
        target.btComplete = Utils.castView(view, R.id.bt_complete, "field 'btComplete'", Button.class);
        completeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.etImgVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_img_verify_code, "field 'etImgVerifyCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_img_verify_code, "field 'ivImgVerifyCode' and method 'onClick'");
        target.ivImgVerifyCode = Utils.castView(view, R.id.iv_img_verify_code, "field 'ivImgVerifyCode'", ImageView.class);
        imgVerifyCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_verify_code, "field 'tvVerifyCode' and method 'onClick'");
        target.tvVerifyCode = Utils.castView(view, R.id.tv_verify_code, "field 'tvVerifyCode'", TextView.class);
        verifyTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tv_cancel has no target field; its view is kept only so its listener can be removed in
        // unbind.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice, since every field below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etPhoneNumber = null;
        target.tvRequestVerifyCode = null;
        target.btComplete = null;
        target.etImgVerifyCode = null;
        target.ivImgVerifyCode = null;
        target.etVerifyCode = null;
        target.tvVerifyCode = null;

        // Each listener holds the target, so removing them drops those references along with the
        // stored views.
        requestVerifyCodeView.setOnClickListener(null);
        requestVerifyCodeView = null;
        completeView.setOnClickListener(null);
        completeView = null;
        imgVerifyCodeView.setOnClickListener(null);
        imgVerifyCodeView = null;
        verifyTypeView.setOnClickListener(null);
        verifyTypeView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }
}
