/*
 * Edits a horizontal list of chat receivers: each entry shows a name, tapping a name removes that
 * receiver, and an add button reports clicks to a ReceiverEditListener. The list lives in datas,
 * which ReceiverAdapter was given when the view was built; setDatas and removals change that list
 * in place. After each change refreshList updates the adapter, reports whether the list is empty,
 * and scrolls to the last entry.
 */
package com.talnodex.im.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.im.model.entity.ChatKey;
import com.talnodex.mgm.R;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatReceiverEditView extends FrameLayout implements View.OnClickListener {

    private ReceiverEditListener addReceiverListener;

    private RecyclerView recyclerView;
    private View addView;

    private Context context;

    /**
     * The same list instance is passed to ReceiverAdapter in initView, so it must be changed in
     * place rather than replaced.
     */
    private List<ChatKey> datas = new ArrayList<>();
    protected ReceiverAdapter adapter;

    public ChatReceiverEditView(Context context) {
        this(context, null);
    }

    public ChatReceiverEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatReceiverEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setAddReceiverClickListener(ReceiverEditListener listener) {
        this.addReceiverListener = listener;
    }

    /**
     * Copies cds into the existing list rather than storing cds itself, so later changes to the
     * caller's list do not show here. A null cds throws a NullPointerException from addAll.
     */
    public void setDatas(ArrayList<ChatKey> cds){
        if (datas!=null)
            datas.clear();
        else
            datas = new ArrayList<>();
        datas.addAll(cds);
        refreshList();
    }

    /**
     * Returns the live list, not a copy, so a caller's changes bypass refreshList and its
     * empty-state callback.
     */
    public List<ChatKey> getDatas(){
        return datas;
    }

    private void init(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.view_chat_receiver_edit, this);

        recyclerView = (RecyclerView) findViewById(R.id.receivers_container);
        addView = findViewById(R.id.add_recevers);
        // Only the add button uses this view as its click listener; a name tap goes through
        // adapterClickListener instead.
        addView.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);

        adapter = new ReceiverAdapter(datas);
        adapter.setOnItemClickListener(adapterClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(v == addView) {
            if(addReceiverListener != null) {
                addReceiverListener.onAddClick();
            }
        }
    }

    /**
     * Out-of-range positions are ignored, so an index that is no longer valid leaves the list
     * unchanged and sends no callbacks.
     */
    private void removeReceiverAt(int position) {
        if(position >= 0 && datas != null) {
            if(position < datas.size()) {
                datas.remove(position);
                refreshList();
            }
        }
    }

    /**
     * Any item click counts as a remove request for the clicked position.
     */
    BaseRecyclerAdapter.OnItemClickListener adapterClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int Position, Object obj) {
            removeReceiverAt(Position);
        }
    };

    private static class ReceiverAdapter extends BaseRecyclerAdapter<ChatKey> {
        public ReceiverAdapter(List<ChatKey> list) {
            super(list);
        }
        @Override
        public int getItemLayoutId(int viewtype) {
            return R.layout.view_chat_receiver_item;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType , ViewGroup parent) {
            return new ReceiverViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, int type) {
            ReceiverViewHolder viewHolder = (ReceiverViewHolder) holder;
            final ChatKey item = getItems().get(position);

            // Names longer than 12 characters are cut and marked. For example, a 15-character name
            // shows its first 12 characters plus "...", while a name of exactly 12 shows
            // unchanged. A null or empty name shows as blank text, so a recycled row does not keep
            // an old name.
            String name = getItems().get(position).name;
            if (!TextUtils.isEmpty(name)) {
                int length = 12;
                if (name.length() > length) {
                    String str1 = name.substring(0, length);
                    String str = str1 + "...";
                    viewHolder.nameView.setText(str);
                } else {
                    viewHolder.nameView.setText(name);
                }
            } else {
                viewHolder.nameView.setText("");
            }
            // The first item hides its leading padding view, so the spacing falls only between
            // items.
            if (position==0)
                viewHolder.paddingView.setVisibility(View.GONE);
            else
                viewHolder.paddingView.setVisibility(View.VISIBLE);

            // The click reports the position this row was bound at, together with its ChatKey.
            viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (onItemClickListener!=null)
                        onItemClickListener.onItemClick(holder.itemView, position, item);
                }
            });

        }

        public static class ReceiverViewHolder extends RecyclerView.ViewHolder {

            private final View paddingView;
            private final TextView nameView;

            public ReceiverViewHolder(View itemView) {
                super(itemView);
                paddingView = itemView.findViewById(R.id.padding_view);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * When the list is empty, lastIndex is -1, so no scroll is scheduled. With three items it is
     * 2, and position 2 is scrolled to after 200 ms. The delay gives the adapter time to lay out
     * the changed list first.
     */
    public void scrollToLatest() {
        final int lastIndex = datas == null ? 0 : datas.size() - 1;
        if(lastIndex >= 0) {
            final int position = lastIndex;
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(position);
                }
            }, 200);
        }
    }

    /**
     * Runs after every list change. The empty flag becomes true once the last receiver is removed.
     */
    private void refreshList() {
        if(adapter != null) {
            adapter.notifyDataChanged();
        }
        if(addReceiverListener != null) {
            addReceiverListener.onEmptyStateChanged(datas == null || datas.size() == 0);
        }
        scrollToLatest();
    }

    public interface ReceiverEditListener {
        void onAddClick();

        void onEmptyStateChanged(boolean isEmpty);
    }
}
