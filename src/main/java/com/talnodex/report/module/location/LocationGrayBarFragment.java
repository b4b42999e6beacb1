/*
 * Inflates the gray bar layout and keeps references to its company and industry text views and its
 * horizontal chart scroll view.
 */
package com.talnodex.report.module.location;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.report.view.ChartHorizontalScrollView;

@Instrumented
public class LocationGrayBarFragment extends Fragment {

    private ChartHorizontalScrollView barScrollView;

    private TextView companyText;
    private TextView industryText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.locationgray_bar, container, false);

        companyText = (TextView) v.findViewById(R.id.tv_graypoint_company);
        industryText = (TextView) v.findViewById(R.id.tv_graypoint_industry);

        barScrollView = (ChartHorizontalScrollView) v.findViewById(R.id.location_bar);

        return v;
    }
}
