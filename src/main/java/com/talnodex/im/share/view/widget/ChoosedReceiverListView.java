/*
 * Shows the receivers already picked for a share as a horizontal strip with a confirm button, and
 * reports removals and confirmation to an OperateListener. The SelectedUserAdapter reads
 * choosedReceivers directly, so every change to that list is followed by an adapter notify call. A
 * tapped item is removed locally first and then reported. The confirm button's label and enabled
 * state are recomputed after each replacement or removal.
 */
package com.talnodex.im.share.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.share.view.adapter.BaseShareAdapter;
import com.talnodex.im.share.view.adapter.SelectedUserAdapter;
import com.talnodex.util.CollectionUtils;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class ChoosedReceiverListView extends FrameLayout {

    @BindView(R.id.btn_sift_confirm)
    Button btnSiftConfirm;
    @BindView(R.id.rv_choosed)
    RecyclerView choosedRecyclerView;

    SelectedUserAdapter adapter;


    /**
     * Shared with the adapter by reference; it is cleared and refilled in place rather than
     * reassigned, so the adapter always reads the current contents.
     */
    List<ReceiverConversationInfo> choosedReceivers = new ArrayList<>();

    /**
     * May be null; each call site checks it before invoking.
     */
    OperateListener operateListener;

    public ChoosedReceiverListView(Context context) {
        this(context, null);
    }

    public ChoosedReceiverListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so initView runs once whichever constructor is
     * used.
     */
    public ChoosedReceiverListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOperateListener(OperateListener listener) {
        operateListener = listener;
    }

    /**
     * A null or empty list clears the selection; elements are copied in, so later changes to the
     * caller's list are not seen here.
     */
    public void setData(List<ReceiverConversationInfo> list) {
        choosedReceivers.clear();
        if (CollectionUtils.isNotEmpty(list)) {
            choosedReceivers.addAll(list);
        }
        adapter.notifyDataSetChanged();

        // Scrolls to the last entry, e.g. with 3 receivers to position 2; skipped when empty,
        // where the position would be -1.
        if (adapter.getItemCount() > 0) {
            int i = adapter.getItemCount() - 1;
            choosedRecyclerView.smoothScrollToPosition(i);
        }
        updateConfirmButton();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_share_choosed_receiver, this);
        // Binding must come before the button and RecyclerView fields are used below, or they are
        // still null.
        ButterKnife.bind(this);

        // Starts disabled because the list is empty until setData runs; updateConfirmButton keeps
        // it in step with the count afterwards.
        btnSiftConfirm.setEnabled(false);

        adapter = new SelectedUserAdapter(choosedReceivers);
        adapter.setItemClickListener(new BaseShareAdapter.SimpleItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener receives the removed entry after the strip already shows the
                // shorter list.
                ReceiverConversationInfo info = removeReceiver(position);
                if (operateListener != null) {
                    operateListener.onReceiverRemoved(info);
                }
            }
        });

        choosedRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        choosedRecyclerView.setAdapter(adapter);

        btnSiftConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateListener != null) {
                    // Passes the live backing list, not a copy.
                    operateListener.onConfirm(choosedReceivers);
                }
            }
        });
    }

    /**
     * index comes from the adapter's click position; remove throws IndexOutOfBoundsException if it
     * is outside the list.
     */
    private ReceiverConversationInfo removeReceiver(int index) {
        ReceiverConversationInfo receiver = choosedReceivers.remove(index);
        adapter.notifyItemRemoved(index);
        updateConfirmButton();

        return receiver;
    }

    protected void updateConfirmButton() {
        int count = choosedReceivers.size();
        // Label is the resource string, the count and a closing parenthesis, e.g. with 2 receivers
        // it ends in "2)"; zero receivers disables the button.
        btnSiftConfirm.setText(StringResources.getString(R.string.queding_) + count + ")");
        btnSiftConfirm.setEnabled(count > 0);
    }

    public interface OperateListener {
        void onReceiverRemoved(ReceiverConversationInfo info);

        void onConfirm(List<ReceiverConversationInfo> receivers);
    }

    /**
     * No-op implementation, so a caller can subclass it and override only the callback it needs.
     */
    public static class EmptyOperateListener implements OperateListener {

        @Override
        public void onReceiverRemoved(ReceiverConversationInfo info) {

        }

        @Override
        public void onConfirm(List<ReceiverConversationInfo> choosedReceivers) {

        }
    }


}
