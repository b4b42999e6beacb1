/*
 * Binds ProjectInfo records to rows showing name, a manager line, description and creation date,
 * with a separate background for pinned projects while highlighting is on. The manager line
 * resolves user codes through ContactManager, so it counts only employees the contact store
 * currently knows. setItems stores the list without redrawing; replaceItems, setItemsHighlighted
 * and appendItems also call notifyDataSetChanged.
 */
package com.talnodex.work.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.mgm.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyProjectAdapter extends BaseAdapter {

    private List<ProjectInfo> items;
    private LayoutInflater inflater;
    /**
     * Cleared through setItemsHighlighted to draw pinned projects with the normal background.
     */
    private boolean showHighlight = true;

    public MyProjectAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public ProjectInfo getEntry(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_project_adapter_item, null);
            holder = new ProjectHolder();
            holder.name = (TextView) convertView.findViewById(R.id.project_name);
            holder.manager = (TextView) convertView.findViewById(R.id.project_manager);
            holder.description = (TextView) convertView.findViewById(R.id.project_description);
            holder.createTime = (TextView) convertView.findViewById(R.id.createon_time);
            holder.divider = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ProjectHolder) convertView.getTag();
        }
        ProjectInfo info = items.get(position);

        holder.name.setText(info.getProjectName());
        String managerName = "";
        String managerCode = info.getProjectManager();
        // An unknown manager code leaves the name empty rather than failing.
        Employee manager = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, managerCode);
        if (manager != null) {
            managerName = manager.getName();
        }

        // Counts only codes that resolve to an employee, so stale entries drop out: "a,b,c" with b
        // unknown gives 2. An empty or null list gives 0, and each code costs one lookup per bind.
        int realEmployees = 0;
        if (!TextUtils.isEmpty(info.getEmployeeList())) {
            String employeeList = info.getEmployeeList();
            String[] employees = employeeList.split(",");
            for (String code : employees) {
                if (ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, code) != null) {
                    realEmployees++;
                }
            }
        }
        // Zero or one person uses the short form with no spaces; two or more adds the longer
        // prefix before the count.
        if (realEmployees <= 1) {
            holder.manager.setText(managerName + "|" + realEmployees + StringResources.getString(R.string.ren));
        } else {
            holder.manager.setText(managerName + " | 等" + realEmployees + StringResources.getString(R.string.ren));
        }
        holder.description.setText(info.getProjectDesc());

        // Status is compared in its text form; status 1 shows no date.
        if (String.valueOf(info.getStatus()).equals("1")) {
            holder.createTime.setText("");
        } else {
            long time = info.getCreatedOn();
            String timeStr = formatDate(time);
            holder.createTime.setText(timeStr);
        }

        // Both branches set a background because recycled views keep the last one.
        if (showHighlight && items.get(position).getIsTop() == 1) {//置顶
            convertView.setBackgroundResource(R.drawable.im_contact_item_ahead_bg);
        } else {
            convertView.setBackgroundResource(R.drawable.im_sec_item_bg);
        }
        return convertView;
    }

    public void setItems(List<ProjectInfo> items) {
        this.items = items;
    }

    /**
     * Adds into the list given to setItems, so that list must be non-null and modifiable.
     */
    public void appendItems(List<ProjectInfo> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, which also empties the caller's list, and does not redraw.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public void replaceItems(List<ProjectInfo> list) {
        setItems(list);
        notifyDataSetChanged();
    }

    public void setItemsHighlighted(List<ProjectInfo> list, boolean isShow) {
        showHighlight = isShow;
        replaceItems(list);
    }

    private String formatDate(long mills) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe and none is kept in
        // a field.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        return format.format(new Date(mills));
    }

    static class ProjectHolder {
        TextView name;
        TextView manager;
        TextView description;
        TextView createTime;
        View divider;
    }
}
