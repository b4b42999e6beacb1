/*
 * Placeholder fragment that shows a fixed label in a generic layout.
 */
package com.talnodex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.mgm.R;

public class SettingFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the root gets no layout params from the container.
		View view = inflater.inflate(
				R.layout.fragment_viewpager1_layout1, null);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		textView1.setText("SettingFragment");
		return view;

	}
}
