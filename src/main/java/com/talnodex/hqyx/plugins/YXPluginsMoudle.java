package com.talnodex.hqyx.plugins;

import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.hqyx.homepage.YXHomePageDaggerModule;
import com.talnodex.hqyx.plugins.template.ScheduleHandlerImpl;
import com.talnodex.plugin.template.ScheduleHandler;
import com.talnodex.plugin.template.TemplateCustomerAction;
import com.talnodex.plugin.template.TemplateManager;

import dagger.Module;
import dagger.Provides;

/**
 * 模板的配置
 */
@Module(
        injects = {
                TemplateManager.class
        },
        includes = {
                YXHomePageDaggerModule.class
        }
)
public class YXPluginsMoudle {


    // Builds the action around the repository supplied by the included YXHomePageDaggerModule.
    // Each injection gets a new instance, since nothing here caches it.
    @Provides
    TemplateCustomerAction providerTemplateCustomerAction(HomePageRepository homePageRepository){
        return new TemplateCustomerActionImpl(homePageRepository);
    }
    @Provides
    ScheduleHandler providerScheduleHandlerModule(){
        return new ScheduleHandlerImpl();
    }
}
