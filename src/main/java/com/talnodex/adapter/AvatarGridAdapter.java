/*
 * Shows up to five round member avatars with names in a grid, and turns the fifth cell into a
 * "more" cell showing the full list size. The constructor sizes each cell once from the screen
 * width, and getView applies that size to each newly inflated avatar. Tapping a member cell opens
 * ContactInfoActivity with the member's id if an Employee was found for it. Tapping the "more"
 * cell calls the OnMoreClickListener, which must be set before that cell can be tapped.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.ImTools;

import java.util.List;

public class AvatarGridAdapter extends BaseAdapter {

    private Context context;

    private List<String> ids;
    public boolean selectable;
    private boolean enabled;

    private LinearLayout.LayoutParams itemParams;
    /**
     * Side length in pixels shared by every avatar, fixed at construction.
     */
    private int itemSize;

    public AvatarGridAdapter(Context context, List<String> ids, boolean selectable, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
        this.ids = ids;
        this.selectable = selectable;

        // Six cells split the screen width left after 105dp of margins. For example, with a 1080px
        // width and 3x density: (1080 - 315) / 6 = 127 after integer division.
        itemSize = (DensityUtil.getScreenSize(this.context)[0] - DensityUtil.dip2px(
                this.context, 105f)) / 6;
        itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
    }

    // At most five cells; the fifth one stands for the whole member list
    @Override
    public int getCount() {
        int size = ids == null ? 0 : ids.size();
        // For example, 8 ids give 5 cells, 3 ids give 3 cells, and a null list gives 0.
        return size <= 5 ? size : 5;
    }

    @Override
    public Object getItem(int position) {
        return getIdAt(position);
    }

    /**
     * Returns null only when the list is null; an index past the end still throws from List.get.
     */
    public String getIdAt(int position) {
        return ids == null ? null : ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must call it for the grid to redraw.
     */
    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AvatarHolder holder;
        if (convertView == null) {
            holder = new AvatarHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid, parent,
                    false);
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            // Set only when the view is inflated; recycled views keep the size they already have.
            holder.avatarView.setLayoutParams(itemParams);

            convertView.setTag(holder);
        } else {
            holder = (AvatarHolder) convertView.getTag();
        }

        final LinearLayout avatarLayout = (LinearLayout) convertView
                .findViewById(R.id.button_avatar);

        // Reached only when there are at least five ids, because getCount caps the count at 5. The
        // label shows ids.size(), not the visible count.
        if (position == 4) {
            GlideHelper.with(context).load("").circle().placeholder(R.drawable.project_moremembers).into(holder.avatarView);
            holder.nameView.setText(String.format("共%1$d人", ids.size()));

            // Click listeners are replaced on every bind, because a recycled view may move between
            // the "more" cell and a member cell.
            avatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    moreClickListener.onMoreClick();
                }
            });
        } else {
            final String imId = ids.get(position);
            // Ids are looked up as login ids; a null result means no Employee matched.
            final Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, imId);
            if (employee != null) {
                String avatarURI = ApiUrls.getImageUrl(employee.getImage());
                GlideHelper.with(context).load(avatarURI).circle().placeholder(ImTools.getAvatarIcon(imId)).into(holder.avatarView);
                holder.nameView.setText(employee.getName());
            } else {
                // With no Employee, an empty URL is loaded so the placeholder avatar for the id is
                // shown, with a fixed string resource as the name.
                GlideHelper.with(context).load("").circle().placeholder(ImTools.getAvatarIcon(imId)).into(holder.avatarView);
                holder.nameView.setText(StringResources.getString(R.string.yilizhi));
            }

            avatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Cells without a matched Employee take the click but do nothing.
                    if(employee != null) {
                        Intent intent = new Intent(context,
                                ContactInfoActivity.class);
                        intent.putExtra("im_contact_id", imId);
                        context.startActivity(intent);
                    }
                }
            });
        }

        return convertView;
    }

    static class AvatarHolder {
        ImageView avatarView;
        TextView nameView;
    }

    private OnMoreClickListener moreClickListener;

    public void setOnMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }

}
