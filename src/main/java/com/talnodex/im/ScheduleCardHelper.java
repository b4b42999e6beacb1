/*
 * Converts schedule entities into smart-card JSON strings for chat messages, checks whether the
 * logged-in employee is among a schedule's executors, and routes a tapped card to the screen for
 * its type. Each card builder stamps the card with the current time truncated to whole seconds. If
 * building fails, the builder logs the stack trace under the card tag and returns an empty string.
 * Card types are tested in a fixed order and the first match decides the screen; a card matching
 * none of them does nothing.
 */
package com.talnodex.im;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.ScheduleRefuse;
import com.talnodex.deprecated._customernew.activity.CustomerFollowRecordsActivity;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.log.Logger;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.userdefined.daily.DailyDetailActivity;
import com.talnodex.userdefined.notice.NoticeDetailActivity;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.event.ExecuteTaskEvent;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScheduleCardHelper {

    /**
     * 构建一个日程卡片的内容
     */
    public static String buildCardContent(ScheduleEntity scheduleEntity){
        String cardContent = "";

        Calendar calendar = Calendar.getInstance();
        try {
            // Zeroing the milliseconds makes the card time a whole second, e.g. 12:00:05.731
            // becomes 12:00:05.000.
            calendar.set(Calendar.MILLISECOND, 0);
            SmartCard smartCard = scheduleEntity.toTimeMessage(calendar.getTimeInMillis());
            // Unlike the other two builders, this returns the whole serialized card, not its
            // content field.
            cardContent = SmartCard.toJson(smartCard);
        } catch (Exception e) {
            Logger.warn("card", Log.getStackTraceString(e));
        }

        return cardContent;
    }

    public static String buildCardContentWithDetail(ScheduleEntity scheduleEntity){

        String cardContent = "";

        Calendar calendar = Calendar.getInstance();
        try{
            calendar.set(Calendar.MILLISECOND, 0);
            // Uses buildMessage with true rather than toTimeMessage, so this card comes from a
            // different builder on the entity.
            SmartCard smartCard = scheduleEntity.buildMessage(calendar.getTimeInMillis(), true);
            cardContent = SmartCard.toJson(smartCard);

            JSONObject jsonObject = new JSONObject(cardContent);
            // If the JSON has no content field, getString throws after cardContent already holds
            // the full card JSON, so the full JSON is returned instead of an empty string.
            cardContent = jsonObject.getString("content");

        }catch (Exception e){
            Logger.warn("card", Log.getStackTraceString(e));
        }

        return cardContent;
    }

    public static String buildExecuteTaskCard(final ExecuteTaskEvent event, final int changeIndex){

        String cardContent = "";
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.set(Calendar.MILLISECOND, 0);
            final long eventTime = calendar.getTimeInMillis();
            // An out-of-range changeIndex or a non-ScheduleEntity element is caught below and
            // yields an empty string. The card uses the current time, to the second.
            ScheduleEntity scheduleEntity = event.getExeSchedule().get(changeIndex);
            SmartCard smartCard = scheduleEntity.toTimeMessage(eventTime);
            cardContent = SmartCard.toJson(smartCard);

            JSONObject jsonObject = new JSONObject(cardContent);
            // As in the detail builder, a missing content field leaves the full card JSON as the
            // result.
            cardContent = jsonObject.getString("content");

        } catch (Exception e) {
            Logger.warn("card", Log.getStackTraceString(e));
        }

        return cardContent;
    }

    /**
     * 判断是否当前用户在日程中
     */
    public static boolean isCurrentUserInvolved(ScheduleEntity scheduleEntity){

        String empCode = UserInfo.getUserInfo().getEmpCode();

        try {
            // A null executor list, or an executor with a null code reached before the match,
            // throws and is logged. The method then returns false even if a later executor would
            // have matched.
            List<ScheduleRefuse> executor = scheduleEntity.getExecutor();
            for(ScheduleRefuse s : executor){
                // Matching is an exact, case-sensitive comparison of employee codes.
                if(s.getEmpCode().equals(empCode))
                    return true;
            }
        } catch (Exception e) {
            Logger.warn("cardFactory", "exception:" + Log.getStackTraceString(e));
        }

        return false;
    }

    /**
     * 打开卡片对应的详情
     */
    public static void openCardDetail(Activity act, SmartCard card) {
        if(card.isCalendarType()) {
            String scheduleId = null;
            Map<String, Object> extInfo = null;
            // The ext map drives the visit screen: exeScheduleId selects the executed schedule,
            // and startTime and endTime go into the JSON params.
            if(card.getContent()!=null && card.getContent().getExt()!=null) {
                extInfo = card.getContent().getExt();
            }
            JSONObject params = new JSONObject();
            if(extInfo != null) {
                try {
                    Object exeScheduleId = extInfo.get("exeScheduleId");
                    if(exeScheduleId != null) {
                        scheduleId = exeScheduleId.toString();
                    }
                    if(extInfo.get("startTime")!=null) {
                        // endTime is read only when startTime exists. If endTime is missing,
                        // toString throws after startTime was already put, so params keeps
                        // startTime alone.
                        params.putOpt("startTime", extInfo.get("startTime").toString());
                        params.putOpt("endTime", extInfo.get("endTime").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int todoVisit = 0;
            if(TextUtils.isEmpty(scheduleId)){
                todoVisit = 0;
                scheduleId = card.getContent().getDetailId();
            }else{
                todoVisit = 1;
            }

            VisitNavigator.openVisitDetailById(act,scheduleId, todoVisit, params.toString());
        } else if(card.isNoticeType()){
            Intent i = new Intent(act, NoticeDetailActivity.class);
            i.putExtra("detailId",card.getContent().getDetailId());
            act.startActivity(i);
        }  else if (card.isLogType() || card.isApprovalType()) {
            if (card.isLogType()) {
                Intent i = new Intent();
                i.setClass(act, DailyDetailActivity.class);
                i.putExtra("logType", "logDetail");
                i.putExtra("detailId", card.getContent().getDetailId());
                i.putExtra("title", card.getContent().getHead());
                i.putExtra("isShowNextOrPre", false);
                act.startActivity(i);
            } else if (card.isApprovalType()) {
                Intent i = new Intent();
                i.setClass(act,ApprovesDetailActivity.class);
                i.putExtra("detailId",card.getContent().getDetailId());
                act.startActivity(i);
            }
        }
        else if(card.isTypeSeven())
        {
            Intent intent_customer = new Intent(act, CustomerFollowRecordsActivity.class);
            intent_customer.putExtra("title", card.getContent().getBody().getTitle());
            intent_customer.putExtra("content",card.getContent().getBody().getContent());
            intent_customer.putExtra("show",true);
            act.startActivity(intent_customer);

        } else if (card.isTemplateType()) {
            String path = card.getContent().getMessageUrl();
            // The message path is appended directly to the API base URL.
            PluginLauncher.open(act, ApiUrls.getBaseUrl() + path);
        }
    }
}
