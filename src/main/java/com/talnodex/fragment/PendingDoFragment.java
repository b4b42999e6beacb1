/*
 * Shows join applications in a list whose pull-to-refresh works only while the fragment is in
 * pending mode. The host fills the list through setApplies or addApply, and each of these redraws
 * the adapter over the shared applies list. The host sets the mode with setPending, before or
 * after the view exists. A swipe asks the host, through applyListener, to reload, and the host
 * must then call finishRefresh to stop the spinner.
 */
package com.talnodex.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.JoinApproval;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 加入企业的申请列表：待处理或已处理
 */
public class PendingDoFragment extends BasePageFragment {

    public interface ApplyListener {

        void onApprovalChanged(JoinApproval approval, boolean remainNotDone);

        /**
         * Called on each swipe. The spinner keeps turning until the host calls finishRefresh.
         */
        void onRefresh();
    }

    public ApplyListener applyListener;
    /**
     * Kept so that a mode set before onCreateView is applied once the refresh layout exists.
     */
    private boolean pending;
    private final List<JoinApproval> applies = new ArrayList<>();
    private final ApplyAdapter adapter = new ApplyAdapter();
    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pending_do, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setEnabled(pending);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (applyListener != null) {
                    applyListener.onRefresh();
                } else {
                    // With no host listening there is nothing to reload, so the spinner is stopped
                    // at once.
                    finishRefresh();
                }
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        return view;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
        if (refreshLayout != null) {
            refreshLayout.setEnabled(pending);
        }
    }

    /**
     * Replaces the contents in place rather than the list object, because the adapter reads this
     * same list. A null argument just empties it.
     */
    public void setApplies(List<JoinApproval> items) {
        applies.clear();
        if (items != null) {
            applies.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    public void addApply(JoinApproval approval) {
        // New applications go to the top, at index 0.
        applies.add(0, approval);
        adapter.notifyDataSetChanged();
    }

    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private class ApplyAdapter extends BaseAdapter {

        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        @Override
        public int getCount() {
            return applies.size();
        }

        @Override
        public Object getItem(int position) {
            return applies.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so an id does not stay with its item once addApply shifts
            // the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled and a reused row keeps its old values, so every field below is set
            // on each call, including the remark's visibility.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_do, parent, false);
            }
            JoinApproval item = applies.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.userName);
            ((TextView) convertView.findViewById(R.id.tv_phone)).setText(item.telPhone);
            TextView remark = (TextView) convertView.findViewById(R.id.tv_desc);
            remark.setText(item.userRemark);
            // A null or empty remark hides the line instead of leaving a blank gap.
            remark.setVisibility(TextUtils.isEmpty(item.userRemark) ? View.GONE : View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.tv_state)).setText(item.getStateText());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                    item.createon > 0 ? format.format(new Date(item.createon)) : "");
            return convertView;
        }
    }
}
