/*
 * Binds each BirthdayGroup row: a year, a formatted count, and up to ten avatar-and-name slots.
 * The slots use ids named ll_group_N, iv_avatar_N and iv_name_N for N from 1 to 10, resolved by
 * name with getIdentifier on each bind. The first min(size, 10) slots are filled from the group's
 * employee codes through ContactManager, and the remaining slots are hidden.
 */
package com.talnodex.birthday.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.StringResources;
import com.talnodex.birthday.entity.BirthdayGroup;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.talnodex.util.CollectionUtils;

import java.util.List;

public class BirthdayGroupAdapter extends BaseQuickAdapter<BirthdayGroup, BaseViewHolder> {


    public BirthdayGroupAdapter(List<BirthdayGroup> data) {
        super(R.layout.item_one_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BirthdayGroup item) {
        setTextOrEmpty((TextView) helper.getView(R.id.tv_year), item.getYear());
        // The group's count is formatted into the string resource's format placeholder.
        setTextOrEmpty((TextView) helper.getView(R.id.tv_count), String.format(StringResources.getString(R.string.shoudao_geshengrizhufu), item.getCount()));
        List<String> employeeCodes = item.getEmployeeCodes();
        Resources resources = mContext.getResources();
        // With a null or empty code list, all ten slots are hidden.
        if (CollectionUtils.isEmpty(employeeCodes)) {
            //隐藏所有布局
            for (int i = 1; i <= 10; i++) {
                int layoutGroup = resources.getIdentifier("ll_group_" + i, "id", mContext.getPackageName());
                helper.getView(layoutGroup).setVisibility(View.GONE);
            }
        } else {
            // Fewer than ten codes fill slots 1..size and hide the rest. For example, 4 codes fill
            // slots 1–4 and hide slots 5–10.
            if (employeeCodes.size() < 10) {
                //设置必须显示的布局
                for (int i = 1; i <= employeeCodes.size(); i++) {
                    int layoutGroup = resources.getIdentifier("ll_group_" + i, "id", mContext.getPackageName());
                    int idAvatar = resources.getIdentifier("iv_avatar_" + i, "id", mContext.getPackageName());
                    int idName = resources.getIdentifier("iv_name_" + i, "id", mContext.getPackageName());
                    helper.getView(layoutGroup).setVisibility(View.VISIBLE);
                    Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, employeeCodes.get(i - 1));
                    // The avatar loads as a circle, with a per-employee-code icon as its
                    // placeholder.
                    GlideHelper.with(mContext).load(employee.getAvatarUrl()).circle().placeholder(ImTools.getAvatarIcon(employee.getCode())).into((ImageView) helper.getView(idAvatar));
                    setTextOrEmpty((TextView) helper.getView(idName), employee.getName());
                }
                //隐藏其他布局
                for (int i = employeeCodes.size() + 1; i <= 10; i++) {
                    int layoutGroup = resources.getIdentifier("ll_group_" + i, "id", mContext.getPackageName());
                    helper.getView(layoutGroup).setVisibility(View.GONE);
                }
            } else {
                // Ten or more codes fill all ten slots with the first ten codes. For example, 13
                // codes show codes 0–9 and ignore the last three; no slot is hidden.
                for (int i = 1; i <= 10; i++) {
                    int layoutGroup = resources.getIdentifier("ll_group_" + i, "id", mContext.getPackageName());
                    int idAvatar = resources.getIdentifier("iv_avatar_" + i, "id", mContext.getPackageName());
                    int idName = resources.getIdentifier("iv_name_" + i, "id", mContext.getPackageName());
                    helper.getView(layoutGroup).setVisibility(View.VISIBLE);
                    Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, employeeCodes.get(i - 1));
                    GlideHelper.with(mContext).load(employee.getAvatarUrl()).circle().placeholder(ImTools.getAvatarIcon(employee.getCode())).into((ImageView) helper.getView(idAvatar));
                    setTextOrEmpty((TextView) helper.getView(idName), employee.getName());
                }
            }
        }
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
