/*
 * Flattens groups and employees into one RecyclerView list with section header rows. The setters
 * only store data. refresh rebuilds three structures in one pass: the items, a parallel list
 * giving each position's section title, and a map from section title to header position. Rows bind
 * their check box from the caller's selectedIds list. A tap reports select or unselect to the
 * listener, then redraws so the check boxes show whatever the listener changed.
 */
package com.talnodex.im.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送对象列表：群在前，其后按字母分段的员工；每段前一行段标题
 */
public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.Holder> {

    public static final int TYPE_SECTION = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_EMPLOYEE = 2;

    private final Context context;
    /**
     * Owned by the caller and only read here. Both the check state and the choice between select
     * and unselect come from it.
     */
    private final List<String> selectedIds;
    private List<IMGroup> groups = new ArrayList<>();
    /**
     * LinkedHashMap keeps letters in first-insertion order, which refresh uses as the section
     * order. Replacing an existing letter keeps its place.
     */
    private final Map<String, List<Employee>> employeesByLetter = new LinkedHashMap<>();
    /**
     * A mixed list of String headers, IMGroup rows and Employee rows.
     */
    private final List<Object> items = new ArrayList<>();
    private final List<String> itemSections = new ArrayList<>();
    private final Map<String, Integer> sectionPositions = new LinkedHashMap<>();
    private OnSelectionChangedListener listener;

    public FriendAdapter(Context context, List<String> selectedIds) {
        this.context = context;
        this.selectedIds = selectedIds;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public void setGroups(List<IMGroup> groups) {
        // Copied, so later changes to the argument do not reach the adapter. A null list throws
        // here.
        this.groups = new ArrayList<>(groups);
    }

    /**
     * The list is copied, so the caller may reuse it; an empty list drops the section.
     */
    public void setEmployeesForLetter(List<Employee> employees, String letter) {
        if (employees == null || employees.isEmpty()) {
            employeesByLetter.remove(letter);
        } else {
            employeesByLetter.put(letter, new ArrayList<>(employees));
        }
    }

    public void clear() {
        groups = new ArrayList<>();
        employeesByLetter.clear();
        items.clear();
        itemSections.clear();
        sectionPositions.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        items.clear();
        itemSections.clear();
        sectionPositions.clear();
        // Sections are built in this order: groups under the qun title, then letters in insertion
        // order, then '#' last. For example, letters put as B, #, A give the sections groups, B,
        // A, #.
        if (!groups.isEmpty()) {
            addSection(StringResources.getString(R.string.qun), groups);
        }
        List<Employee> others = employeesByLetter.get("#");
        for (Map.Entry<String, List<Employee>> entry : employeesByLetter.entrySet()) {
            if (!"#".equals(entry.getKey())) {
                addSection(entry.getKey(), entry.getValue());
            }
        }
        if (others != null) {
            addSection("#", others);
        }
        notifyDataSetChanged();
    }

    private void addSection(String title, List<?> rows) {
        // The header position equals the item count before the header is added.
        sectionPositions.put(title, items.size());
        items.add(title);
        itemSections.add(title);
        for (Object row : rows) {
            items.add(row);
            itemSections.add(title);
        }
    }

    /**
     * Returns null when the letter has no section, such as after clear or for a letter that was
     * never set.
     */
    public Integer findSectionPosition(String letter) {
        return sectionPositions.get(letter);
    }

    public String getSectionTitle(int position) {
        // Out-of-range positions give an empty title instead of throwing.
        return position >= 0 && position < itemSections.size() ? itemSections.get(position) : "";
    }

    public List<Object> getItems() {
        // Returns the live list, not a copy, and it changes on every refresh or clear.
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof IMGroup) {
            return TYPE_GROUP;
        }
        // Anything else, here the String headers, is a section row.
        return item instanceof Employee ? TYPE_EMPLOYEE : TYPE_SECTION;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_SECTION ? R.layout.item_send_receiver_section : R.layout.item_send_receiver_friend;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = items.get(position);
        // Header rows only set the name view.
        if (item instanceof String) {
            holder.name.setText((String) item);
            return;
        }
        final boolean isGroup = item instanceof IMGroup;
        // Employees are keyed by their IM login id, and that id is what selectedIds is checked
        // against.
        final String id = isGroup ? ((IMGroup) item).getImGroupId() : ((Employee) item).getImLoginId();
        final String name = isGroup ? ((IMGroup) item).getName() : ((Employee) item).getName();
        holder.name.setText(name);
        holder.avatar.setImageResource(isGroup ? R.drawable.contact_head_group : ImTools.getAvatarIcon(id));
        holder.check.setChecked(selectedIds.contains(id));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = selectedIds.contains(id);
                if (listener != null) {
                    if (isGroup && selected) {
                        listener.onGroupUnselected(id, name);
                    } else if (isGroup) {
                        listener.onGroupSelected(id, name);
                    } else if (selected) {
                        listener.onEmployeeUnselected(id, name);
                    } else {
                        listener.onEmployeeSelected(id, name);
                    }
                }
                // Every tap ends in a full redraw. Without a listener, a tap changes nothing but
                // still redraws.
                notifyDataSetChanged();
            }
        });
    }

    public interface OnSelectionChangedListener {
        void onGroupSelected(String id, String name);

        void onGroupUnselected(String id, String name);

        void onEmployeeSelected(String id, String name);

        void onEmployeeUnselected(String id, String name);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView avatar;
        final CheckBox check;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_name);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            check = (CheckBox) view.findViewById(R.id.cb_select);
        }
    }
}
