/*
 * Dagger module for TemplateManager injection. It supplies a ChangeNotifyListener and a new
 * ScheduleTemplateHandler on every request.
 */
package com.talnodex.plugin;

import com.talnodex.plugin.template.ChangeNotifyListener;
import com.talnodex.plugin.template.ScheduleTemplateHandler;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.data.TemplateActionRequest;

import dagger.Module;
import dagger.Provides;

@Module(injects = {TemplateManager.class })
public class PluginModule {

    @Provides
    ChangeNotifyListener providerTemplateCustomerAction(){
        return new ChangeNotifyListener(){

            @Override
            public void onNotifyChange(TemplateActionRequest templateActionRequest) {

            }
        };
    }

    @Provides
    ScheduleTemplateHandler providerScheduleHandlerModule(){
        return new ScheduleTemplateHandler();
    }

}
