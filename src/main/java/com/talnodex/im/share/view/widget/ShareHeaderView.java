/*
 * Header for the share screen: a search entry plus a vertical list of action rows whose texts
 * depend on the select type. setSelectType rebuilds items and refreshes the HeaderAdapter, which
 * holds the same list instance. A tapped row is dispatched by comparing its text with localized
 * resource strings, so the texts added in updateItems and the texts checked in the click handler
 * must come from the same resources.
 */
package com.talnodex.im.share.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talnodex.StringResources;
import com.talnodex.im.share.view.adapter.BaseShareAdapter;
import com.talnodex.im.share.view.adapter.HeaderAdapter;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class ShareHeaderView extends FrameLayout {

    private View searchView;

    private RecyclerView recyclerView;
    private HeaderAdapter adapter;  // RecyclerView的适配器对象
    /**
     * 1 gives the single create-chat row; any other value gives the contacts and group rows. Items
     * stay empty until setSelectType is called.
     */
    private int selectType = 0;
    private List<String> items = new ArrayList<>(); // 要显示的Item


    private ShareHeaderListener clickListener;

    public ShareHeaderView(Context context) {
        this(context, null);
    }

    public ShareHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_share_header, this);
        searchView = findViewById(R.id.im_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search taps are forwarded only if a listener is set at the time of the click.
                if (clickListener != null) {
                    clickListener.onSearchClick();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The adapter gets the items list itself, so updateItems can change it in place and then
        // notify.
        adapter = new HeaderAdapter(items);
        adapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A field initializer, so it is assigned right after the superclass constructor and before
     * initView hands it to the adapter.
     */
    BaseShareAdapter.SimpleItemClickListener itemClickListener = new BaseShareAdapter.SimpleItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Matching is by text; a row whose text equals none of the three strings does nothing.
            String str = items.get(position);
            if (TextUtils.equals(str, StringResources.getString(R.string.create_chat))) {  // 创建聊天
                if (clickListener != null) {
                    clickListener.onCreateChatClick();
                }
            } else if (TextUtils.equals(str, StringResources.getString(R.string.congtongxunluxuanze))) {  // 从通讯录选择
                if (clickListener != null) {
                    clickListener.onSelectContactsClick();
                }
            } else if (TextUtils.equals(str, StringResources.getString(R.string.xuanzequnliao))) {  // 选择群聊
                if (clickListener != null) {
                    clickListener.onSelectGroupClick();
                }
            }
        }
    };

    public void setClickListener(ShareHeaderListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Must be called at least once for any rows to appear.
     */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
        updateItems();
    }

    private void updateItems() {
        items.clear();
        if (selectType == 1) {
            items.add(StringResources.getString(R.string.create_chat));
        } else {
            items.add(StringResources.getString(R.string.congtongxunluxuanze));
            items.add(StringResources.getString(R.string.xuanzequnliao));
        }
        // A full refresh, since the row count can change between 1 and 2.
        adapter.notifyDataSetChanged();
    }

    public interface ShareHeaderListener {
        void onSearchClick();

        void onCreateChatClick();

        void onSelectContactsClick();

        void onSelectGroupClick();
    }
}
