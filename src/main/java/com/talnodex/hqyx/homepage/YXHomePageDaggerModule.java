package com.talnodex.hqyx.homepage;

import com.talnodex.homepage.addsubscription.AddSubscriptionActivity;
import com.talnodex.homepage.data.source.HomePageRemoteDataSource;
import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.homepage.data.source.IUrlProvider;
import com.talnodex.homepage.homepagelist.HomePageFragment;
import com.talnodex.homepage.homepagelist.IHomePageDataSource;
import com.talnodex.homepage.setting.HomePageSettingActivity;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger module for the home page screens. Only the classes listed in injects may be injected from
 * this graph. library = true lets a binding go unused without failing the graph check.
 */
@Module(
        injects = {
                HomePageFragment.class,
                AddSubscriptionActivity.class,
                HomePageSettingActivity.class
        },
        library = true)
public class YXHomePageDaggerModule {

    // Dependency chain: IUrlProvider feeds the remote source, which feeds the repository, which
    // feeds the list source.
    @Provides
    IHomePageDataSource providerHomePageModule(HomePageRepository homePageRepository) {
        return new HomePageListSubscriptionSource(homePageRepository);
    }

    @Provides
    HomePageRepository providerHomePageRepository(HomePageRemoteDataSource remoteHomePageDataSource) {
        return HomePageRepository.create(remoteHomePageDataSource);
    }

    @Provides
    HomePageRemoteDataSource providerHomePageRemoteDataSource(IUrlProvider urlProvider) {
        return new SubscriptionRemoteDataSource(urlProvider);
    }

    @Provides
    IUrlProvider providerUrlProvider() {
        return new HqyxUrlProvider();
    }
}
