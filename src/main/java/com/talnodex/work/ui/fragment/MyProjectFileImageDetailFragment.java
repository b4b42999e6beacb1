/*
 * Shows one image. newInstance puts the path and the dismiss flag into the arguments; onCreateView
 * builds a fit-centre ImageView, loads the path into it through GlideHelper and, only when the
 * flag is set, makes a tap close the screen.
 */
package com.talnodex.work.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnodex.lib.glide.GlideHelper;

/**
 * One project image of the pager. With oneClickCanDismiss a tap on it closes the screen.
 */
public class MyProjectFileImageDetailFragment extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    private static final String KEY_PATH = "path";
    private static final String KEY_ONE_CLICK_DISMISS = "oneClickCanDismiss";

    public static MyProjectFileImageDetailFragment newInstance(String path, boolean oneClickCanDismiss) {
        MyProjectFileImageDetailFragment fragment = new MyProjectFileImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, path);
        args.putBoolean(KEY_ONE_CLICK_DISMISS, oneClickCanDismiss);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Needs the arguments set by newInstance; the path is read from them on each view
        // creation.
        GlideHelper.with(this).load(getArguments().getString(KEY_PATH)).into(imageView);
        if (getArguments().getBoolean(KEY_ONE_CLICK_DISMISS)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes the whole host activity, not only this page.
                    getActivity().finish();
                }
            });
        }
        return imageView;
    }
}
