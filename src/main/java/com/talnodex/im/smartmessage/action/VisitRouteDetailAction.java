/*
 * Handles a visit route card. initialize always labels the result text with the view-detail
 * string. A tap opens the route detail list for the message's detailId, but only when the user
 * holds the M_VISIT_ROUTE authority; otherwise the base class's tip dialog is shown.
 */
package com.talnodex.im.smartmessage.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.db.entity.MessageRecord;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.provider.BaseSmartMessage;
import com.talnodex.mgm.R;
import com.talnodex.visit.activity.VisitRouteDetailListModeActivity;

import java.util.Map;

/**
 * 拜访路线
 */
public class VisitRouteDetailAction extends BaseSmartMessage {
    public static final String viewDetailText = StringResources.getString(R.string.chakanxiangqing);

    public VisitRouteDetailAction(MessageRecord message) {
        super(message);
    }

    public VisitRouteDetailAction(SmartCard message) {
        super(message);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        // Without a detailId the tap does nothing, not even the authority tip.
        if (!TextUtils.isEmpty(message.getDetailId())) {
            if (markRead()) {
                String salesMan = null;
                Map map = message.getExt();
                // Only a String value under "detailCode" is used as salesMan; a missing or
                // non-string value leaves it null.
                if ((map != null) && (map.get("detailCode") != null) && (map.get("detailCode") instanceof java.lang.String)) {
                    salesMan = (String) map.get("detailCode");
                }
                // The context must be an Activity for this cast to succeed.
                VisitRouteDetailListModeActivity.start((Activity) context, 0, message.getDetailId()
                        , salesMan);
            } else {
                showTipDialog(context);
            }
        }
    }

    @Override
    protected void initialize() {
        super.initialize();
        message.getContent().setBtnResult(viewDetailText);
    }

    private boolean markRead() {
        return AuthorityManager.getInstance().isAuthorized("M_VISIT_ROUTE");
    }
}
