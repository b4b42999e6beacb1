/*
 * Shows three contact options and acts on whichever the user taps. Two of them open the phone
 * dialer with a fixed number, and the third launches the Sobot chat screen with a web address that
 * carries the current user's name, phone and device details. The activity finishes right after any
 * of the three is clicked, so it works as a one-shot chooser.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.tinker.update.utils.TinkerUtils;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.sobot.SobotMainActivity;

import java.util.Map;

public class ServiceManagerActivity extends BaseActivity implements View.OnClickListener {
    private TextView consultButton; // 咨询
    private TextView hotlineButton; // 客服热线
    private TextView onlineServiceButton; // 在线客服
    /**
     * Reassigned on each dial click and only read within the same call that builds it.
     */
    private Intent dialIntent;


    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        consultButton = (TextView) findViewById(R.id.zixun);
        hotlineButton = (TextView) findViewById(R.id.kefu);
        onlineServiceButton = (TextView) findViewById(R.id.zaixiankefu);
        consultButton.setOnClickListener(this);
        hotlineButton.setOnClickListener(this);
        onlineServiceButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_manager;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click goes to VdsAgent first, before any branch runs or the activity finishes.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.zixun) {

            // ACTION_DIAL only fills in the dialer, and the user still has to place the call, so
            // no call permission is needed.
            dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000001"));
            startActivity(dialIntent);

        } else if (v.getId() == R.id.kefu) {

            dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000002"));
            startActivity(dialIntent);

        } else if (v.getId() == R.id.zaixiankefu) {
            // FLAG_ACTIVITY_NEW_TASK starts the chat screen as a new task rather than on top of
            // this one.
            Intent intent = new Intent(context, SobotMainActivity.class);
            intent.putExtra("address", buildChatUrl());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Runs after every branch, so the screen closes once any of the three views is tapped.
        finish();
    }

    /**
     * Each value goes through Uri.encode so that spaces, & or = in a name or phone cannot break
     * the query. For example, a name "A B" becomes A%20B. The custom-field JSON is encoded the
     * same way.
     */
    private String buildChatUrl() {
        UserInfo userInfo = UserInfo.getUserInfo();
        return "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM"
                + "&realname="
                + Uri.encode(userInfo.getName())
                + "&tel="
                + Uri.encode(userInfo.getTelPhone())
                + "&customerFields="
                + Uri.encode(buildCustomFields());
    }

    private String buildCustomFields() {
        // Supplies appVersion, manufacturer, model and androidSDK, and a missing key yields null
        // from Map.get.
        Map<String, String> data = TinkerUtils.getDeviceInfo();
        JsonObjectWrapper object = new JsonObjectWrapper();
        try {
            object.put("customField12", (Object) StringResources.getClientInfo());
            object.put("customField13", (Object) data.get("appVersion"));
            object.put("customField14", (Object) data.get("manufacturer"));
            object.put("customField15", (Object) data.get("model"));
            object.put("customField16", (Object) data.get("androidSDK"));
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
