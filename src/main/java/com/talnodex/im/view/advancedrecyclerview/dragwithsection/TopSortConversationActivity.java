/*
 * Lets the user reorder pinned conversations. It flattens the grouped lists from
 * TopSortDataManager into one list, shows that list in a RecyclerView, and lets a row be dragged
 * only among rows of equal priority. The items list is the one shared state: the adapter reads it,
 * the drag callback swaps entries in it, and finish() hands it to TopSortDataManager.save. Because
 * the save sits in finish(), the new order is stored whenever the screen closes through finish(),
 * the done button included.
 */
package com.talnodex.im.view.advancedrecyclerview.dragwithsection;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.im.model.TopSortDataManager;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.TopConversationInfo;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 置顶会话排序：按分组列出置顶会话，组内拖动调整顺序，离开时保存
 */
public class TopSortConversationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Flat list in group order; adapter positions are indexes into this list.
     */
    private final List<TopConversationInfo> items = new ArrayList<>();
    private SortAdapter adapter;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_top_sort_conversation);
        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.title_activity_all_module_drag_to_sort));
        TextView doneView = (TextView) findViewById(R.id.top_left_text);
        doneView.setText(StringResources.getString(R.string.wancheng));
        doneView.setOnClickListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SortAdapter();
        list.setAdapter(adapter);
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(list);
        // Runs last because it notifies the adapter, which must already exist.
        loadItems();
    }

    private void loadItems() {
        // Cleared first so that a repeated call does not append the groups a second time.
        items.clear();
        for (List<TopConversationInfo> group : TopSortDataManager.getInstance().getGroupedItems()) {
            // Groups are appended one after another, so each group's rows stay together; groups of
            // 2 and 3 rows fill positions 0-1 and 2-4.
            items.addAll(group);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.top_left_text) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Saved before super.finish(), so the order reaches TopSortDataManager on any call to
        // finish(), not only from the done button.
        TopSortDataManager.getInstance().save(items);
        super.finish();
    }

    /**
     * A row moves only within the rows of its own priority.
     */
    private class DragCallback extends ItemTouchHelper.SimpleCallback {

        DragCallback() {
            // Rows drag up and down only; the swipe directions are 0, so onSwiped is never given
            // any work.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            // getAdapterPosition() is negative while a holder has no settled position, and rows of
            // different priorities must not trade places; both cases refuse the move. For
            // priorities [2, 2, 1], dragging row 1 onto row 2 returns false, while dragging it
            // onto row 0 swaps the two.
            if (from < 0 || to < 0 || items.get(from).getPriority() != items.get(to).getPriority()) {
                return false;
            }
            // The list and the adapter change together, so the shown order always matches what
            // finish() saves.
            Collections.swap(items, from, to);
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    private class SortAdapter extends RecyclerView.Adapter<SortAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_sort_conversation, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            TopConversationInfo info = items.get(position);
            String chatId = info.getChatId();
            // Chat type 1 is shown through the group lookup with the group icon, and falls back to
            // the raw chat id when no group is found; every other type uses ImTools' display name
            // and avatar.
            if (info.getChatType() == 1) {
                IMGroup group = ImTools.getGroup(chatId);
                holder.name.setText(group != null ? group.getGroupName() : chatId);
                holder.avatar.setImageResource(R.drawable.contact_head_group);
            } else {
                holder.name.setText(ImTools.getDisplayName(chatId));
                holder.avatar.setImageResource(ImTools.getAvatarIcon(chatId));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView avatar;
            final TextView name;

            Holder(View view) {
                super(view);
                avatar = (ImageView) view.findViewById(R.id.iv_avatar);
                name = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }
}
