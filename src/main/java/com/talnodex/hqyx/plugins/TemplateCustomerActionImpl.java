/*
 * Handles a template change notification by starting two independent reloads: the merged module
 * list, on an IO-scheduler thread, and the subscription settings through the injected
 * HomePageRepository, whose successful result is written into the shared SubscriptionCache
 * singleton.
 */
package com.talnodex.hqyx.plugins;

import com.talnodex.base.task.SuccessCallback;
import com.talnodex.homepage.data.cache.SubscriptionCache;
import com.talnodex.homepage.data.entity.SubscriptionSetting;
import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.hqyx.usercenter.module.data.CompositeModuleDataSource;
import com.talnodex.hqyx.usercenter.module.item.ModuleTemplate;
import com.talnodex.plugin.template.ChangeNotifyListener;
import com.talnodex.plugin.template.data.TemplateActionRequest;

import java.util.List;

class TemplateCustomerActionImpl implements ChangeNotifyListener {

    /**
     * Supplied by the module's provider method; it is the source of the settings reloaded on each
     * notification.
     */
    private final HomePageRepository repository;

    public TemplateCustomerActionImpl(HomePageRepository repository) {
        this.repository = repository;
    }

    /**
     * The request argument is not read, so every notification triggers the same two reloads
     * whatever it contains.
     */
    @Override
    public void onNotifyChange(TemplateActionRequest changeNotifyObject) {
        //刷新模块
        CompositeModuleDataSource.getInstance().loadMergedModules().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                        new io.reactivex.functions.Consumer<List<ModuleTemplate>>() {
                            @Override
                            public void accept(List<ModuleTemplate> tabs) {
                            }
                        },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        }

                );
        //刷新快捷方式
        repository.loadSettings(new SuccessCallback<SubscriptionSetting>() {
            @Override
            public void onSuccess(SubscriptionSetting subscriptionSetting) {
                // Only a successful load touches the cache; after a failure the cached settings
                // stay as they were.
                SubscriptionCache.getInstance().update(subscriptionSetting);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }
}
