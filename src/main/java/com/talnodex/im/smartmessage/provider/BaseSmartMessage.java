/*
 * Wraps a SmartCard as a chat item that tracks and reports when its details are read. Construction
 * sets open and display mode "2" and layout type 1, and gives notice cards a drawable head image.
 * Each user action (onClick, onRetry, onForward, onReply) first marks the card read, possibly
 * sending a status report, then marks stored cards read by code. finish then reloads the stored
 * card and posts this object on the default EventBus. The report's HTTP callback later sets the
 * reported flag and runs the same reload-and-post step again, so subscribers can get two updates
 * per action. Instances sort by creation time and compare equal by card code.
 */
package com.talnodex.im.smartmessage.provider;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.view.dialog.MessageWithOneButtonDialog;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

public class BaseSmartMessage implements Comparable{
	
	protected SmartCard message;

    private boolean selected;

    public SmartCard getMessage() {
        return message;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Precondition: o must be a BaseSmartMessage, because the cast is unchecked.
     */
    @Override
    public int compareTo(Object o) {
        return compareTime((BaseSmartMessage)o);
    }

    @Override
    public boolean equals(Object o) {
        // Two wrappers with the same card code are equal; otherwise equality falls back to
        // identity.
        if(o instanceof  BaseSmartMessage && ((BaseSmartMessage)o).message.getCode().equals(message.getCode())) return true;
        return super.equals(o);
    }

    protected void showTipDialog(Context context) {
        if(context instanceof  FragmentActivity) {
            FragmentActivity activity = ((FragmentActivity)context);
            String content = StringResources.getString(R.string.thismodulehaslocked);
            String title = StringResources.getString(R.string.zhidaole);
            // Reuses a dialog already registered under "tab_tip_dialog" and builds one only when
            // none is found. Nothing happens unless context is a FragmentActivity.
            MessageWithOneButtonDialog dialogFragment = (MessageWithOneButtonDialog) activity
                    .getSupportFragmentManager()
                    .findFragmentByTag("tab_tip_dialog");
            if (dialogFragment == null) {
                dialogFragment = MessageWithOneButtonDialog
                        .newInstance(content, title,
                                true);
            }
            VdsAgent.showDialogFragment(dialogFragment,activity.getSupportFragmentManager(),"tab_tip_dialog");
        }
    }

    public boolean canOpen() {
	    return message.isSupported();
    }

    /**
     * Compares explicitly rather than returning x - y, because a long difference cast to int could
     * overflow. Example: x=200, y=100 gives 1, so an ascending sort puts the older card first.
     */
    public int compareTime(BaseSmartMessage message){
        long x = this.message.getCreateOn();
        long y = message.getMessage().getCreateOn();
        return (x > y) ? 1 : ((x < y) ? -1 : 0);
    }

	public void open(final Context context) {
	    if (canOpen()) this.onClick(context);
	    else {
	        // Unsupported cards fall back to their message URL through PluginLauncher. With no
	        // URL, the user only gets the qingdaoxinbanbenchakan toast.
	        if (TextUtils.isEmpty(this.message.getContent().getMessageUrl())) {
                VdsAgent.showToast(Toast.makeText(context,StringResources.getString(R.string.qingdaoxinbanbenchakan),Toast.LENGTH_SHORT));
            }
            else {PluginLauncher.launch(context, this.message.getContent().getMessageUrl());}
        }
    }

	/**
	 * All four action handlers run the same sequence. markRead must come first so that refresh,
	 * via finish, copies the new detail-read value onto the reloaded card.
	 */
	public void onClick(Context context) {
        this.markRead();
        CardManager.markCardsReadByCode(message.getCode());
        finish();
    }

    public void onRetry(Context context){
        this.markRead();
        CardManager.markCardsReadByCode(message.getCode());
        finish();
    }

    public void onForward(Context context) {
        this.markRead();
        CardManager.markCardsReadByCode(message.getCode());
        finish();
    }

    public void onReply(final Context context) {
        this.markRead();
        CardManager.markCardsReadByCode(message.getCode());
        finish();

    }

    /**
     * Re-reads the stored card; the reported and detail-read flags set here are kept.
     */
    public void refresh() {
        // If the card is no longer stored, the current in-memory card is kept unchanged.
        MessageRecord record = CardManager.loadCard(message.getCode());
        if (record != null) {
            SmartCard stored = new SmartCard(record);
            stored.setIsReported(message.isReported() ? 1 : 0);
            stored.setIsDetailRead(message.getIsDetailRead());
            message = stored;
        }
    }


    public BaseSmartMessage(SmartCard message) {
        this.message = message;
        initialize();
    }

    public BaseSmartMessage(MessageRecord record){
        message = (SmartCard) CardManager.toSmartMessage(record);
        initialize();
    }

    protected void initialize() {
		message.getContent().setOpenMode("2");
		message.getContent().setDisplayMode("2");
		if (message.isNoticeType()) {
			message.setSenderHeadUrl("drawable://"+R.drawable.workmessage_notice_new);
			message.getContent().setLayoutType(1);
		}else{
			message.getContent().setLayoutType(1);
		}
	}

	protected void finish() {
		onFinished(false);
	}
	
	/**
	 * When ignoreUpdate is false, a stored detail-read of 1 marks the in-memory card reported, so
	 * markRead will not send again. The HTTP callback passes true to keep the flag the server
	 * response just set.
	 */
	protected void onFinished(boolean ignoreUpdate) {
		if (!ignoreUpdate) {
			MessageRecord transRecord = CardManager.loadCard(message.getCode());
			if (transRecord != null && transRecord.getIsDetailRead() != null && transRecord.getIsDetailRead().intValue() == 1) {
			    message.setIsReported(1);
            }
		}
        refresh();
        postUpdate();
	}

    /**
     * Example: isReported false and detail-read 0 sends a report. The next click sees detail-read
     * 1 and sends nothing.
     */
    private void markRead() {
        // report the detail-read state to the server only once
	    if (!message.isReported() && message.getIsDetailRead() != 1) {
            reportStatus(getBusType(), message.getCode(), "1");
        };
        message.setIsDetailRead(1);
    }

    /**
     * A sec of "1" maps to bus type "1"; anything else, null included, maps to "2".
     */
    private String getBusType() {
        return TextUtils.equals(message.getSec(), "1") ? "1" : "2";
    }

    /**
     * Posts busType, code and status as form parameters. A non-success response and a network
     * failure both set reported to 0. Every outcome then calls onFinished(true), which reloads and
     * posts again.
     */
    private void reportStatus(String busType, String code, String isReadDetail) {
        String url = ApiUrls.getReportStatusUrl();
        RequestParams params = RequestParamsBuilder.create().put("busType",(Object)busType).put("code",(Object)code).put("status", (Object) isReadDetail).build();
        SOSApplication.getInstance().getHttpClient().post(SOSApplication.getAppContext(), url, params, new JsonResponseHandler(){
            @Override
            protected void onSuccess(Object response, String jsonString) {
                HttpResponse2<String> rs = (HttpResponse2<String>)response;
                if (rs.isSuccess()) onReported();
                else onReportFailed();
            }

            private void onReported() {
                message.setIsReported(1);
                onFinished(true);
            }

            private void onReportFailed() {
                message.setIsReported(0);
                onFinished(true);
            }

            @Override
            protected void onFailure(int statusCode, boolean isNetWorkError, String msg) {
                onReportFailed();
            }
        });
    }

    /**
     * The event is this wrapper itself, so subscribers receive the updated message object.
     */
    protected void postUpdate() {
        EventBus.getDefault().post(this);
    }

}
