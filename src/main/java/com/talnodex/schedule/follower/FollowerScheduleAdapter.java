/*
 * Binds Employee items to item_follower_schedule rows. It shortens long names and dims unselected
 * entries, then picks the avatar by employee code. Codes above zero load a remote image, cropped
 * to a circle, with a uid-based placeholder. Codes "-1" to "-6" use bundled drawables, and any
 * other code of zero or below clears the image.
 */
package com.talnodex.schedule.follower;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.application.SOSApplication;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.schedule.entity.Employee;
import com.talnodex.util.ImTools;

import java.util.List;

public class FollowerScheduleAdapter extends BaseQuickAdapter<Employee, BaseViewHolder> {
    public FollowerScheduleAdapter(List<Employee> list) {
        super(R.layout.item_follower_schedule, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Employee employee) {
        // A null name becomes empty. Names longer than four characters keep three plus "...":
        // "Alexander" becomes "Ale...", while a four-character name is left as is.
        String name = employee.getName() == null ? "" : employee.getName();
        if (name.length() > 4) {
            name = name.substring(0, 3) + "...";
        }

        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        tv_name.setText(name);

        ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);
        if (employee.isSelected()) {
            // The int alpha runs from 0 to 255, so 80 shows the avatar at about 31% opacity.
            iv_head.setAlpha(255);
            tv_name.setTextColor(0xff333333);
        } else {
            iv_head.setAlpha(80);
            tv_name.setTextColor(0xff888888);
        }
        // The code must be a decimal integer string, because parseLong throws on anything else.
        if (Long.parseLong(employee.getCode()) > 0) {
            GlideHelper.with(SOSApplication.getAppContext())
                    .load(employee.getImage())
                    .placeholder(ImTools.getAvatarIcon(employee.getUid()))
                    .asCircle()
                    .into(iv_head);
        } else {
            // Codes of zero or below grey the name even when the entry is selected, overriding the
            // darker colour set above.
            tv_name.setTextColor(0xff888888);
            if (TextUtils.equals("-1", employee.getCode())) {
                iv_head.setImageResource(R.drawable.employee1);
            } else if (TextUtils.equals("-2", employee.getCode())) {
                iv_head.setImageResource(R.drawable.employee2);
            } else if (TextUtils.equals("-3", employee.getCode())) {
                iv_head.setImageResource(R.drawable.employee3);
            } else if (TextUtils.equals("-4", employee.getCode())) {
                iv_head.setImageResource(R.drawable.employee4);
            } else if (TextUtils.equals("-5", employee.getCode())) {
                iv_head.setImageResource(R.drawable.employee5);
            } else if (TextUtils.equals("-6", employee.getCode())) {
                iv_head.setImageResource(R.drawable.employee6);
            } else {
                // Clearing the image keeps a recycled row from showing the previous employee's
                // avatar.
                iv_head.setImageDrawable(null);
            }
        }
    }
}
