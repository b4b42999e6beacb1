/*
 * A pop-menu panel with four fixed filter options: all, send, received and unconfirmed. Tapping an
 * option reports a one-element list holding the matching DuangSift constant to the listener,
 * together with the list, key and type given at construction. Which option starts highlighted
 * depends on the first entry of the default list. The highlight is set only while building the
 * view, so taps do not move it.
 */
package com.talnodex.widget.popMenu;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.duang.entity.DuangSift;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.popMenu.listener.PopMenuView;
import com.talnodex.widget.popMenu.listener.SelectionListener;

import java.util.ArrayList;

public class DuangSiftView extends RelativeLayout implements PopMenuView {

    private static final String TAG = DuangSiftView.class.getSimpleName();

    private SelectionListener listener;
    private ArrayList<MenuItem> items;
    private SparseArray<Integer> sparseMap;
    private ArrayList<Integer> defaultSelectList;
    private String defaultKey;
    private int type;

    private ListView listView;
    private TextView allTextView;
    private TextView sendTextView;
    private TextView receivedTextView;
    private TextView confirmTextView;

    /**
     * Every argument is stored before initView runs, because the click handlers and the initial
     * highlight read defaultSelectList, defaultKey and type.
     */
    public DuangSiftView(Context context, ArrayList<MenuItem> items, SparseArray<Integer> sparseMap, ArrayList<Integer> defaultSelectList, String key, int type) {
        super(context);
        this.items = items;
        this.sparseMap = sparseMap;
        this.defaultSelectList = defaultSelectList;
        this.defaultKey = key;
        this.type = type;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // attachToRoot is true, so the layout becomes this view's child and the findViewById calls
        // below can find the four text views.
        layoutInflater.inflate(R.layout.sift_report_duang, this, true);
        allTextView = (TextView) findViewById(R.id.tv_all);
        sendTextView = (TextView) findViewById(R.id.tv_send);
        receivedTextView = (TextView) findViewById(R.id.tv_received);
        confirmTextView = (TextView) findViewById(R.id.tv_confirm);
        allTextView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A new list is built on every tap, so each callback gets its own list holding
                // only the chosen constant.
                ArrayList list = new ArrayList();
                list.add(0, DuangSift.ALL);
                if (listener != null) {
                    // The index list passed here is always the one from the constructor; taps
                    // never change it, so only the named list tells which option was picked.
                    listener.onSelectionChanged(defaultSelectList, type);
                    listener.onSelectionChangedWithName(list, defaultKey, type);
                }
            }
        });

        sendTextView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ArrayList list = new ArrayList();
                list.add(0, DuangSift.SEND);
                if (listener != null) {
                    listener.onSelectionChanged(defaultSelectList, type);
                    listener.onSelectionChangedWithName(list, defaultKey, type);
                }
            }
        });

        receivedTextView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ArrayList list = new ArrayList();
                list.add(0, DuangSift.RECEVIED);
                if (listener != null) {
                    listener.onSelectionChanged(defaultSelectList, type);
                    listener.onSelectionChangedWithName(list, defaultKey, type);
                }
            }
        });

        confirmTextView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ArrayList list = new ArrayList();
                list.add(0, DuangSift.UNCONFIRMED);
                if (listener != null) {
                    listener.onSelectionChanged(defaultSelectList, type);
                    listener.onSelectionChangedWithName(list, defaultKey, type);
                }
            }
        });

        // The initial highlight applies only to a non-empty default list, and all four options are
        // cleared first so just one stays selected. For example, [2] selects received, while any
        // value other than 0, 1 or 2, such as 3 or -1, selects unconfirmed.
        if (defaultSelectList != null && defaultSelectList.size() > 0) {
            allTextView.setSelected(false);
            sendTextView.setSelected(false);
            receivedTextView.setSelected(false);
            confirmTextView.setSelected(false);
            int key = defaultSelectList.get(0);
            if (key == 0) {
                allTextView.setSelected(true);
            } else if(key == 1){
                sendTextView.setSelected(true);
            } else if(key == 2){
                receivedTextView.setSelected(true);
            } else {
                confirmTextView.setSelected(true);
            }
        }
    }


    /**
     * This scrolls only when listView is non-null; in that case the list must have at least one
     * entry.
     */
    public void setDefaultSelect(ArrayList<Integer> list) {
        if (listView != null) {
            listView.setSelection(list.get(0));
        }
    }

    /**
     * Taps made before a listener is set are dropped, because every handler checks for null.
     */
    @Override
    public void setPopMenuViewOnSelectListener(SelectionListener listener) {
        this.listener = listener;
    }
}
