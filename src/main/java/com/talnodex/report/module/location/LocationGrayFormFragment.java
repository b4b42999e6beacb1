/*
 * Inflates the gray form layout and keeps a reference to its list view. The class is marked
 * deprecated.
 */
package com.talnodex.report.module.location;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

@Deprecated
@Instrumented
public class LocationGrayFormFragment extends Fragment {

    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false, so the container is used only to resolve layout parameters.
        View v = inflater.inflate(R.layout.locationgray_form, container, false);

        listView = (ListView) v.findViewById(R.id.lv_locationsum);

        return v;
    }

}
