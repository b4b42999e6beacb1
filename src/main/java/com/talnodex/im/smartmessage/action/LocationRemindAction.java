/*
 * Builds and opens location reminder cards. The static markRead creates a local type 10006 card
 * for the current user and hands its JSON to CardManager for asynchronous handling. compareTime
 * produces that JSON. Tapping such a card opens the location alert screen with the same type
 * 10006.
 */
package com.talnodex.im.smartmessage.action;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.location.page.LocationAlertActivity;
import com.talnodex.mgm.R;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationRemindAction extends BaseSmartMessage {

    public LocationRemindAction(MessageRecord message) {
        super(message);
    }

    public LocationRemindAction(SmartCard message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Intent intent = new Intent();
        intent.setClass(context, LocationAlertActivity.class);
        intent.putExtra("type", 10006);
        context.startActivity(intent);
    }

    /**
     * Each call makes a new card with a random UUID code, the current time as createOn, msgtype
     * "oa" and action "10". The card is returned right away, while CardManager processes it
     * asynchronously.
     */
    public static SmartCard markRead() {
        SmartCard card = new SmartCard();
        card.setCode(UUID.randomUUID().toString());
        card.setUid(UserInfo.getUserInfo().getUid());
        card.setMsgtype("oa");
        card.setCreateOn(System.currentTimeMillis());
        card.setAction("10");
        card.getContent().setHead(StringResources.getString(R.string.dingweitixing));
        card.setType(10006);
        card.getContent().setType(10006);
        card.getContent().getBody().setTitle(StringResources.getString(R.string.qingbaochiwangluotongchang));
        card.getContent().getBody().setContent(StringResources.getString(R.string.nindewangluohuanjing));
        CardManager.handleCardJsonAsync(compareTime(card));
        return card;
    }

    /**
     * Serializes the card with Gson, then replaces the nested content object with its string form.
     * For example {"code":"a","content":{"type":10006}} becomes
     * {"code":"a","content":"{\"type\":10006}"}. If parsing fails, for instance when there is no
     * "content" key, the stack trace is printed and null is returned.
     */
    public static String compareTime(SmartCard updateSmartCard) {
        Gson gsonUpdate = new Gson();
        String updateStr = gsonUpdate.toJson(updateSmartCard);
        JSONObject content,jsonReal;
        String realStr = null;
        try {
            jsonReal = new JSONObject(updateStr);
            content = jsonReal.getJSONObject("content");
            jsonReal.remove("content");
            jsonReal.put("content", content.toString());
            realStr = jsonReal.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return realStr;
    }
}
