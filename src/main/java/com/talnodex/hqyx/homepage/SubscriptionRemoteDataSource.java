/*
 * Loads home page settings and brings their module list in line with the current subscription
 * suggestions. loadSettings adapts the superclass callback into a Single. It then zips the
 * settings' modules with the first list from SubscriptionSyncHelper.loadSubscriptions, which calls
 * this source's own loadSuggestions, and writes the merged list back before reporting to the
 * caller.
 */
package com.talnodex.hqyx.homepage;

import com.talnodex.base.task.SuccessCallback;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.data.entity.SubscriptionSetting;
import com.talnodex.homepage.data.source.RemoteHomePageDataSource;
import com.talnodex.homepage.data.source.HomePageUrls;
import com.talnodex.lib.http.rx.HttpStatusException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

class SubscriptionRemoteDataSource extends RemoteHomePageDataSource {

    SubscriptionRemoteDataSource(HomePageUrls urlProvider) {
        super(urlProvider);
    }

    @Override
    public void loadSettings(final SuccessCallback<SubscriptionSetting> callback) {
        Single.create(new SingleOnSubscribe<SubscriptionSetting>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<SubscriptionSetting> e) {
                // Calling super keeps the inherited load, while this.loadSettings would recurse
                // into this method. A failure becomes an HttpStatusException so the error consumer
                // below can recover its code.
                SubscriptionRemoteDataSource.super.loadSettings(new SuccessCallback<SubscriptionSetting>() {
                    @Override
                    public void onSuccess(SubscriptionSetting subscriptionSetting) {
                        e.onSuccess(subscriptionSetting);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        e.onError(new HttpStatusException(errorCode, errorMessage));
                    }
                });
            }
        }).flatMap(new Function<SubscriptionSetting, SingleSource<SubscriptionSetting>>() {
            @Override
            public SingleSource<SubscriptionSetting> apply(@NonNull final SubscriptionSetting subscriptionSetting) {
                // If getModules returns null, Single.just throws, and flatMap reports that as an
                // error with code -1. firstOrError turns the Observable into a Single for zipWith,
                // and the merge edits the modules list in place.
                return Single.just(subscriptionSetting.getModules())
                        .zipWith(SubscriptionSyncHelper.loadSubscriptions(SubscriptionRemoteDataSource.this).firstOrError(), SubscriptionSyncHelper.createMergeFunction())
                        .map(new Function<List<SubscriptionItem>, SubscriptionSetting>() {
                            @Override
                            public SubscriptionSetting apply(@NonNull List<SubscriptionItem> subscriptionItems) {
                                // Stores the merged list on the same settings object that was
                                // loaded, so the callback gets that object with its modules
                                // trimmed and refreshed.
                                subscriptionSetting.setModules(subscriptionItems);
                                return subscriptionSetting;
                            }
                        });
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<SubscriptionSetting>() {
                    @Override
                    public void accept(SubscriptionSetting subscriptionSettings) {
                        // No observeOn is applied, so both callback methods run on whichever
                        // background thread delivered the last result, not on the main thread.
                        callback.onSuccess(subscriptionSettings);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (throwable instanceof HttpStatusException) {
                            callback.onFailure(((HttpStatusException) throwable).getStatusCode(), ((HttpStatusException) throwable).getRawJsonResponse());
                        } else {
                            // Non-HTTP errors, such as a null module list, carry code -1 and the
                            // throwable's message, which may be null.
                            callback.onFailure(-1, throwable.getMessage());
                        }
                    }
                });
    }


}
