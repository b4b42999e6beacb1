/*
 * Abstract form fragment whose handler reacts to message 1. It reads the "top" string list and the
 * "content" ReportEmployee list from the message's data bundle into fields, then calls
 * refreshView.
 */
package com.talnodex.report;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talnodex.report.entity.ReportEmployee;

import java.util.ArrayList;

public abstract class SignComplexFormFragment extends CommonFormBaseFragment {
    private ArrayList<String> topItems;
    private ArrayList<ReportEmployee> contentItems;

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Both fields are replaced before refreshView runs, so it sees the new lists together.
            case 1:
                Bundle data = msg.getData();
                topItems = (ArrayList<String>) data.getSerializable("top");
                contentItems = (ArrayList<ReportEmployee>) data
                        .getSerializable("content");
                refreshView();
                break;
            default:
                break;
            }
        }
    };

}
