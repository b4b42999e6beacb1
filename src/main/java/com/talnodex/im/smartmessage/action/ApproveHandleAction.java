/*
 * Drives an approval card. A tap opens the approval detail screen. The retry callback submits an
 * approval, and the forward callback asks for a reason and then submits a rejection; both require
 * the M_APPROVAL authority. submitApproval posts the decision, and on a successful reply
 * applyApproveResult writes the matching label into the card's result text. initialize rebuilds
 * the label and buttons from the stored message, with getBusType choosing the label. The static
 * compareTime applies revoke or withdraw updates to a saved card and broadcasts it.
 */
package com.talnodex.im.smartmessage.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.im.view.dialog.TitleMessageInputTwoButtonDialog;
import com.talnodex.log.Logger;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.util.DensityUtil;
import com.loopj.android.http.RequestParams;

public class ApproveHandleAction extends BaseSmartMessage {

    /**
     * These are the status labels written into the card's result text. getBusType and compareTime
     * assign them, and applyApproveResult sets the agreed or rejected one.
     */
    public static final String agreeText = StringResources.getString(R.string.yitongyi);
    public static final String rejectText = StringResources.getString(R.string.yijujue);
    public static final String transferText = StringResources.getString(R.string.yizhuanjiao);
    public static final String revokeText = StringResources.getString(R.string.yichexiao);
    public static final String withdrawText = StringResources.getString(R.string.yizuofei);

    public ApproveHandleAction(MessageRecord message) {
        super(message);
    }

    public ApproveHandleAction(SmartCard message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        // Without a detailId no screen opens, so the tap has no visible effect here.
        if (!TextUtils.isEmpty(message.getContent().getDetailId())) {
            Intent intent = new Intent();
            intent.setClass(context, ApprovesDetailActivity.class);
            intent.putExtra("detailId", message.getContent().getDetailId());
            context.startActivity(intent);
        }
    }

    @Override
    public void onRetry(Context context) {
        super.onRetry(context);
        if (markRead()) {
            // Submits flowStatus 1, which applyApproveResult turns into agreeText once the server
            // accepts it. The reason and transfer are sent empty.
            submitApproval(context, message.getContent().getDetailId(), 1, "", "");
        } else {
           // Without the authority no request is sent, and the base class's showTipDialog is
           // called instead.
           showTipDialog(context);
        }
    }

    @Override
    public void onForward(Context context) {
        super.onForward(context);
        if (markRead()) {
            // A rejection needs a reason, so only the dialog opens here; the request is sent later
            // from its confirm listener.
            showRefuseDialog(context);
        } else {
            showTipDialog(context);
        }
    }

    private boolean markRead() {
        // Both approval paths share this check, and it is queried on every tap rather than stored.
        return AuthorityManager.getInstance().isAuthorized("M_APPROVAL");
    }

    private void showRefuseDialog(Context context) {
        // Only a FragmentActivity can host the dialog; with any other context the reject tap does
        // nothing.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            final TitleMessageInputTwoButtonDialog refuseDialog = TitleMessageInputTwoButtonDialog
                    .newInstance(StringResources.getString(R.string.qingtianxiejujueliyou), message.getContent().getBody().getTitle(),
                            StringResources.getString(R.string.jujueyuanyin), StringResources.getString(R.string.common_cancel),
                            StringResources.getString(R.string.common_confirm));
            refuseDialog.setConfirmListener(new BaseDialogFragment.DialogClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The typed reason is read from the clicked view's tag under R.id.data and
                    // sent with flowStatus -1, which applyApproveResult maps to rejectText.
                    String reason = (String) v.getTag(R.id.data);
                    submitApproval(context, message.getContent().getDetailId(), -1, reason, "");
                }
            });
            FragmentManager manager = activity.getSupportFragmentManager();
            if (!(refuseDialog instanceof DialogFragment)) {
                refuseDialog.show(manager, "refuse_dialog");
            } else {
                VdsAgent.showDialogFragment((DialogFragment) refuseDialog, manager, "refuse_dialog");
            }
        }
    }

    /**
     * Only 1 and -1 change the label. Any other value keeps the current action text, but
     * postUpdate is still called.
     */
    private void applyApproveResult(int flowStatus) {
        if (flowStatus == 1) { // 此操作为已同意
            message.getContent().setBtnResult(agreeText);
        } else if (flowStatus == -1) { // 此操作为已拒绝
            message.getContent().setBtnResult(rejectText);
        }
        postUpdate();
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The label from getBusType is written back every time, even when it is empty, so after
        // initialize the card's result text always equals it.
        String bus = getBusType();
        message.getContent().setBtnResult(bus);
        // A non-empty label means the card already has an outcome, and the buttons get statuses
        // "1" and "2". Only type 13 cards without an outcome get agree and reject texts with both
        // statuses "1"; other types keep the button settings they came with.
        if (!TextUtils.isEmpty(bus)) {
            message.getContent().setBtn1Status("1");
            message.getContent().setBtn2Status("2");
        } else if (message.getContent().getType() == 13) {
            message.getContent().setBtn1Status("1");
            message.getContent().setBtn2Status("1");
            message.getContent().setBtn1Text(StringResources.getString(R.string.tongyi));
            message.getContent().setBtn2Text(StringResources.getString(R.string.jujue));
        }
    }

    /**
     * Picks the label in priority order. A revoke flag of "1" wins. Otherwise operate action codes
     * 1 to 4 map to agreeText, rejectText, transferText and withdrawText, and anything else falls
     * back to the result text already stored. For example, revoke "0" with action "3" gives
     * transferText, while action "7" keeps the stored text. A non-numeric action makes
     * Integer.valueOf throw NumberFormatException.
     */
    private String getBusType() {
        String status = "";
        String operateStatus = message.getOperateAction();
        if (TextUtils.equals(message.getRevoke(), "1")) {
            status = revokeText;
        } else if (CollectionUtils.isNotEmpty(operateStatus)) {
            switch (Integer.valueOf(operateStatus)) {
                case 1:
                    status = agreeText;
                    break;
                case 2:
                    status = rejectText;
                    break;
                case 3:
                    status = transferText;
                    break;
                case 4:
                    status = withdrawText;
                    break;
            }
        }

        if (TextUtils.isEmpty(status)) {
            status = message.getContent().getBtnResult();
        }

        return status;
    }

    /**
     * Sends the decision as form parameters. Both callers pass an empty transfer, and only the
     * rejection passes a reason. The card changes only after the server reports success, so a
     * failed request leaves the label and buttons untouched.
     */
    private void submitApproval(final Context context, String detailId, final int flowStatus, String reason, String transfer) {
        final RequestParams params = RequestParamsBuilder.create()
                .put("detailId", (Object) detailId)
                .put("flowStatus", Integer.valueOf(flowStatus))
                .put("reason", (Object) reason)
                .put("transfer", (Object) transfer)
                .build();
        Logger.debug("ApproveCard", params.toString());
        // The post uses the application context, while the caller's context is kept for the error
        // toast.
        SOSApplication.getInstance().getHttpClient().post(SOSApplication.getAppContext(), ApiUrls.getApproveHandleUrl(), params, new JsonResponseHandler() {
            @Override
            protected void onFailure(int errorCode, boolean isNetworkError,
                                     String message) {
                // Failures are only logged: the user sees nothing and the card stays as it was.
                Logger.info("ApproveCard", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + errorCode);
            }

            @Override
            protected void onSuccess(Object rst, String message) {
                onSuccessResponse((HttpResponse2<TemplateActionRequest>) rst, message);
            }

            protected void onSuccessResponse(final HttpResponse2<TemplateActionRequest> result, String message) {
                Logger.info("ApproveCard", "onSuccess网络请求返回值:" + message);
                // On success the label is updated. Otherwise the server's message is shown on the
                // UI thread, which requires context to be an Activity. A null message prints as
                // "null" because of the + "" concatenation.
                if (result.isSuccess()) {
                    applyApproveResult(flowStatus);
                    if (TextUtils.isEmpty(result.getData().type)) {
                        result.getData().type = "examine";
                    }
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(context, result.getMessage() + "", Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 按更新卡片的sec和templateId找到已保存的审批卡片，根据flowStatus将其修改为已撤销或已作废状态
     *
     * @param updateSmartCard 携带sec、templateId和flowStatus的更新卡片
     */
    public static void compareTime(SmartCard updateSmartCard) {
        // The update card's detailId serves as sec, and together with the templateId from ext it
        // selects the stored card.
        String sec = updateSmartCard.getContent().getDetailId();
        String templateId = DensityUtil.getMapValue(updateSmartCard.getContent().getExt(), "templateId");
        if (!TextUtils.isEmpty(sec) && !TextUtils.isEmpty(templateId)) {
            SmartCard smartCard = CardManager.findCardByTemplate(updateSmartCard.getContent().getDetailId(), templateId);
            if (smartCard == null) return;
            // In ext, "-1" means revoked and "3" means withdrawn. For any other value the label
            // stays as it is, but the card is still saved and posted to its subscribers.
            String flowStatus = DensityUtil.getMapValue(updateSmartCard.getContent().getExt(), "flowStatus");
            if ("-1".equals(flowStatus)) {
                smartCard.getContent().setBtnResult(revokeText);
            } else if ("3".equals(flowStatus)) {
                smartCard.getContent().setBtnResult(withdrawText);
            }
            // The card is saved first and then posted as the EventBus event itself, so subscribers
            // receive the updated object.
            smartCard.saveCard();
            de.greenrobot.event.EventBus.getDefault().post(smartCard);
        }
    }
}
