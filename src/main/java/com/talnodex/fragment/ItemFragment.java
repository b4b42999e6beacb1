/*
 * Fragment that renders one visit detail card from the content string in its arguments. onCreate
 * reads the argument and onCreateView turns it into the card, so a fragment created without
 * arguments passes a null content to CardViewUtil. Each visibility and lifecycle override calls
 * super first and then reports the same event to VdsAgent.
 */
package com.talnodex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.util.CardViewUtil;

/**
 * 根据 "content" 参数显示一张拜访详情卡片，隐藏其顶部栏
 */
@Instrumented
public class ItemFragment extends Fragment {

    private String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getString("content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item, container, false);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.visit_item_view);
        LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View dataView = CardViewUtil.createVisitDetailView(getActivity(), getActivity(), content, true);
        // The card view must contain eventcard_detail_top_layout, otherwise this line throws
        // NullPointerException.
        dataView.findViewById(R.id.eventcard_detail_top_layout).setVisibility(View.GONE);
        // Added at full width, with its height wrapping its content.
        ll.addView(dataView, lpl);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
