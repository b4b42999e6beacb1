/*
 * Dagger 1 module that supplies two objects for TemplateManager injection: a ChangeNotifyListener
 * built around the HomePageRepository, which is expected from the included home-page module, and a
 * ScheduleTemplateHandler implemented by ScheduleHandlerImpl. Neither provider is marked as a
 * singleton, so each injection gets a new object.
 */
package com.talnodex.hqyx.plugins;

import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.hqyx.homepage.YXHomePageDaggerModule;
import com.talnodex.hqyx.plugins.template.ScheduleHandlerImpl;
import com.talnodex.plugin.template.ScheduleTemplateHandler;
import com.talnodex.plugin.template.ChangeNotifyListener;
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


    @Provides
    ChangeNotifyListener providerTemplateCustomerAction(HomePageRepository homePageRepository){
        return new TemplateCustomerActionImpl(homePageRepository);
    }
    @Provides
    ScheduleTemplateHandler providerScheduleHandlerModule(){
        return new ScheduleHandlerImpl();
    }
}
