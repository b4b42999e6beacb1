/*
 * Renders one history log entry as a timeline row. The connector lines above and below are hidden
 * at the ends of the list, and the time, name-title and optional content texts are filled from the
 * entry. initViews must run before bind, because bind uses the views it looks up.
 */
package com.talnodex.visit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.debugsetting.base.ItemViewHolder;
import com.talnodex.mgm.R;

public class HistoryLogItemView extends ItemViewHolder<HistoryLog> {
    private View lineUp;
    private View lineDown;
    private TextView timeText;
    private TextView nameTitleText;
    private TextView contentText;

    public HistoryLogItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_visit_plan_history_log;
    }

    @Override
    public void initViews() {
        lineUp = findView(R.id.v_line_up);
        lineDown = findView(R.id.v_line_down);
        timeText = (TextView) findView(R.id.tv_time);
        nameTitleText = (TextView) findView(R.id.tv_name_title);
        contentText = (TextView) findView(R.id.tv_content);
    }

    @Override
    public void bind(HistoryLog data, int position, int count) {
        // Hides the upper line on the first row and the lower line on the last, so a single row
        // (position 0, count 1) shows neither line.
        if (position == 0) {
            lineUp.setVisibility(View.INVISIBLE);
        } else {
            lineUp.setVisibility(View.VISIBLE);
        }

        if (position == count - 1) {
            lineDown.setVisibility(View.INVISIBLE);
        } else {
            lineDown.setVisibility(View.VISIBLE);
        }

        // The time comes before the date, joined by a space; a null part prints as "null".
        timeText.setText(data.getTimeText() + " " + data.getDateText());
        nameTitleText.setText(data.getName() + " " + data.getTitle());
        String content = data.getContent();
        // Empty or null content removes the content view from the layout instead of leaving a
        // blank line.
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }

    }

}
