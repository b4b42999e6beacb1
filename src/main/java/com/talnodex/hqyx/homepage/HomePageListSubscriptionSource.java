/*
 * Builds the home page work item list from subscription data. toWorkItem turns items whose code
 * starts with MSALES_ into URL icon items and passes the rest to the superclass. requestWorkItems
 * merges the currently visible modules with freshly loaded suggestions through
 * SubscriptionSyncHelper, then hands the result to dispatchWorkItems on the main thread.
 */
package com.talnodex.hqyx.homepage;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.homepage.homepagelist.SubscriptionSource;
import com.talnodex.homepage.homepagelist.SubscriptionLoader;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.resources.MipmapResolver;
import com.talnodex.hqyx.usercenter.module.item.UrlIconModuleItem;
import com.talnodex.lib.http.rx.HttpStatusException;
import com.talnodex.log.Logger;
import com.talnodex.work.model.WorkItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

class HomePageListSubscriptionSource extends SubscriptionLoader {

    HomePageListSubscriptionSource(HomePageRepository repository) {
        super(repository);
    }

    @Override
    protected WorkItem toWorkItem(SubscriptionItem subscriptionItem) {
        WorkItem workItem;
        if (subscriptionItem.getCode().startsWith("MSALES_")) {
            UrlIconModuleItem urlIconModuleItem = new UrlIconModuleItem();
            workItem = urlIconModuleItem;
            // replace removes every occurrence of MSALES_, not only the prefix; for example, code
            // MSALES_12 gives id 12.
            urlIconModuleItem.setId(subscriptionItem.getCode().replace("MSALES_",""));
            urlIconModuleItem.setName(subscriptionItem.getName());
            String url = subscriptionItem.getIcon();
            urlIconModuleItem.setUrl(url);
            // Takes the text between the last slash and the last dot: for a/b/icon_5.png this is
            // icon_5, which is looked up below as mipmap template_icon_5 with template_12 as the
            // fallback. The URL must have a dot after its last slash, or substring throws.
            String moduleIconName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
            urlIconModuleItem.setIcon(MipmapResolver.getMipmapId(SOSApplication.getAppContext(), "template_" + moduleIconName, R.mipmap.template_12));
        } else {
            workItem = super.toWorkItem(subscriptionItem);
        }
        return workItem;
    }



    @Override
    protected void requestWorkItems(final SubscriptionSource.Callback<WorkItem> callback) {
        // Observable.just reads getModulesVisible on the calling thread at call time; only the
        // suggestion load runs on the io scheduler. The merge drops visible modules that are
        // missing from the suggestions and refreshes the rest, so new suggestions are never added.
        Observable.zip(Observable.just(store.getModulesVisible()), SubscriptionSyncHelper.loadSubscriptions(repository), SubscriptionSyncHelper.createMergeFunction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SubscriptionItem>>() {
                    @Override
                    public void accept(List<SubscriptionItem> subscriptionItems) {
                        dispatchWorkItems(callback, subscriptionItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Failures are only logged, with the same message in both branches; the
                        // callback is never told about them.
                        if (throwable instanceof HttpStatusException) {
                            Logger.log("YXHomePageModule", StringResources.getString(R.string.wangluolianjieshibai));
                        } else {
                            Logger.log("YXHomePageModule", StringResources.getString(R.string.wangluolianjieshibai));
                        }
                    }
                });
    }
}
