/*
 * Shared RxJava helpers for syncing a stored module list with subscription suggestions.
 * loadSubscriptions turns a data source's callback-based loadSuggestions into an Observable of one
 * flattened list. createMergeFunction supplies the zip function that both callers use to combine
 * an existing list with that list.
 */
package com.talnodex.hqyx.homepage;

import com.talnodex.base.task.SuccessCallback;
import com.talnodex.homepage.data.entity.SubscribeSelection;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.data.source.HomePageDataSource;
import com.talnodex.lib.http.rx.HttpStatusException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SubscriptionSyncHelper {

    /**
     * The load starts anew for each subscriber; on success it emits once and then completes, which
     * is what firstOrError and zip rely on.
     */
    static Observable<List<SubscriptionItem>> loadSubscriptions(final HomePageDataSource homePageDataSource) {
        return Observable.create(new ObservableOnSubscribe<List<SubscriptionItem>>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<List<SubscriptionItem>> e) {
                homePageDataSource.loadSuggestions(new SuccessCallback<List<SubscribeSelection>>() {
                    @Override
                    public void onSuccess(List<SubscribeSelection> subscribeSelections) {
                        List<SubscriptionItem> subscriptionItems = new ArrayList<>();
                        for (SubscribeSelection suggestion : subscribeSelections) {
                            List<SubscriptionItem> selections = suggestion.getSelections();
                            // Groups with a null or empty selection list add nothing; if every
                            // group is empty, an empty list is still emitted.
                            if (selections != null && !selections.isEmpty()) {
                                subscriptionItems.addAll(selections);
                            }
                        }
                        e.onNext(subscriptionItems);
                        e.onComplete();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        e.onError(new HttpStatusException(errorCode, errorMessage));
                    }
                });
            }
        });
    }

    static void mergeSubscriptionItems(List<SubscriptionItem> originItems, List<SubscriptionItem> newItems) {
        // Keyed by code, so if two new items share a code, the later one wins. Origin items with
        // no matching code stay unchanged, and new codes are not added.
        Map<String, SubscriptionItem> newItemMap = new HashMap<>(newItems.size());
        for (SubscriptionItem subscriptionItem : newItems) {
            newItemMap.put(subscriptionItem.getCode(), subscriptionItem);
        }
        for (SubscriptionItem item : originItems) {
            SubscriptionItem newItem = newItemMap.get(item.getCode());
            if (newItem != null) {
                item.updateFrom(newItem);
            }
        }
    }

    @android.support.annotation.NonNull
    static BiFunction<List<SubscriptionItem>, List<SubscriptionItem>, List<SubscriptionItem>> createMergeFunction() {
        return new BiFunction<List<SubscriptionItem>, List<SubscriptionItem>, List<SubscriptionItem>>() {
            @Override
            public List<SubscriptionItem> apply(@NonNull List<SubscriptionItem> originItems, @NonNull List<SubscriptionItem> newItems) {
                // Removal compares items with equals, while the update below matches by code; the
                // origin list is edited in place and must be mutable. With origin [A, B] and new
                // [B], where only B has an equal in new, A is removed, B is updated from its new
                // copy, and the returned list keeps origin order.
                List<SubscriptionItem> deleteItems = new ArrayList<>(originItems);
                deleteItems.removeAll(newItems);
                for (SubscriptionItem deleteItem : deleteItems) {
                    originItems.remove(deleteItem);
                }
                mergeSubscriptionItems(originItems, newItems);
                return originItems;
            }
        };
    }

}
