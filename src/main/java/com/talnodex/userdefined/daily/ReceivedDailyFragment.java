/*
 * Hosts a pull-to-refresh list with load-more paging. Its adapter rows show a top divider only on
 * the first row. Refresh and load-more callbacks are answered after one second on a handler
 * created in onCreate. The hosting activity must implement ActivityListener, since onAttach casts
 * it.
 */
package com.talnodex.userdefined.daily;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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

public class ReceivedDailyFragment extends BaseFragment implements AdapterView.OnItemClickListener, BaseDataHandler.MessageListener, LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener {

    private View rootView;
    private PtrClassicDefaultFrameLayout refreshLayout;
    private ClassicLoadMoreListView listView;
    private ReceivedDailyAdapter adapter;
    private ActivityListener activityListener;
    /**
     * Created in onCreate and used by both delayed callbacks; it must exist before the view can
     * fire them.
     */
    private Handler handler;

    private List<String> mockItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_received_daily,container,false);
        refreshLayout = (PtrClassicDefaultFrameLayout) rootView.findViewById(R.id.listview_ptr);
        refreshLayout.setOnRefreshListener(this);
        listView = (ClassicLoadMoreListView) rootView.findViewById(R.id.listview);
        // The list is a field that outlives the view, so it is cleared first; a recreated view
        // would otherwise append six more rows.
        mockItems.clear();
        mockItems.add("asd");
        mockItems.add("asd");
        mockItems.add("asd");
        mockItems.add("asd");
        mockItems.add("asd");
        mockItems.add("asd");
        adapter = new ReceivedDailyAdapter(activity,mockItems, R.layout.daily_received_item);
        listView.setAdapter(adapter);
        listView.setOnMoreRefreshListener(this);
        return rootView;
    }

    @Override
    public <T> void onMessage(T t) {

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
    }

    @Override
    public void onLoadMore() {
        Log.e("ReceivedDailyFragment","onMoreRefresh");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Random();
                listView.setHasMore(true);
            }
        },1000);
    }

    @Override
    public void onScrollStarted() {
        Log.e("ReceivedDailyFragment","onListViewScrolled");
    }

    @Override
    public void onScrollIdle() {
        Log.e("ReceivedDailyFragment","onListViewScrolledFinish");
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        Log.e("ReceivedDailyFragment","onRefreshBegin");
        // After one second, refreshComplete ends the refresh state that the pull started.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        },1000);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement ActivityListener.
        activityListener = (ActivityListener) activity;
    }

    class ReceivedDailyAdapter extends BaseListAdapter<String>{

        public ReceivedDailyAdapter(Context context, List<String> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, String item) {
            // Both branches set visibility because rows are reused: a row moved away from position
            // 0 would otherwise keep a visible top line.
            if (holder.getPosition() == 0) {
                holder.getConvertView().findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            } else {
                holder.getConvertView().findViewById(R.id.top_line).setVisibility(View.GONE);
            }
        }
    }

}
