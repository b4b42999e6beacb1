/*
 * Lets the user accept or refuse a route shown on a smart card, and keeps the card's buttons and
 * stored status in step with the answer. initialize turns the revoke flag and operateAction into
 * either a text-only result or a two-button layout. onClick opens the visit screen for the card's
 * start day. onRetry and onForward post the answer with isRefuse 2 or 1. Only a successful reply
 * runs applyState, which sets the result text, posts an update, rewrites the status of each card
 * CardManager lists for the same detail id and broadcasts their codes on EventBus.
 */
package com.talnodex.im.smartmessage.action;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.util.CardIconHelper;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.log.Logger;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.navigation.MainFragmentLauncher;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class RouteResponseAction extends BaseSmartMessage {
    private static final String logTag = RouteResponseAction.class.getSimpleName();
    /**
     * These are resolved once when the class loads. The accept and refuse texts caption the
     * buttons of a pending card, and the accepted and refused texts become the result text in
     * applyState.
     */
    public static final String acceptRouteText = StringResources.getString(R.string.jieshouxianlu);
    public static final String refuseRouteText = StringResources.getString(R.string.jujuexianlu);
    public static final String acceptedText = StringResources.getString(R.string.yijieshou);
    public static final String refusedText = StringResources.getString(R.string.yijujue);

    public RouteResponseAction(MessageRecord message) {
        super(message);
    }

    public RouteResponseAction(SmartCard cardRecord) {
        super(cardRecord);
    }

    @Override
    public void onClick(final Context context) {
        super.onClick(context);
        // The value is a time in milliseconds, taken from the card's startTime or else the current
        // time. It picks the day the visit screen opens on.
        long busType = getBusType();
        MainFragmentLauncher.openVisitFragmentOnDay(context, busType);
    }

    /**
     * Only a String startTime is parsed, so "123456" yields 123456. A numeric or missing value
     * keeps the current time, and a String that is not a whole number makes Long.parseLong throw.
     */
    private long getBusType() {
        long busType = System.currentTimeMillis();
        Map<String, Object> ext = message.getContent().getExt();
        if (ext != null && ext.containsKey("startTime")) {
            Object time = ext.get("startTime");
            if (time instanceof String) {
                busType = Long.parseLong((String) time);
            }
        }
        return busType;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // A non-empty state text shows a text-only card (button 1 status "1", button 2 status "2"). A null state (no
        // revoke, no recognised operateAction) or an empty one ("" from code 5) shows the
        // two-button layout instead. In that layout the two button texts carry the captions.
        if (CardIconHelper.isStandardCard(message)) {
            String action = getStateText();
            // The state text is stored as the result even when it is null or empty, so a pending
            // card carries no leftover result.
            message.getContent().setBtnResult(action);

            if (!TextUtils.isEmpty(action)) {
                message.getContent().setBtn1Status("1");
                message.getContent().setBtn2Status("2");
            } else if (CardIconHelper.isStandardCard(message)) {
                message.getContent().setBtn1Status("1");
                message.getContent().setBtn2Status("1");
                message.getContent().setBtn1Text(acceptRouteText);
                message.getContent().setBtn2Text(refuseRouteText);
            }
        }
    }

    /**
     * A revoke flag of "1" wins over any operateAction. Otherwise a numeric operateAction maps 1,
     * 2 and 4 to result texts and 5 to "", and other codes such as 3 leave null. A non-numeric
     * operateAction makes Integer.valueOf throw.
     */
    private String getStateText() {
        String stateText = null;
        if (TextUtils.equals(message.getRevoke(), "1")) {
            stateText = StringResources.getString(R.string.yichexiao);
        } else if (CollectionUtils.isNotEmpty(message.getOperateAction())) {
            int operateAction = Integer.valueOf(message.getOperateAction());
            switch (operateAction) {
                case 1: //接受
                    stateText = StringResources.getString(R.string.yijieshou);
                    break;
                case 2: //拒绝
                    stateText = StringResources.getString(R.string.yijujue);
                    break;
                case 4: //撤销
                    stateText = StringResources.getString(R.string.yichexiao);
                    break;
                case 5:
                    stateText = "";
                    break;
            }
        }
        return stateText;
    }

    @Override
    public void onRetry(final Context context) {
        super.onRetry(context);
        // Sends isRefuse 2 with an empty reason, which applyState records as an acceptance.
        submitResponse(context, getRouteInstanceId(), 2,"");
    }

    @Override
    public void onForward(final Context context) {
        super.onForward(context);
        // Sends isRefuse 1 with an empty reason, which applyState records as a refusal.
        submitResponse(context, getRouteInstanceId(), 1,"");
    }

    /**
     * A routeInstanceId in ext is normalised through BigDecimal, so 12345.0 becomes "12345" and
     * 1.2E4 becomes "12000". Without that key the message's detail id is used. A non-numeric value
     * makes BigDecimal throw, and a null value fails on toString.
     */
    private String getRouteInstanceId() {
        String routeInstanceId;
        if (message.getContent().getExt() != null && message.getContent().getExt().containsKey("routeInstanceId")) {
            Object o = message.getContent().getExt().get("routeInstanceId");
            routeInstanceId = new BigDecimal(o.toString()).stripTrailingZeros().toPlainString();
        } else {
            routeInstanceId = message.getDetailId();
        }
        return routeInstanceId;
    }

    // isRefuse 2 means the route was accepted, 1 means it was refused
    private void applyState(int isRefuse) {
        // The result text is set before postUpdate so the update carries it. An isRefuse other
        // than 1 or 2 leaves the result text untouched.
        if (isRefuse==2)
            message.getContent().setBtnResult(acceptedText);
        else if (isRefuse==1)
            message.getContent().setBtnResult(refusedText);
        postUpdate();
        // Stored status 1 makes getStateText show the accepted text on the next initialize, and
        // status 2 the refused text. Any isRefuse other than 2 stores 2.
        if (isRefuse==2)
            updateCardStatus(message, 1);
        else
            updateCardStatus(message, 2);
    }

    /**
     * Posts routeInstanceId, isRefuse and refuseReason as form parameters. The card changes only
     * on a success reply. A non-success reply is ignored and a transport failure is only logged,
     * so the buttons stay as they were.
     */
    private void submitResponse(final Context context, String routeInstanceId, final int isRefuse, String refuseReason) {
        RequestParams p = RequestParamsBuilder.builder()
                .put("routeInstanceId", (Object) routeInstanceId)
                .put("isRefuse", isRefuse)
                .put("refuseReason", (Object) refuseReason)
                .build();
        requestHandle = SOSApplication.getInstance().getHttpClient().post(SOSApplication.getAppContext(), ApiUrls.getRouteResponseUrl(), p, new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object rlt, String jsonString) {
                handleResponse((HttpResponse2<TemplateActionRequest>) rlt, jsonString);
            }

            protected void handleResponse(HttpResponse2<TemplateActionRequest> rlt, String jsonString) {
                if (rlt.isSuccess()) {
                    applyState(isRefuse);
                }
            }

            @Override
            protected void onFailure(int errorCode, boolean b, final String errorMsg) {
                Logger.error(logTag, "doRequest onFailure:" + errorMsg);
            }
        });
    }

    /**
     * Holds the handle of the latest post; each submitResponse call replaces it.
     */
    private RequestHandle requestHandle;


    /**
     * Looks up all cards sharing the detail id and writes the same status to both operateAction
     * and operateRecord of each. It then saves them and announces the change. A null or empty list
     * returns before anything is saved or posted.
     */
    private static void updateCardStatus(final SmartCard cardRecord, int status) {
        List<MessageRecord> cards = CardManager.listCardsOrdered(cardRecord.getDetailId());
        if (cards == null || cards.isEmpty()) {
            return;
        }

        for (MessageRecord card : cards) {
            card.setOperateAction(String.valueOf(status));
            card.setOperateRecord(String.valueOf(status));
        }

        CardManager.saveCards(cards);
        postCardChange(cards);
    }

    /**
     * Builds a cardChange/update request whose items are the card codes as a JSON array, for
     * example ["a","b"] for two cards, and posts it on the default EventBus.
     */
    private static void postCardChange(final List<MessageRecord> cards) {
        TemplateActionRequest request = new TemplateActionRequest();
        List<String> codes = new ArrayList<>();
        for (MessageRecord card : cards) {
            codes.add(card.getCode());
        }
        request.setItems(new Gson().toJsonTree(codes, new TypeToken<List<String>>() {
        }.getType()));
        request.type = "cardChange";
        request.action = "update";
        EventBus.getDefault().post(request);
    }
}
