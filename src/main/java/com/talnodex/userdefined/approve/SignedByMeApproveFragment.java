/*
 * Shows a pull-to-refresh, load-more list of plain strings using the same fragment layout as the
 * sent-by-me list. If the list is empty when the view is created, it is filled with six identical
 * fixed strings. Refresh and load-more do not fetch anything: after one second, each callback ends
 * the refresh animation or re-enables load-more. All delayed work runs through delayHandler, which
 * is created in onCreate.
 */
package com.talnodex.userdefined.approve;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.geo.BaseDataHandler;
import com.talnodex.mgm.R;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SignedByMeApproveFragment extends BaseFragment implements AdapterView.OnItemClickListener, BaseDataHandler.MessageListener, LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener {

    private PtrClassicDefaultFrameLayout refreshLayout;
    private ClassicLoadMoreListView listView;
    private SignedByMeApproveAdapter adapter;
    private List<String> items = new ArrayList<String>();
    private View rootView;
    /**
     * Created in onCreate, which runs on the main thread, so its posted runnables can touch views.
     */
    private Handler delayHandler;

    public SignedByMeApproveFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delayHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_send_by_me_approve, container, false);

        refreshLayout = (PtrClassicDefaultFrameLayout) rootView.findViewById(R.id.listview_ptr);
        refreshLayout.setOnRefreshListener(this);
        listView = (ClassicLoadMoreListView) rootView.findViewById(R.id.listview);
        // items is a field that outlives the view, so the check keeps a re-created view from
        // adding six more rows.
        if (items.isEmpty()) {
            items.add("asd");items.add("asd");items.add("asd");items.add("asd");items.add("asd");items.add("asd");
        }
        adapter = new SignedByMeApproveAdapter(activity, items, R.layout.approve_signedbyme_item);
        listView.setAdapter(adapter);
        listView.setOnMoreRefreshListener(this);
        return rootView;
    }

    @Override
    public <T> void onMessage(T data) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    class SignedByMeApproveAdapter extends BaseListAdapter<String> {


        public SignedByMeApproveAdapter(Context context, List<String> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, final String item) {

            // Only the first row shows its top divider. Both states are set because rows are
            // recycled.
            if (viewHolder.getPosition() == 0) {
                viewHolder.getConvertView().findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getConvertView().findViewById(R.id.top_line).setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onLoadMore() {

        Log.e("SignedByMeApproveFragment", "onMoreRefresh" );
        // After one second, load-more is re-enabled without adding any items.
        delayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Random random = new Random();
                listView.setHasMore(true);
            }
        }, 1000);
    }

    @Override
    public void onScrollStarted() {
        Log.e("SignedByMeApproveFragment", "onListViewScrolled" );
    }

    @Override
    public void onScrollIdle() {
        Log.e("SignedByMeApproveFragment", "onListViewScrolledFinish" );
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        Log.e("SignedByMeApproveFragment", "onRefreshBegin" );
        // Ends the pull-to-refresh animation one second after it starts, leaving the list
        // unchanged.
        delayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 1000);
    }


}
