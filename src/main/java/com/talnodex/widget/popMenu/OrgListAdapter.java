/*
 * Shows one level of a MenuItem tree as rows with a name, a checkbox, an arrow on rows that can be
 * opened, and dividers separating parent rows from leaf rows. Row taps and checkbox changes go to
 * listeners set by the owner, and setNodes swaps in another level. The suppressCheck flag is
 * raised for the length of each bind, so checkbox updates made while binding are not reported as
 * user changes.
 */
package com.talnodex.widget.popMenu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class OrgListAdapter extends RecyclerView.Adapter {
    /**
     * The level being shown, kept by reference, so tick changes made through listeners are seen by
     * anyone holding the same list.
     */
    private List<MenuItem> nodes;
    private OnItemClickListener itemClickListener;
    private OnItemCheckListener itemCheckListener;
    /**
     * True only while bindOrgViewHolder runs; the checkbox callback ignores changes while it is
     * set.
     */
    private boolean suppressCheck;

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemCheckListener(OnItemCheckListener listener) {
        itemCheckListener = listener;
    }


    public static interface OnItemClickListener {
        void onItemClick(View itemView, int position, MenuItem node);
    }

    public static interface OnItemCheckListener {
        void onItemCheckChanged(View itemView, int position, MenuItem node, boolean isChecked);
    }


    public OrgListAdapter(List<MenuItem> nodes) {
        this.nodes = nodes;
    }

    /**
     * Receives the view type from onCreateViewHolder, which is not read because every row uses the
     * same layout.
     */
    public OrgViewHolder createOrgViewHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.sift_org_item, parent, false);
        return new OrgViewHolder(itemView);
    }

    public void bindOrgViewHolder(final OrgViewHolder holder, final int position) {
        // Raised first because setChecked below would otherwise fire the listener left on a
        // recycled holder by its previous bind and report a change against the old row.
        suppressCheck = true;

        MenuItem node = nodes.get(position);
        holder.nameText.setText(node.getName());
        // A partly checked node shows an unticked but activated box; otherwise activated is
        // cleared so a recycled row does not keep it, and the tick follows the node.
        if (node.isHasCheckedPart()) {
            holder.checkBox.setChecked(false);
            holder.checkBox.setActivated(true);
        } else {
            holder.checkBox.setActivated(false);
            holder.checkBox.setChecked(node.isHasChecked());
        }

        List<MenuItem> childNodes = node.getChildMenuItems();
        // Same test OrgDeptSiftView applies before opening a row: the child flag plus a non-empty
        // child list.
        if (node.isHasChild() && childNodes != null && childNodes.size() > 0) {
            // 有子节点，那么就显示“>”
            holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            // 若节点没有子节点，则不显示“>”
            holder.arrowImage.setVisibility(View.GONE);
        }

        // 若是最后一项，则不显示底部线
        if (position == getItemCount() - 1 || (position < getItemCount() - 1 && nodes.get(position).isHasChild()
                && !nodes.get(position + 1).isHasChild())) {
            holder.bottomDivider.setVisibility(View.GONE);
        } else {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }

        // The bottom divider hides on the last row and on a parent row followed by a leaf, and the
        // top divider shows only on a leaf right after a parent, so the boundary gets one line.
        // Example: rows [dept, dept, person, person] hide the bottom line of rows 1 and 3 and show
        // the top line of row 2.
        if (position > 0 && nodes.get(position - 1).isHasChild()
                && !nodes.get(position).isHasChild()) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // The click listener is replaced on every bind, so a recycled row never reports its
        // earlier node.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemClickListener != null) {
                    // 更新位置
                    int newPosition = holder.getAdapterPosition();
                    // The adapter position is read at tap time, since the bound position can be
                    // stale after the list changes, and the node is fetched from the current list.
                    itemClickListener.onItemClick(holder.itemView, newPosition, nodes.get(newPosition));
                }
            }
        });

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Acts only on user taps: the partial mark is cleared, then the owner's listener
                // decides the new state or, without one, the tick is written straight into the
                // node.
                if (!suppressCheck) {
                    holder.checkBox.setActivated(false);
                    int newPosition = holder.getAdapterPosition();
                    if (itemCheckListener != null) {
                        itemCheckListener.onItemCheckChanged(holder.itemView, newPosition, nodes.get(newPosition), isChecked);
                    } else {
                        nodes.get(newPosition).setHasChecked(isChecked);
                    }
                }
            }
        });

        // Lowered only after the new listener is attached, so later taps are reported.
        suppressCheck = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrgViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrgViewHolder((OrgViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    public static class OrgViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout divider;
        private final RelativeLayout itemRoot;
        private final TextView nameText;
        private final CheckBox checkBox;
        private final ImageView arrowImage;
        private final View bottomDivider;

        public OrgViewHolder(View itemView) {
            super(itemView);

            divider = (RelativeLayout) itemView.findViewById(R.id.rl_sift_fuuuck_divider);
            itemRoot = (RelativeLayout) itemView.findViewById(R.id.rl_sift_org_item);
            nameText = (TextView) itemView.findViewById(R.id.tv_sift_org_item);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_sift_org_select);
            arrowImage = (ImageView) itemView.findViewById(R.id.iv_sift_org_to);
            bottomDivider = itemView.findViewById(R.id.fuck_divider);
        }
    }

    /**
     * Replaces the shown level by reference and redraws every row; no ticks are cleared here.
     */
    public void setNodes(List<MenuItem> nodes) {
        this.nodes = nodes;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changing ticks on it changes what the next bind shows.
     */
    public List<MenuItem> getNodes() {
        return nodes;
    }
}
