/*
 * Supplies the bottom action of the customer detail screen: it labels and decorates a given
 * TextView, and on a tap opens the plugin template picker for the shown customer.
 */
package com.talnodex.hqyx.custom.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.detail.di.ICustomerBottom;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.plugins.template.YXSelectPluginTemplateActivity;

public class CustomerBottomView implements ICustomerBottom {

    @Override
    public void bindView(TextView bottomView) {
        String text = StringResources.getString(R.string.zhixinggongzuo);
        bottomView.setText(text);
        Drawable drawable = bottomView.getContext().getResources().getDrawable(R.drawable.perform_work, null);
        // The icon goes in the top slot with its intrinsic bounds, so it sits above the label.
        bottomView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    @Override
    public void showActions(Context uiContent, CustomerDetail model,  Runnable success) {
        //点击跳转到模板选择列表
        if (model != null && !TextUtils.isEmpty(model.getCode())) {
            // Nothing happens for a null model or an empty code, and the success callback is not
            // run on either path.
            YXSelectPluginTemplateActivity.start(uiContent, model.getCode(), model.getName());
        }
    }
}
