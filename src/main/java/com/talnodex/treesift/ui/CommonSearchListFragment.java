/*
 * List fragment that shows search results in a custom layout. Its progress, empty and list
 * containers take the ids ListFragment uses internally, so the base class can show and hide them
 * itself. The adapter must be set with setAdapter before onViewCreated installs it, and the host
 * activity must implement InputMethodProvider. A touch listener on the list calls LoadMoreListener
 * when the finger slides up while the input method is active. Lifecycle and visibility changes are
 * also forwarded to the analytics agent.
 */
package com.talnodex.treesift.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.treesift.InputMethodProvider;

@Instrumented
public class CommonSearchListFragment extends ListFragment {

    private View progressView;

    private ListView listView;

    private BaseAdapter adapter;

    private LoadMoreListener listener;

    public void setListener(LoadMoreListener listener)
    {
        this.listener = listener;
    }

    private InputMethodProvider host;

    public CommonSearchListFragment()
    {

    }

    // inject
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This cast fails with ClassCastException when the activity does not implement
        // InputMethodProvider.
        host = (InputMethodProvider)this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_common_search_list, container, false);

        // 将进度、空视图和列表容器的id改为ListFragment内部使用的id
        root.findViewById(R.id.mProgressContainer).setId(0xFF0002);//16711682
        root.findViewById(R.id.mStandardEmptyView).setId(0xFF0001);//16711681
        root.findViewById(R.id.mListContainer).setId(0xFF0003); //16711683

        // Returning true consumes any touch that reaches the root, so it does not pass on to views
        // behind the fragment.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress container is found by its new id, so it must be looked up after
        // onCreateView has renamed it.
        progressView = view.findViewById(0xFF0002);
        listView = getListView();
        listView.setOnTouchListener(new ScrollTouchListener());

        //setup adapter.
        setListAdapter(adapter);
    }

    /**
     * lastX and lastY hold the previous event's position, so each move is measured against the one
     * before.
     */
    class ScrollTouchListener implements View.OnTouchListener
    {
        float lastX;

        float lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            float deltaX = 0;
            float deltaY = 0;

            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    lastY = y;
                    lastX = x;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Screen y grows downward, so goingUp is true when the finger moved down.
                    // Example: moving from (100, 300) to (101, 290) gives deltaX 1, deltaY 10 and
                    // goingUp false, so the listener fires if the input method is active.
                    deltaY = Math.abs(y - lastY);
                    deltaX = Math.abs(x - lastX);
                    boolean goingUp = y > lastY;

                    lastY = y;
                    lastX = x;

                    // 手指竖直上滑且输入法处于激活状态时通知监听者
                    if(deltaX < 2 && deltaY > 2 && ! goingUp)
                    {
                        try
                        {
                            boolean inputMethodActive = host.getInputMethodManager().isActive();
                            if(inputMethodActive)
                            {
                                if(listener != null)
                                {
                                    listener.onLoadMore();
                                }
                            }
                        } catch (Exception e)
                        {
                            // A missing host or input method manager is caught here and only
                            // printed.
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event to the list, so it still scrolls.
            return false;
        }
    }

    public void setAdapter(BaseAdapter adapter)
    {
        this.adapter = adapter;
    }

    public BaseAdapter getAdapter()
    {
        return this.adapter;
    }

    /**
     * Also true before the view exists; a progress view that is INVISIBLE rather than GONE counts
     * as shown.
     */
    public boolean isProgressHidden()
    {
        if(progressView == null) return true;
        if(progressView.getVisibility() == View.GONE) return true;
        return false;
    }

    public interface LoadMoreListener
    {
        void onLoadMore();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Footers take the last positions and headers the first, and clicks on either return
        // early. With two headers, position 5 is adapter index 3.
        int footerIndex = listView.getCount() - listView.getFooterViewsCount();
        if(listView.getFooterViewsCount() > 0 && position >= footerIndex) return;
        if(position - listView.getHeaderViewsCount() < 0) return; // 点击表头返回

        final int realIndex = position - listView.getHeaderViewsCount();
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
