/*
 * Renders a flat list of ProjectInfo rows in a RecyclerView and picks one of three layouts for
 * each row based on which text fields are empty. getItemViewType decides the type, and
 * createRelatedWorkHolder inflates the matching layout. bindItem works out the same type again
 * from the item and fills only the views that type uses. setItems copies the caller's list into
 * the adapter's own list and refreshes every row. Tapping a full project row opens
 * ProjectInfoDetailActivity with that project's id, and people's names are looked up through
 * ContactManager by user code.
 */
package com.talnodex.customer.detail.relatedwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.mgm.R;
import com.talnodex.work.ui.activity.ProjectInfoDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomerRelatedWorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<ProjectInfo> items;
    /**
     * One formatter is shared by every bound row; it writes the date as year-month-day followed by
     * hours and minutes on a 24-hour clock.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public CustomerRelatedWorkAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
    }

    /**
     * The type depends only on which text is present. An empty name and an empty description give
     * 2 (placeholder). An empty description with a name gives 1 (section header). Any non-empty
     * description gives 0 (full row), even when the name is empty. For example, name "A" with
     * description "" yields 1.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        ProjectInfo projectInfo = items.get(position);
        String name = projectInfo.getProjectName();
        String desc = projectInfo.getProjectDesc();
        //名称和描述信息都为空
        if (TextUtils.isEmpty(desc) && TextUtils.isEmpty(name)) {
            type = 2;
        } else if (TextUtils.isEmpty(desc)) {
            //只有描述信息为空
            type = 1;
        } else
            type = 0;
        return type;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRelatedWorkHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds RelatedWorkViewHolder
        // instances.
        bindItem((RelatedWorkViewHolder) holder, position);
    }

    /**
     * srcList is copied rather than kept, so clearing the caller's list later does not change what
     * is shown until setItems is called again; srcList must not be null, because addAll needs a
     * collection.
     */
    public void setItems(List<ProjectInfo> srcList) {
        items.clear();
        items.addAll(srcList);
        notifyDataSetChanged();
    }

    /**
     * viewType is expected to be one of the values from getItemViewType: 0 inflates the full
     * project row, 1 the header row and 2 the empty-state row.
     */
    public RelatedWorkViewHolder createRelatedWorkHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(activity).inflate(R.layout.item_customer_relate_work, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(activity).inflate(R.layout.item_customer_relate_work_top, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(activity).inflate(R.layout.item_failure_empty, parent, false);
                break;
            default:
        }
        RelatedWorkViewHolder holder = new RelatedWorkViewHolder(view);
        return holder;
    }

    public void bindItem(RelatedWorkViewHolder holder, int position) {
        ProjectInfo projectInfo = items.get(position);
        // The type is recomputed from the item, so the fields touched here match the layout
        // onCreateViewHolder inflated for that same type.
        switch (getItemViewType(position)) {
            case 0:
                holder.nameView.setText(projectInfo.getProjectName());
                holder.personView.setText(getPersonNames(projectInfo));
                holder.descView.setText(projectInfo.getProjectDesc());
                holder.timeView.setText(formatTimeInfo(projectInfo));

                // Each bind creates a new listener that captures this row's item, so a recycled
                // holder opens the project it currently shows.
                holder.container.setOnClickListener(new ProjectJumpListener(projectInfo));
                Integer type = projectInfo.getItemType();

                // Item type 5 marks the last item of a section, as set by the fragment, and that
                // item gets the long divider instead of the short one; null or any other value
                // gets the short one. Both branches set both lines because holders are recycled.
                if (type != null && type == 5) {
                    holder.longLineView.setVisibility(View.VISIBLE);
                    holder.lineView.setVisibility(View.GONE);
                } else {
                    holder.longLineView.setVisibility(View.GONE);
                    holder.lineView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                holder.topNameView.setText(projectInfo.getProjectName());
                break;
            case 2:
                // The empty row uses a shared layout, so its text, icon and 12sp size are set on
                // every bind.
                holder.emptyView.setText(StringResources.getString(R.string.zanwuxiangguangongzuo));
                Drawable icon = StringResources.getDrawable(R.drawable.home_empty_schedule);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size first.
                icon.setBounds(0, 0, icon.getMinimumWidth(),
                        icon.getMinimumHeight()); //设置边界

                holder.emptyView.setCompoundDrawables(icon, null, null, null);
                holder.emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                break;
        }
    }

    /**
     * The result is the last-update time, the updater's name and a fixed string resource. The time
     * is formatted from epoch milliseconds and followed by a space. The name is empty if the
     * updater is unknown, and nothing separates it from the resource.
     */
    private String formatTimeInfo(ProjectInfo projectInfo) {
        String updatedBy = projectInfo.getLastUpdatedBy();
        long updatedDate = projectInfo.getLastUpdatedOn();
        return dateFormat.format(updatedDate) + " " + getEmployeeName(updatedBy) + StringResources.getString(R.string.xiugailexiangmu);
    }

    /**
     * Shows the first person's name and, when there is more than one code, appends a count. For
     * example, "u1,u2,u3" gives the name for u1, then the deng resource, 3 and the ren resource. A
     * null or empty code list returns null.
     */
    private String getPersonNames(ProjectInfo projectInfo) {
        String persons = null;
        String personCodes = projectInfo.getEmployeeList();
        if (!TextUtils.isEmpty(personCodes)) {
            String[] personsArray = personCodes.split(",");
            persons = getEmployeeName(personsArray[0]);
            if (personsArray.length > 1) {
                persons += StringResources.getString(R.string.deng) + personsArray.length + StringResources.getString(R.string.ren);
            }
        }
        return persons;
    }

    /**
     * Looks up the employee by user code through the ContactManager singleton; an unknown code
     * yields an empty string rather than null.
     */
    private String getEmployeeName(String userCode) {
        Employee emp = ContactManager
                .getInstance()
                .getEmployee(EmployeeIdType.USER_CODE, userCode);
        return emp == null ? "" : emp.getName();
    }

    /**
     * Keeps the row's item, so a tap starts the detail activity with only that project's id under
     * PARAM_PROJECTID.
     */
    private class ProjectJumpListener implements View.OnClickListener {
        private ProjectInfo workItem;

        public ProjectJumpListener(ProjectInfo projectInfo) {
            this.workItem = projectInfo;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Intent intent = new Intent();
            intent.putExtra("PARAM_PROJECTID", workItem.getProjectId());
            intent.setClass(activity, ProjectInfoDetailActivity.class);
            activity.startActivity(intent);
        }
    }

    //Holder
    public static class RelatedWorkViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView personView;
        private TextView descView;
        private TextView timeView;
        private LinearLayout container;
        private View lineView;
        private View longLineView;
        private TextView topNameView;
        private TextView emptyView;

        /**
         * Ids from all three layouts are looked up whatever layout was inflated. Any field whose
         * id is absent from that layout stays null, which is why bindItem reads only the fields
         * its view type needs.
         */
        public RelatedWorkViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.project_name_tv);
            personView = (TextView) view.findViewById(R.id.project_person_tv);
            descView = (TextView) view.findViewById(R.id.project_desc_tv);
            timeView = (TextView) view.findViewById(R.id.project_time_tv);
            container = (LinearLayout) view.findViewById(R.id.relate_work_ll);
            lineView = view.findViewById(R.id.item_line);
            longLineView = view.findViewById(R.id.item_line_long);
            topNameView = (TextView) view.findViewById(R.id.top_name);
            emptyView = (TextView) view.findViewById(R.id.tv_empty);
        }
    }
}
