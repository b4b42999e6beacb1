/*
 * Binds each ActivityItem to a row of a vertical timeline. The upper connector is hidden for the
 * first row, and the lower connector is hidden and a bottom spacer shown for the last. Customer
 * name and relative time come from the item. The employee avatar and name, looked up by the
 * extra's employee code, plus a type icon and a description come from its extra. Each bind sets
 * every view again, including clearing images and text, because rows are reused and would
 * otherwise keep an earlier item's content. Customer name, avatar and content area are registered
 * as child-click targets, the avatar and content area only when their data exists.
 */
package com.talnodex.homepage.homepagelist.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.homepage.data.entity.ActivityItem;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;

import java.util.List;

public class VipCustomerAdapter extends BaseQuickAdapter<ActivityItem, BaseViewHolder> {

    public VipCustomerAdapter(List<ActivityItem> objects){
        super(R.layout.home_body_vip_customer_item, objects);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityItem item) {
        // Defaults are restored first because a reused row may still carry the first- or last-row
        // visibility from its previous item.
        helper.getView(R.id.typeLineUp).setVisibility(View.VISIBLE);
        helper.getView(R.id.typeLineBottom).setVisibility(View.VISIBLE);
        helper.getView(R.id.bottomView).setVisibility(View.GONE);

        // indexOf finds the first element equal to item, so equal items share the first one's
        // position. Example with 3 items: index 0 hides the upper line, and index 2 hides the
        // lower line and shows bottomView. A single item gets both.
        int itemPosition  = mData.indexOf(item);
        if (itemPosition == 0){
            helper.getView(R.id.typeLineUp).setVisibility(View.INVISIBLE);
        }
        if (itemPosition == getItemCount() -1){
            helper.getView(R.id.typeLineBottom).setVisibility(View.INVISIBLE);
            helper.getView(R.id.bottomView).setVisibility(View.VISIBLE);
        }

        setTextOrEmpty((TextView) helper.getView(R.id.tvCustomerName),TextUtils.isEmpty(item.getItemName()) ? "" :item.getItemName());
        // Registers this view as a child-click target, so taps reach the adapter's child-click
        // listener rather than the row's.
        helper.addOnClickListener(R.id.tvCustomerName);

        setTextOrEmpty((TextView) helper.getView(R.id.tvTime),item.getRelativeTime());

        //extra
        ActivityItem.ActivityExtra extra = item.getExt();
        // Without an extra, the avatar, user name, type icon and description are cleared on this
        // bind.
        if (extra != null){
            // Looks the employee up by user code from the extra, so the avatar and name come from
            // local contacts, not from the item.
            Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE,extra.getEmpCode());
            // An unknown employee is logged, and the avatar and user name views are cleared.
            if (employee != null){
                // The placeholder is picked from the employee's uid and shown until the
                // circle-cropped image loads.
                GlideHelper.with(mContext).load(employee.getImage())
                        .dontAnimate().circleCrop().placeholder(ImTools.getAvatarIcon(employee.getUid()))
                        .into((ImageView) helper.getView(R.id.imIcon));
                // The avatar is only registered as clickable when an employee was found.
                helper.addOnClickListener(R.id.imIcon);
                setTextOrEmpty((TextView) helper.getView(R.id.tvUserName),  TextUtils.isEmpty(employee.getName()) ? "" : employee.getName());
            }else {
                ((ImageView) helper.getView(R.id.imIcon)).setImageDrawable(null);
                setTextOrEmpty((TextView) helper.getView(R.id.tvUserName), "");
                // The log line records the unmatched empCode next to the current user's IM login
                // id.
                Logger.i("HomePageCustomerItemAdapter","HomepageFragment(HomePageCustomerItemAdapter) empCode:" + extra.getEmpCode() + ";current user id:" + UserInfo.getUserInfo().getImLoginId());
            }
            String type = TextUtils.isEmpty(extra.getType()) ? "" : extra.getType();
            String subType = TextUtils.isEmpty(extra.getSubType()) ? "" : extra.getSubType();
            setFocusIcon( (ImageView) helper.getView(R.id.imType), type, subType);

            setTextOrEmpty((TextView) helper.getView(R.id.tvDesc),  TextUtils.isEmpty(extra.getContent()) ? "" : extra.getContent());

            // The content area becomes a click target only when an extra exists.
            helper.addOnClickListener(R.id.llContent);
        } else {
            ((ImageView) helper.getView(R.id.imIcon)).setImageDrawable(null);
            setTextOrEmpty((TextView) helper.getView(R.id.tvUserName), "");
            ((ImageView) helper.getView(R.id.imType)).setImageDrawable(null);
            setTextOrEmpty((TextView) helper.getView(R.id.tvDesc), "");
        }
    }

    /**
     * Only type chooses the icon; subType is not read. For any other type the image view is
     * cleared.
     */
    private void setFocusIcon(ImageView iv, String type, String subType){
        // Matching is exact string equality, so " 15" or "015" falls through to the cleared image.
        if ("15".equals(type)) {
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.focus_task));
        }else if ("17".equals(type)){
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.focus_train));
        }else if ("14".equals(type)){
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.focus_visit));
        }else if ("16".equals(type)){
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.focus_meeting));
        }else if ("7".equals(type)){
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.focus_follow_up));
        }else {
            iv.setImageDrawable(null);
        }
    }
    /**
     * Same null-or-empty guard as in ApprovalAdapter: the view ends up with "" rather than null
     * text.
     */
    private void setTextOrEmpty(TextView v, String str){
        if (TextUtils.isEmpty(str)){
            v.setText("");
        }else {
            v.setText(str);
        }
    }
}
