/*
 * Builds the list of share receivers from every conversation that ConversationDataManager returns.
 * The fetch and mapping run on a cached thread pool, and the result is posted back to the
 * activity's UI thread. There it goes to the attached view, if one is still attached.
 */
package com.talnodex.im.share.presenter;

import android.content.Context;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.im.model.manager.conversation.ConversationDataManager;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.share.view.ShareConversationView;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationPresenter extends BasePresenter<ShareConversationView> {

    private Context context;
    private ConversationDataManager conversationManager;

    public ConversationPresenter(Context context) {
        this.context = context;
        initManager();
    }

    private void initManager() {
        conversationManager = new ConversationDataManager(context);
    }

    public void loadConversations() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so the conversation fetch does not block the UI.
                List<EMConversation> conversations = conversationManager.getAllConversations();
                List<ReceiverConversationInfo> infos = new ArrayList<>();
                for (EMConversation conversation : conversations) {
                    infos.add(ReceiverConversationInfo.fromConversation(conversation));
                }
                getActivity2().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The view can detach while the background work runs; in that case
                                // the result is dropped.
                                if (getView() != null) {
                                    getView().showConversations(infos);
                                }
                            }
                        }
                );
            }
        });
    }

}
