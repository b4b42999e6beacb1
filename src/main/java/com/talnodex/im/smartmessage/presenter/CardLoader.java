/*
 * Loads smart-message cards for one category. It first shows what CardManager already holds
 * locally, then asks the server for cards and, when any arrive, saves them and loads the same page
 * again. SmartMessageHelper turns the category number into route types, function types and a
 * high-bits flag. That flag picks the read-marking call, the loadCards overload and the request
 * code. CardManager is built with the view given to the constructor.
 */
package com.talnodex.im.smartmessage.presenter;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.card.SmartMessageHelper;
import com.talnodex.im.smartmessage.card.model.CardPayload;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.log.Logger;

import java.util.List;

import org.json.JSONArray;

public class CardLoader extends BasePresenter {
    private static final String LOG_TAG = CardLoader.class.getSimpleName();

    protected BaseView view;
    /**
     * 消息管理类
     */
    private CardManager smartMessageManager;


    public CardLoader(BaseView view) {
        this.view = view;
        initManager();
    }

    private void initManager() {
        smartMessageManager = new CardManager(view);
    }

    /**
     * Uses a fixed page size of 10.
     */
    public void loadCardByType(int type, int page, long time) {
        loadCardByType(type, page, 10, time);
    }

    public void loadCardByType(int type, final int page, final int pageSize, final long time) {
        final List<Integer> routeTypes = SmartMessageHelper.getRouteTypes(type);
        final JSONArray funTypes = SmartMessageHelper.getFunTypes(type);
        final boolean hasHighBits = SmartMessageHelper.hasHighBits(type);
        // 262144 为小秘书的“其他”分类
        final boolean hasHighBitsAll = (262144 != type);
        // Cards are marked read before anything is loaded, so opening a tab clears its unread
        // state even if the request below fails.
        if (hasHighBits) {
            CardManager.markSecCardsRead();
            smartMessageManager.loadCards(page, pageSize, routeTypes, hasHighBitsAll);
        } else {
            CardManager.markWorkCardsRead();
            smartMessageManager.loadCards(page, pageSize, routeTypes);
        }
        // Request code "1" goes with the high-bits branch and "2" with the other one. The time is
        // passed through from the caller: the fragment sends -1 on first show and the newest card
        // time on refresh.
        smartMessageManager.requestCardList(hasHighBits? "1": "2", funTypes, time, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object o, String raw) {
                handleCards((HttpResponse2<List<CardPayload>>) o, raw);
            }

            protected void handleCards(HttpResponse2<List<CardPayload>> response, String raw) {
                // A null response or empty data leaves the locally loaded page as it is. Only a
                // non-empty result is saved, and it triggers a second load with the same page,
                // page size and routes.
                if (response != null && CollectionUtils.isNotEmpty(response.getData())) {
                    smartMessageManager.saveReceivedCards(response.getData());
                    if (hasHighBits) {
                        smartMessageManager.loadCards(page, pageSize, routeTypes, hasHighBitsAll);
                    } else {
                        smartMessageManager.loadCards(page, pageSize, routeTypes);
                    }
                }
            }

            @Override
            protected void onFailure(int errorCode, boolean needLogin, String errorMessage) {
                // Failures are only logged, and the page already loaded from local data stays
                // shown.
                Logger.error(LOG_TAG, "loadCardByType-->>onFailure:" + errorCode);
            }
        });
    }
}
