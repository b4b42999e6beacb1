/*
 * Lets the user accept or refuse a schedule invitation card, and keeps the card, the stored
 * schedule and the alarms in step with the answer. onRetry sets requestType 0 and submits at once,
 * while onForward sets requestType 1 and first asks for a reason in a dialog. Both go through
 * submitRefuse, which blanks the buttons, fetches the schedule detail and caches it in schedule.
 * submitSchedule then sends the answer, marks the user's executor entry, stores the schedule
 * through ScheduleSyncManager, restarts alarms when a reminder is set and rewrites the status of
 * the cards for the detail id. A failed or unsuccessful reply at either request brings back the
 * pending two-button layout.
 */
package com.talnodex.im.smartmessage.action;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.MessageRecord;
import com.talnodex.db.entity.ScheduleRefuse;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.im.smartmessage.util.CardIconHelper;
import com.talnodex.im.view.dialog.TitleMessageInputTwoButtonDialog;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.util.AlarmTools;
import com.talnodex.visit.ScheduleSyncManager;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class ScheduleResponseAction extends BaseSmartMessage {
    /**
     * Only filled by onClick, so before any click the detail lookup uses getDetailId() with type 0.
     */
    private String exeScheduleId = null;
    /**
     * Filled by a successful detail fetch in submitRefuse, and kept even if the later submit
     * fails. Once set, onClick opens it directly instead of looking it up by id.
     */
    private ScheduleEntity schedule;
    /**
     * Stays -1 until onRetry sets 0 or onForward sets 1. submitSchedule reads it when the detail
     * fetch returns and treats only 1 as a refusal, so -1 and 0 both submit an acceptance.
     */
    private int requestType = -1;

    public ScheduleResponseAction(MessageRecord message) {
        super(message);
    }

    public ScheduleResponseAction(SmartCard cardRecord) {
        super(cardRecord);
    }

    /**
     * Fills exeScheduleId from ext, which later submits also use, then opens the detail. The
     * cached schedule is used only when the context is an Activity; otherwise the id lookup runs
     * even if a schedule is cached.
     */
    @Override
    public void onClick(final Context context) {
        super.onClick(context);
        JSONObject param = new JSONObject();
        try {
            param.put("cardCode", message.getCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (message.getContent().getExt() != null) {
            try {
                Map<String, Object> ext = message.getContent().getExt();
                // A non-String value throws ClassCastException, which is caught before the
                // assignment, so exeScheduleId keeps whatever an earlier click stored.
                exeScheduleId = (String) ext.get("exeScheduleId");
                if (ext.get("startTime") != null) {
                    param.putOpt("startTime", ext.get("startTime"));
                    param.putOpt("endTime", ext.get("endTime"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A schedule cached by a previous submit is opened directly. Otherwise the detail is
        // opened by id: type 0 with getDetailId(), or type 1 with exeScheduleId.
        if (schedule != null && context instanceof Activity)
            VisitNavigator.openVisitDetail((Activity) context, schedule,param.toString());
        else if (TextUtils.isEmpty(exeScheduleId))
            VisitNavigator.openVisitDetailById(context, message.getContent().getDetailId(),0,param.toString());
        else
            VisitNavigator.openVisitDetailById(context, exeScheduleId,1,param.toString());
    }

    /**
     * This state is shown while a submit is in flight: no result text and both buttons at status
     * "2". With sync true the change is pushed through postUpdate.
     */
    private void clearStatus(boolean sync) {
        message.getContent().setBtnResult("");
        message.getContent().setBtn1Status("2");
        message.getContent().setBtn2Status("2");
        if (sync) {
            postUpdate();
        }
    }

    /**
     * A non-empty reason gives the text-only layout that initialize also uses (button 1 "1",
     * button 2 "2"). An empty reason leaves both buttons at "2", as clearStatus does.
     */
    private void saveReason(String reason, boolean sync) {
        message.getContent().setBtnResult(reason);
        if (!TextUtils.isEmpty(reason)) {
            message.getContent().setBtn1Status("1");
        } else {
            message.getContent().setBtn1Status("2");
        }
        message.getContent().setBtn2Status("2");
        if (sync) {
            postUpdate();
        }
    }

    /**
     * The pending layout has both buttons at status "1" and uses R.string.jieshou and
     * R.string.jujue as captions. It is restored whenever a request fails.
     */
    private void showPendingOptions(boolean sync) {
        message.getContent().setBtnResult("");
        message.getContent().setBtn1Status("1");
        message.getContent().setBtn2Status("1");
        message.getContent().setBtn1Text(StringResources.getString(R.string.jieshou));
        message.getContent().setBtn2Text(StringResources.getString(R.string.jujue));
        if (sync) {
            postUpdate();
        }
    }

    @Override
    public void onRetry(final Context context) {
        super.onRetry(context);
        // Must be set before submitRefuse, because submitSchedule reads it only when the detail
        // fetch returns.
        requestType = 0;
        submitRefuse("");
    }

    @Override
    public void onForward(final Context context) {
        super.onForward(context);
        // Set before the dialog opens. Cancelling the dialog sends nothing but leaves requestType
        // at 1.
        requestType = 1;
        showRefuseDialog(context);
    }

    private void showRefuseDialog(Context context) {
        // Any other context shows no dialog, so nothing is submitted.
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;

            TitleMessageInputTwoButtonDialog dialog = TitleMessageInputTwoButtonDialog
                    .newInstance(StringResources.getString(R.string.qingtianxiejujueliyou)
                            , message.getContent().getBody().getContent()
                            , StringResources.getString(R.string.jujueyuanyin)
                            ,StringResources.getString(R.string.common_cancel)
                            , StringResources.getString(R.string.common_confirm));

            dialog.setConfirmListener(new BaseDialogFragment.DialogClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The dialog passes the typed reason as the view tag under R.id.data.
                    String reason = (String) v.getTag(R.id.data);
                    // The typed reason travels with the refusal through submitRefuse into
                    // submitSchedule.
                    submitRefuse(reason);
                }
            });
            VdsAgent.showDialogFragment(dialog,fragmentActivity.getSupportFragmentManager(), "refuse_dialog");
        }
    }

    private void submitRefuse(final String reason) {
        // Blanks the result and buttons before the network call; each failure path below restores
        // the pending layout.
        clearStatus(true);
        //fetch schedule detail...
        JsonResponseHandler jrh = new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object rlt, String jsonString) {
                handleResponse((HttpResponse2<ScheduleEntity>) rlt, jsonString);
            }

            protected void handleResponse(HttpResponse2<ScheduleEntity> rlt, String jsonString) {
                if (rlt.isSuccess()) {
                    // When scheduleId is empty, exeScheduleId is copied into it, so the cached and
                    // submitted entity carries that id.
                    if (TextUtils.isEmpty(rlt.getData().getScheduleId()))
                        rlt.getData().setScheduleId(rlt.getData().getExeScheduleId());
                    schedule = rlt.getData();
                    submitSchedule(schedule, reason);
                } else {
                    showPendingOptions(true);
                }
            }

            @Override
            protected void onFailure(int errorCode, boolean b, final String errorMsg) {
                revertToPending(true);
            }
        };
        // Uses the same id choice as onClick: exeScheduleId with type 1 when a click has stored
        // one, else the detail id with type 0.
        if (TextUtils.isEmpty(exeScheduleId)) {
            ScheduleRepository.getInstance().fetchScheduleDetail(message.getContent().getDetailId(), 0, SOSApplication.getAppContext(), jrh);
        } else {
            ScheduleRepository.getInstance().fetchScheduleDetail(exeScheduleId, 1, SOSApplication.getAppContext(), jrh);
        }
    }

    /**
     * Uses the same layout rules as RouteResponseAction: a non-empty state text gives the
     * text-only card, and null or "" gives the two-button layout. Here the captions are
     * R.string.tongyi and R.string.jujue.
     */
    @Override
    protected void initialize() {
        super.initialize();
        if (CardIconHelper.isStandardCard(message)) {
            String action = getStateText();
            message.getContent().setBtnResult(action);
            if (!TextUtils.isEmpty(action)) {
                message.getContent().setBtn1Status("1");
                message.getContent().setBtn2Status("2");
            } else if (CardIconHelper.isStandardCard(message)) {
                message.getContent().setBtn1Status("1");
                message.getContent().setBtn2Status("1");
                message.getContent().setBtn1Text(StringResources.getString(R.string.tongyi));
                message.getContent().setBtn2Text(StringResources.getString(R.string.jujue));
            }
        }
    }

    /**
     * A revoke flag of "1" wins. Otherwise operateAction codes 1 to 4 map to result texts, 5 maps
     * to "" and any other number to null. A non-numeric operateAction makes Integer.valueOf throw.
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
                case 3: //无法参与
                    stateText = StringResources.getString(R.string.wufacanyu);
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

    /**
     * A null schedule restores the pending layout without sending a request.
     */
    private void submitSchedule(final ScheduleEntity item, final String reason) {
        if (item == null) {
            revertToPending(true);
        } else {
            boolean isRefused = false;
            if (requestType == 1) {
                isRefused = true;
            }
            // Copied to a final local so the callback sees the answer chosen when the submit
            // began.
            final boolean refused = isRefused;

            ScheduleRepository.getInstance().submitRefusal(isRefused, reason, item, SOSApplication.getAppContext(), new JsonResponseHandler() {
                @Override
                protected void onSuccess(Object rlt, String jsonString) {
                    handleResponse((HttpResponse2<JsonElement>) rlt, jsonString);
                }

                protected void handleResponse(HttpResponse2<JsonElement> rlt, String jsonString) {

                    // A non-success reply changes neither the schedule nor the cards.
                    if (!rlt.isSuccess()) {
                        revertToPending(true);
                        return;
                    }
                    List<ScheduleRefuse> data = item.getExecutor();
                    if (data != null) {
                        for (ScheduleRefuse refuse : data) {
                            // Only the first executor whose empCode matches the current user is
                            // marked, "1" for refused and "2" for accepted. The list is then
                            // serialised into executorJsonStr so the stored copy carries the new
                            // mark.
                            if (refuse.getEmpCode().equals(UserInfo.getUserInfo().getEmpCode())) {
                                refuse.setIsRefuse(refused ? "1" : "2");
                                break;
                            }
                        }
                        Gson gson = new Gson();
                        item.setExecutorJsonStr(gson.toJson(data));
                    }
                    //更新自己参与的日程
                    ScheduleSyncManager.getInst().insertOrReplacePlanSelf(new Gson(), item);
                    // The sub-plan copy is written as well only when ApiUrls enables it and the
                    // schedule has at least two executors. A schedule with one executor, or none
                    // listed, skips it.
                    if (ApiUrls.isSyncPlanSubEnabled() && (data != null && data.size() >= 2)) {
                        ScheduleSyncManager.getInst().insertOrReplacePlanSub(new Gson(), item);
                    }

                    // Alarms are rebuilt only for a schedule that has a reminder set.
                    if (item.getRemind() != null) {
                        AlarmTools.restartAlarms(SOSApplication.getAppContext());
                    }

                    if (refused) {
                        markRejected(true);
                    } else {
                        markAccepted(true);
                    }
                }

                @Override
                protected void onFailure(int errorCode, boolean b, String failureMsg) {
                    revertToPending(true);
                }
            });
        }
    }

    private void revertToPending(boolean sync) {
        showPendingOptions(sync);
    }

    /**
     * Stored status 1 maps back to the same accepted text in getStateText, so the card reads the
     * same after a reload.
     */
    private void markAccepted(boolean sync) {
        saveReason(StringResources.getString(R.string.yijieshou), sync);
        updateCardStatus(message, 1);
    }

    /**
     * Stored status 2 likewise maps back to the refused text in getStateText.
     */
    private void markRejected(boolean sync) {
        saveReason(StringResources.getString(R.string.yijujue), sync);
        updateCardStatus(message, 2);
    }

    /**
     * Looks up all cards sharing the detail id and writes the status to both operateAction and
     * operateRecord of each. It then saves them and posts their codes. A null or empty list stops
     * before any save.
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
     * Posts a cardChange/update request on the default EventBus whose items are the card codes as
     * a JSON string array.
     */
    private static void postCardChange(final List<MessageRecord> cards) {
        TemplateActionRequest r = new TemplateActionRequest();
        List<String> codes = new ArrayList<>();
        for (MessageRecord card : cards) {
            codes.add(card.getCode());
        }
        r.setItems(new Gson().toJsonTree(codes, new TypeToken<List<String>>() {
        }.getType()));
        r.type = "cardChange";
        r.action = "update";
        EventBus.getDefault().post(r);
    }
}
