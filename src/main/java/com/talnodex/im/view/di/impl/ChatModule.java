/*
 * Dagger module that supplies the two bottom-item generators to ChatActivity and
 * IMCustomerConversationActivity. Each provider call returns a new implementation, and neither
 * implementation holds any fields.
 */
package com.talnodex.im.view.di.impl;

import com.talnodex.activity.IMCustomerConversationActivity;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.im.view.di.ChatMoreBottomItemGenerator;
import com.talnodex.im.view.di.CustomerMoreBottomItemGenerator;

import dagger.Module;
import dagger.Provides;

@Module(injects = {ChatActivity.class, IMCustomerConversationActivity.class})
public class ChatModule {

    @Provides
    ChatMoreBottomItemGenerator provideMoreBottomItemGenerator() {
        return new ChatMoreBottomItemGeneratorImpl();
    }

    @Provides
    CustomerMoreBottomItemGenerator provideCustomerMoreBottomItemGenerator() {
        return new CustomerMoreBottomItemGeneratorImpl();
    }
}
