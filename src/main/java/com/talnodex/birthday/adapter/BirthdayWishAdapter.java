/*
 * Binds one BirthdayWish row: avatar, name, department and a button. A wish with neither text nor
 * image shows only a prompt button; otherwise the row shows the text, an optional image and an
 * edit button. Avatar, button and image are registered as child-click targets, which the list
 * fragment tells apart by id. Both dividers are hidden on the item at the last index of the
 * adapter data.
 */
package com.talnodex.birthday.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.birthday.entity.BirthdayWish;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;
import com.talnodex.util.ImTools;

import java.util.List;

public class BirthdayWishAdapter extends BaseQuickAdapter<BirthdayWish, BaseViewHolder> {

    public BirthdayWishAdapter(List data) {
        super(R.layout.item_birthday_wish, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BirthdayWish item) {
        // When the employee code is not in the contact table, the avatar shows the default icon
        // for that code.
        Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, item.getEmpCode());
        GlideHelper.with(mContext).load(null != employee ? employee.getAvatarUrl() : null).circle().placeholder(ImTools.getAvatarIcon(null != employee ? employee.getCode() : item.getEmpCode())).into((ImageView) helper.getView(R.id.avatar));
        setTextOrEmpty((TextView) helper.getView(R.id.name), item.getName());
        setTextOrEmpty((TextView) helper.getView(R.id.dep), item.getDeptName());
        String content = item.getContent();
        String imageUrl = item.getImageUrl();
        // The divider is set back to visible on every bind, because recycled holders may still
        // carry a GONE state from an earlier row.
        helper.getView(R.id.divider).setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imageUrl)) {
            // The prompt text depends on whether the wish's employee code equals the signed-in
            // user's code.
            String buttonContent = TextUtils.equals(UserInfo.getUserInfo().getEmpCode(), item.getEmpCode()) ? StringResources.getString(R.string.zhufume) : StringResources.getString(R.string.zhufuta);
            setTextOrEmpty((TextView) helper.getView(R.id.tv_button), buttonContent);
            helper.getView(R.id.tv_content).setVisibility(View.GONE);
            helper.getView(R.id.iv_content).setVisibility(View.GONE);
            helper.getView(R.id.long_divider).setVisibility(View.GONE);
            // Hides the short divider when item sits at the last index of getData().
            if (getData().indexOf(item) == getData().size() - 1) {
                helper.getView(R.id.divider).setVisibility(View.GONE);
            }
        } else {
            // A wish with text or an image always shows the long divider and the edit label. The
            // text view is shown even when only an image is present, and then displays "".
            helper.getView(R.id.long_divider).setVisibility(View.VISIBLE);
            setTextOrEmpty((TextView) helper.getView(R.id.tv_button), StringResources.getString(R.string.bianjizhufu));
            helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
            setTextOrEmpty((TextView) helper.getView(R.id.tv_content), content);
            // The image view appears only when a URL exists, with default_image shown while it
            // loads.
            if (!TextUtils.isEmpty(imageUrl)) {
                helper.getView(R.id.iv_content).setVisibility(View.VISIBLE);
                GlideHelper.with(mContext).load(imageUrl).placeholder(R.drawable.default_image).into((ImageView) helper.getView(R.id.iv_content));
            } else {
                helper.getView(R.id.iv_content).setVisibility(View.GONE);
            }
        }
        // Whichever branch ran, the item at the last index of getData() has its long divider
        // hidden.
        if (getData().indexOf(item) == getData().size() - 1) {
            helper.getView(R.id.long_divider).setVisibility(View.GONE);
        }
        // Registering these ids makes their taps reach the adapter's OnItemChildClickListener with
        // the row position.
        helper.addOnClickListener(R.id.avatar);
        helper.addOnClickListener(R.id.tv_button);
        helper.addOnClickListener(R.id.iv_content);
    }

    /**
     * A null or empty text is shown as "".
     */
    private void setTextOrEmpty(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setText("");
        } else {
            view.setText(text);
        }
    }
}
