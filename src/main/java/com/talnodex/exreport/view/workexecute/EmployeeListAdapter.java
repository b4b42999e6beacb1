/*
 * Backs a looping row view of employees: with two or more records, getCount reports
 * Integer.MAX_VALUE and getItem wraps the position. A touch listener on each row records which
 * text part a press began on. onItemTapped reads that shared state to call the contact or track
 * callback, so it relies on the touch-down having been seen first.
 */
package com.talnodex.exreport.view.workexecute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.mgm.R;

import java.util.List;

public class EmployeeListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<WorkExecuteItem> records;
    private EmployeeListListener listener;
    /**
     * Id of the text part under the last touch-down, or NO_ID when neither was hit. One value is
     * shared by every row.
     */
    private int pressedId = View.NO_ID;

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
        // Fires after the change notice, only when the new list is empty.
        if (records.isEmpty() && listener != null) {
            listener.onListCleared();
        }
    }

    @Override
    public int getCount() {
        // Zero or one record reports the real count, so a single row does not repeat. For example,
        // with three records, position 7 maps to 7 % 3 = 1.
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
            // The row's texts take no touches of their own, so a drag that starts on them still
            // moves the gallery; the part pressed is kept for the gallery's tap (onItemTapped).
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View row, MotionEvent event) {
                    // Only ACTION_DOWN resets and sets the part. The touch point is tested against
                    // each part's left, top, right and bottom edges.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        pressedId = View.NO_ID;
                        for (View part : new View[]{row.findViewById(android.R.id.text1),
                                row.findViewById(android.R.id.text2)}) {
                            if (event.getX() >= part.getLeft() && event.getX() < part.getRight()
                                    && event.getY() >= part.getTop() && event.getY() < part.getBottom()) {
                                // If the two parts overlap at the touch point, text2 wins because
                                // it is checked last.
                                pressedId = part.getId();
                            }
                        }
                    }
                    return false;
                }
            });
        }
        // Positions beyond the list wrap through getItem, so every visible row maps to a record.
        final WorkExecuteItem record = getItem(position);
        TextView nameText = (TextView) convertView.findViewById(android.R.id.text1);
        TextView addressText = (TextView) convertView.findViewById(android.R.id.text2);
        nameText.setText(record.getEmployeeName());
        addressText.setText(record.getAddress());
        return convertView;
    }

    public void onItemTapped(int position) {
        if (listener == null) {
            return;
        }
        // A press on text1 opens the contact, one on text2 requests the track, and a press
        // elsewhere in the row does nothing.
        if (pressedId == android.R.id.text1) {
            listener.openEmployeeContact(getItem(position));
        } else if (pressedId == android.R.id.text2) {
            listener.onTrackRequested(getItem(position));
        }
    }

    public interface EmployeeListListener {
        void onTrackRequested(WorkExecuteItem record);

        void openEmployeeContact(WorkExecuteItem item);

        void onListCleared();
    }
}
