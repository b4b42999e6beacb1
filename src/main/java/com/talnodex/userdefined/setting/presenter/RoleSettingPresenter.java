/*
 * Runs one role-management request per call to request and reports progress to the attached view,
 * ending the loading state first in both the response and the failure callback. The type constant
 * is sent as the "type" parameter and also decides how a successful reply is handled.
 */
package com.talnodex.userdefined.setting.presenter;

import com.google.gson.JsonElement;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.common.viewproxy.ViewProxy;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.net.NetResponseHandler;
import com.talnodex.userdefined.setting.RolesAndAuthoritysView;

/**
 * Asks the server about the enterprise's role settings. A check (100) that answers true asks the
 * user to confirm; the confirmed request (200) applies them and refreshes the screen.
 */
public class RoleSettingPresenter extends ViewProxy<RolesAndAuthoritysView> {

    public static final int TYPE_CHECK = 100;
    public static final int TYPE_APPLY = 200;

    public void attachView(RolesAndAuthoritysView view) {
        attach(view);
    }

    public void request(final int type) {
        getView().onLoadStart();
        new BaseNetRequest() {
            @Override
            protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
                getView().onLoadEnd();
                // Any result other than "0" goes to onDataEmpty, for either type.
                if (!"0".equals(result)) {
                    getView().onDataEmpty();
                } else if (type == TYPE_APPLY) {
                    getView().onRefresh();
                } else if (data != null && data.isJsonPrimitive() && data.getAsBoolean()) {
                    getView().onConfirmAction();
                }
            }
        }.setUrl(ApiUrls.getRoleManageUrl()).setResponseHandler(new NetResponseHandler() {
            @Override
            public void onFailure(String errorMsg) {
                // A failed send only ends loading; the view gets neither onDataEmpty nor a
                // refresh.
                getView().onLoadEnd();
            }
        }).addParam("type", String.valueOf(type)).send();
    }
}
