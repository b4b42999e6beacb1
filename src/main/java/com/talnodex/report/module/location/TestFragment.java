/*
 * Fragment whose view is a single centered TextView showing its position field; its
 * LocationPresenter.LocationListener2 callbacks do nothing.
 */
package com.talnodex.report.module.location;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnodex.fragment.BaseFragment;
import com.talnodex.report.entity.location.TrajectoryDetail;
import com.talnodex.report.module.location.presenter.LocationPresenter;

public class TestFragment extends BaseFragment implements LocationPresenter.LocationListener2 {

    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view in code: it fills its parent, is centered, uses text size 33, and shows
        // position converted to text.
        TextView textView = new TextView(getContext());
        textView.setText(position + "");
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(33);
        return textView;
    }

    /**
     * Both listener callbacks ignore their arguments.
     */
    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onLocationPicked(TrajectoryDetail trajectoryDetail, double latitude, double longitude) {

    }
}
