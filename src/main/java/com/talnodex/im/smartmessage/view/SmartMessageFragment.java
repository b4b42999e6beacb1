/*
 * Shows one category of smart-message cards in a pull-to-refresh list. On first show it asks
 * CardLoader for page 0 with time -1. Loaded lists come back through handleMessage, which resets
 * the list on page 0, merges the results and advances the page. Pull-to-refresh reloads with the
 * newest card's creation time. EventBus delivers single cards and messages on the main thread, and
 * template card changes on a background thread. Those changes are applied to the list on the main
 * thread through the handler. Every addition goes through insertSorted and then a full sort in
 * refreshList.
 */
package com.talnodex.im.smartmessage.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.card.SmartMessageHelper;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.presenter.CardLoader;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.im.smartmessage.provider.SmartMessageProviderRegistry;
import com.talnodex.im.smartmessage.view.adapter.SmartMessageAdapter;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.util.CollectionUtils;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SmartMessageFragment extends BaseFragment implements PtrFrameLayout.OnRefreshListener  {
    private int messageType;
    /**
     * Item to scroll to after a load; null means the last item.
     */
    private BaseSmartMessage selectedItem;
    
    private CardLoader presenter;

    @BindView(R.id.pull_to_refresh_view) PtrClassicDefaultFrameLayout mPullToRefreshView;
    @BindView(R.id.listview) ListView mListView;
    @BindView(R.id.message_container_empty) View mEmptyContainerView;
    /**
     * 消息列表
     */
    private List<BaseSmartMessage> items;
    private SmartMessageAdapter adapter;

    /**
     * Page to load next. It starts at 0 and rises after each completed load.
     */
    private int pageIndex;

    /**
     * The category is stored under "type" and read back in initData.
     */
    public static SmartMessageFragment newInstance(int messageType) {
        SmartMessageFragment fragment = new SmartMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", messageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_smartmessage;
    }

    @Override
    protected void initData(Bundle bundle) {
        if (bundle != null) {
            // Without arguments, messageType stays 0.
            messageType = bundle.getInt("type", 0);
        }
        items = new ArrayList<BaseSmartMessage>();
        pageIndex = 0;
        // The loader gets this fragment's handler. handleMessage below handles what 1, which
        // carries a list of messages.
        presenter = new CardLoader(handler);
        presenter.attachView(this);
        // Registration lets the onEvent methods receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(View view) {
        ButterKnife.bind(this, view);
        adapter = new SmartMessageAdapter(context, items);
        mListView.setAdapter(adapter);
        mPullToRefreshView.setOnRefreshListener(this);
        mEmptyContainerView.setVisibility(View.GONE);
    }

    @Override
    protected void onFirstShow() {
        // The first load passes -1 as the time instead of a card time.
        loadData(-1);
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    private void loadData(long time) {
        showLoading();
        presenter.loadCardByType(messageType, pageIndex, time);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        hideLoading();
        switch (message.what) {
            // 卡片加载完成
            case 1 : {
                mPullToRefreshView.refreshComplete();
                // Page 0 replaces the whole list, and later pages merge into it.
                if (pageIndex == 0) {
                    items.clear();
                }
                addItems((List<BaseSmartMessage>) message.obj);
                if (!items.isEmpty()) {
                    // On the first load selectedItem is null, so the list jumps to the last item.
                    // After a refresh it returns to the item that was on top before.
                    scrollToSelected();
                }
                // Rises after every what 1 message, refreshes included.
                pageIndex ++;
                break;
            }
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // With an empty list this is the current time, and selectedItem becomes null.
        long latestTime = getLatestTime();
        if (CollectionUtils.isNotEmpty(items)) {
            selectedItem = items.get(0);
        } else {
            selectedItem = null;
        }
        loadData(latestTime);
    }

    public void onEventMainThread(SmartCard card) {
        // Only cards that match this tab's category are added. Such a card is marked read by its
        // code right away, since it is now on screen.
        if (SmartMessageHelper.matchesCardSource(card, messageType)) {
            addItem(SmartMessageProviderRegistry.getInstance().createMessage(card));
            CardManager.markCardsReadByCode(card.getCode());
            if (CollectionUtils.isNotEmpty(items)) {
                // The list is already sorted by addItem, so this scrolls to the last entry in
                // sorted order.
                selectedItem = items.get(items.size() - 1);
                scrollToSelected();
            }
        }
    }

    public void onEventMainThread(final BaseSmartMessage base) {
        if (SmartMessageHelper.matchesCardSource(base, messageType)) {
            addItem(base);
        }

    }

    public void onEventBackgroundThread(final TemplateActionRequest request) {
        // Only "cardChange" requests are handled. An add or update and a delete can both run for
        // the same request.
        if ("cardChange".equals(request.type)) {
            if (request.isUpdate() || request.isAdd()) {
                List<String> codes = request.parseItems(String.class);
                List<BaseSmartMessage> cards = new ArrayList<>();
                for (String code : codes) {
                    // Each code is read from storage on this background thread, and codes with no
                    // stored record are skipped.
                    MessageRecord card = CardManager.loadCard(code);
                    if (card != null) {
                        BaseSmartMessage message = SmartMessageProviderRegistry.getInstance().createMessage(card);
                        if (SmartMessageHelper.matchesCardSource(message, messageType)) {
                            cards.add(message);
                        }
                    }
                }
                if (!cards.isEmpty()) {
                    // The list and the adapter are touched only on the main thread, through the
                    // handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            addItems(cards);
                        }
                    });
                }
            }

            if (request.isDelete()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removes each item whose card code equals any non-empty code in the
                        // request. The break stops checking codes once the item is removed.
                        Iterator<BaseSmartMessage> iterator = items.iterator();
                        List<String> deletedCodes = request.parseItems(String.class);
                        while (iterator.hasNext()) {
                            BaseSmartMessage message = iterator.next();
                            for (String code : deletedCodes) {
                                if (!TextUtils.isEmpty(code) && code.equals(message.getMessage().getCode())) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                        // Sorts the list and shows the empty view if the deletion left nothing.
                        refreshList();
                    }
                });
            }
        }
    }

    private void addItem(BaseSmartMessage item) {
        insertSorted(items, item);
        refreshList();
    }

    /**
     * The parameter shadows the field, so this.items is the list being changed.
     */
    private void addItems(List<BaseSmartMessage> items) {
        for (BaseSmartMessage item : items) {
            insertSorted(this.items, item);
        }
        refreshList();
    }

    private void refreshList() {
        // Sorting after every change means the shown order comes from BaseSmartMessage's natural
        // ordering, not from the order of insertion.
        Collections.sort(items);
        adapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(items)) {
            mEmptyContainerView.setVisibility(View.VISIBLE);
        } else {
            mEmptyContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Matching uses equals. An equal message already in the list is replaced at the same index, so
     * updates never duplicate; a new one is appended and placed by the later sort. Example: [A, B]
     * plus B2 equal to B gives [A, B2].
     */
    private void insertSorted(List<BaseSmartMessage> items, BaseSmartMessage item) {
        int firstIndex = items.indexOf(item);
        if (firstIndex == -1) {
            items.add(item);
        } else {
            items.remove(firstIndex);
            items.add(firstIndex, item);
        }
    }

    private void scrollToSelected() {
        int index = selectedIndex();
        if (index != -1 && mListView != null) {
            mListView.setSelection(index);
        }
    }

    private int selectedIndex() {
        if (CollectionUtils.isNotEmpty(items)) {
            // Example: with 5 items and no selection this returns 4. A selected item no longer in
            // the list gives -1, and then no scroll happens.
            return selectedItem != null? items.indexOf(selectedItem): items.size() - 1;
        } else {
            return -1;
        }
    }

    public long getLatestTime() {
        // Uses the creation time of the first item in sorted order. It falls back to the current
        // time when the list is empty or that item has no card.
        long time = System.currentTimeMillis();
        if (CollectionUtils.isNotEmpty(items)) {
            SmartCard card = items.get(0).getMessage();
            if (card != null) {
                time = card.getCreateOn();
            }
        }
        return time;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        presenter.refresh2();
    }

}
