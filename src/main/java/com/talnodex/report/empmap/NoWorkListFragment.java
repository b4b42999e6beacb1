/*
 * Shows a list of attendance records with an avatar, name, department and a status line for each
 * row. setItems copies records into an adapter that is created in onCreate. Each row's holder
 * looks up the matching contact when bound: the phone button calls that contact and a row tap
 * opens the person's track history. Clicks do nothing when no contact was found.
 */
package com.talnodex.report.empmap;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionUtil;
import com.talnodex.report.entity.ReportAttendRecord;
import com.talnodex.report.module.DividerItemDecoration;
import com.talnodex.report.module.location.PersonTracHistoryActivity;
import com.talnodex.util.ImTools;

import java.util.ArrayList;
import java.util.List;

public class NoWorkListFragment extends EmpBaseFragment {
    public static NoWorkListFragment newInstance() {
        // Takes no arguments; rows arrive later through setItems.
        return new NoWorkListFragment();
    }

    private Unbinder unbinder;
    private NoWorkListAdapter adapter;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so the rows outlive the view; setItems
        // must not run before onCreate, since adapter is null until then.
        adapter = new NoWorkListAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_work_list, container, false);
        // Kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);

        // Uses the activity field inherited from EmpBaseFragment as the context.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0
                , 1, R.color.divider_line, true));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setItems(List<ReportAttendRecord> items1) {
        // Replaces every row with a copy of the given list.
        adapter.replaceItems(items1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the recycler view reference bound in onCreateView.
        unbinder.unbind();
    }

    /**
     * Inner rather than static, so it can use the fragment's activity, startActivity and
     * getString.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_dept)
        TextView tvDept;
        @BindView(R.id.tv_desc)
        TextView tvDesc;

        @OnClick({R.id.ib_phone, R.id.item_view})
        public void onClick(View v) {
            // employee is null when bind found no contact; clicks are then ignored.
            if (employee != null) {
                int id = v.getId();
                if (id == R.id.ib_phone) {
                    // ACTION_CALL dials at once, without a dialer screen, and needs the CALL_PHONE
                    // permission at runtime; without it the dialer opens with the number filled in.
                    Intent intent = new Intent(PermissionUtil.hasPermission(activity, Manifest.permission.CALL_PHONE)
                            ? android.content.Intent.ACTION_CALL : android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + employee.getTel()));
                    startActivity(intent);
                } else if (id == R.id.item_view) {
                    // Opens the track history by the contact's code, not by the record's employee
                    // code.
                    PersonTracHistoryActivity.start(activity, employee.getCode());
                }
            }
        }

        /**
         * Contact for the row currently bound; replaced on every bind, so a recycled holder never
         * keeps the old person.
         */
        private Employee employee;

        public ViewHolder(View itemView) {
            super(itemView);
            butterknife.ButterKnife.bind(this, itemView);
        }

        /**
         * Resolves the contact on each bind, so rows reflect the contact data at binding time.
         */
        void bind(ReportAttendRecord item) {
            // Looks up the contact by user code; a contact that is found gives the avatar, else the
            // default head shows.
            employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, item.getEmployeeCode());
            GlideHelper.with(activity)
                    .load(employee != null ? employee.getImage() : null)
                    .circle()
                    .placeholder(ImTools.getAvatarIcon(employee != null ? employee.getUid() : null))
                    .into(ivIcon);
            // Name and department come from the record, not from the contact.
            tvName.setText(item.getEmployeeName());
            tvDept.setText(item.getDeptName());
            // Status "0" and "3" each select a fixed string; any other value shows the lost text
            // with the record's offline time formatted in.
            switch (item.getLocationStartStatus()) {
                case "0":
                    tvDesc.setText(R.string.emp_location_nowork_location_not_start);
                    break;
                case "3":
                    tvDesc.setText(R.string.emp_location_nowork_location_not_today);
                    break;
                default:
                    tvDesc.setText(getString(R.string.emp_location_nowork_lost, item.getOfflineTimeText()));
                    break;
            }
        }
    }

    @Override
    int getItemCount() {
        return adapter.getItemCount();
    }

    private class NoWorkListAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * The adapter owns its list; callers' later changes to their own lists do not reach the
         * rows until the next replaceItems.
         */
        List<ReportAttendRecord> items = new ArrayList<>();

        public void replaceItems(List<ReportAttendRecord> items) {
            this.items.clear();
            this.items.addAll(items);
            // Redraws every row, since the whole list may have changed.
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the row gets the parent's layout
            // params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emp_location_not_work_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each rebind refreshes the texts, the avatar and the holder's contact.
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
