/*
 * Dagger 1 module that supplies the chat and customer "more item" generators to ChatActivity and
 * IMCustomerConversationActivity. Neither provider is scoped, so each injection builds a new
 * instance.
 */
package com.talnodex.hqyx.im.di.impl;

import com.talnodex.activity.IMCustomerConversationActivity;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.im.view.di.ChatMoreBottomItemGenerator;
import com.talnodex.im.view.di.CustomerMoreBottomItemGenerator;

import dagger.Module;
import dagger.Provides;

@Module(
        injects = {
                ChatActivity.class,
                IMCustomerConversationActivity.class
        }
)
public class YXChatModule {

    // Binds the chat generator interface to ChatMoreItemGenerator, which has no state and is cheap
    // to recreate.
    @Provides
    ChatMoreBottomItemGenerator provideMoreBottomItemGenerator() {
        return new ChatMoreItemGenerator();
    }

    @Provides
    CustomerMoreBottomItemGenerator provideCustomerMoreBottomItemGenerator() {
        return new CustomerMoreItemGenerator();
    }

}
