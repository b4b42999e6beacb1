/*
 * Dagger 1 module that builds the home page object chain for the three injected screens; library =
 * true lets bindings go unused without a graph error.
 */
package com.talnodex.hqyx.homepage;

import com.talnodex.homepage.addsubscription.AddSubscriptionActivity;
import com.talnodex.homepage.data.source.RemoteHomePageDataSource;
import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.homepage.data.source.HomePageUrls;
import com.talnodex.homepage.homepagelist.HomePageFragment;
import com.talnodex.homepage.homepagelist.SubscriptionSource;
import com.talnodex.homepage.setting.HomePageSettingActivity;

import dagger.Module;
import dagger.Provides;

@Module(
        injects = {
                HomePageFragment.class,
                AddSubscriptionActivity.class,
                HomePageSettingActivity.class
        },
        library = true)
public class YXHomePageDaggerModule {

    // Dependency chain: HomePageUrls feeds the remote source, which feeds the repository, which
    // feeds the list source.
    @Provides
    SubscriptionSource providerHomePageModule(HomePageRepository homePageRepository) {
        // The returned source maps MSALES_ codes to URL icon items and merges visible modules with
        // suggestions.
        return new HomePageListSubscriptionSource(homePageRepository);
    }

    @Provides
    HomePageRepository providerHomePageRepository(RemoteHomePageDataSource remoteHomePageDataSource) {
        return HomePageRepository.create(remoteHomePageDataSource);
    }

    @Provides
    RemoteHomePageDataSource providerHomePageRemoteDataSource(HomePageUrls urlProvider) {
        // Its loadSettings merges current suggestions into the loaded modules before reporting.
        return new SubscriptionRemoteDataSource(urlProvider);
    }

    @Provides
    HomePageUrls providerUrlProvider() {
        // No provider is scoped, so every injection builds a new object at each level.
        return new HqyxUrlProvider();
    }
}
