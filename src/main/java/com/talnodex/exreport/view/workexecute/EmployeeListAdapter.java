package com.talnodex.exreport.view.workexecute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

import java.util.List;

public class EmployeeListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<WorkExecuteItem> records;
    private EmployeeListListener listener;

    public EmployeeListAdapter(Context context, LayoutInflater inflater, List<WorkExecuteItem> records) {
        this.inflater = inflater;
        this.records = records;
    }

    public void setListener(EmployeeListListener listener) {
        this.listener = listener;
    }

    public List<WorkExecuteItem> getRecords() {
        return records;
    }

    public void setRecords(List<WorkExecuteItem> records) {
        this.records = records;
        notifyDataSetChanged();
        if (records.isEmpty() && listener != null) {
            listener.onListCleared();
        }
    }

    @Override
    public int getCount() {
        return records.size() <= 1 ? records.size() : Integer.MAX_VALUE;
    }

    @Override
    public WorkExecuteItem getItem(int position) {
        return records.get(position % records.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.work_execute_employee_item, parent, false);
        }
        final WorkExecuteItem record = getItem(position);
        TextView nameText = (TextView) convertView.findViewById(android.R.id.text1);
        TextView addressText = (TextView) convertView.findViewById(android.R.id.text2);
        nameText.setText(record.getEmployeeName());
        addressText.setText(record.getAddress());
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.openEmployeeContact(record);
                }
            }
        });
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onTrackRequested(record);
                }
            }
        });
        return convertView;
    }

    public interface EmployeeListListener {
        void onTrackRequested(WorkExecuteItem record);

        void openEmployeeContact(WorkExecuteItem item);

        void onListCleared();
    }
}
