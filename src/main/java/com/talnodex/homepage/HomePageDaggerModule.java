/*
 * Declares how the home-page objects are built: a DefaultHomePageUrls feeds a
 * RemoteHomePageDataSource, which feeds a repository from HomePageRepository.create, and that
 * repository feeds a SubscriptionLoader handed out as SubscriptionSource. These are supplied to
 * the three listed screens, and since no method is marked singleton, each request builds a new
 * chain.
 */
package com.talnodex.homepage;

import com.talnodex.homepage.addsubscription.AddSubscriptionActivity;
import com.talnodex.homepage.data.source.DefaultHomePageUrls;
import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.homepage.data.source.HomePageUrls;
import com.talnodex.homepage.data.source.RemoteHomePageDataSource;
import com.talnodex.homepage.homepagelist.HomePageFragment;
import com.talnodex.homepage.homepagelist.SubscriptionLoader;
import com.talnodex.homepage.homepagelist.SubscriptionSource;
import com.talnodex.homepage.setting.HomePageSettingActivity;

import dagger.Provides;

/**
 * library = true lets the module hold bindings that no listed injection target uses directly.
 */
@dagger.Module(
        injects = {
                HomePageFragment.class,
                AddSubscriptionActivity.class,
                HomePageSettingActivity.class
        },
        library = true
)
public class HomePageDaggerModule {

    @Provides
    SubscriptionSource providerHomePageModule(HomePageRepository repository) {
        return new SubscriptionLoader(repository);
    }

    @Provides
    HomePageRepository providerHomePageRepository(RemoteHomePageDataSource remoteDataSource) {
        return HomePageRepository.create(remoteDataSource);
    }

    @Provides
    RemoteHomePageDataSource providerHomePageRemoteDataSource(HomePageUrls urlProvider) {
        return new RemoteHomePageDataSource(urlProvider);
    }

    @Provides
    HomePageUrls providerUrlProvider() {
        return new DefaultHomePageUrls();
    }
}
