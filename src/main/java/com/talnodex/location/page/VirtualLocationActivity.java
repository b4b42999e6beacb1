/*
 * Shows a blocking notice when a virtual-location app has been found, naming that app when the
 * intent carries its name. show decides how to surface the event: nothing while the app is in the
 * background, this page when called from an Activity, and otherwise a post of the event on the
 * default EventBus. The page's single button just closes it.
 */
package com.talnodex.location.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.application.SOSApplication;
import com.talnodex.log.Logger;
import com.talnodex.location.LocationChecker;
import com.talnodex.mgm.R;

import de.greenrobot.event.EventBus;

public class VirtualLocationActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_location);

        TextView tv_virtual_location_tips = (TextView) findViewById(R.id.virtual_location_tips);
        String virtualAppName;
        // The name is assigned inside the condition; if it is missing or empty, the tip keeps the
        // text from the layout and is not formatted.
        if (getIntent() != null && !TextUtils.isEmpty((virtualAppName = getIntent().getStringExtra("virtualAppName")))) {
            tv_virtual_location_tips.setText(
                    String.format(
                            getResources().getString(R.string.virtual_location_forbidden),
                            virtualAppName)
            );
        }
        findViewById(R.id.virtual_location_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    public static void show(Context context, LocationChecker.VirtualLocationEvent virtualLocationEvent) {
        // While the app is in the background, the event is dropped, not posted.
        if (SOSApplication.getInstance().isBackground()) {
            Logger.debug("VirtualLocation", "用户在后台，发现虚拟定位软件也不弹对话框");
            return;
        }
        // Only an Activity context starts the page directly, since starting an activity from
        // another context needs the new-task flag; other contexts hand the event to whoever
        // subscribes to it on EventBus.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, VirtualLocationActivity.class);
            intent.putExtra("virtualAppName", virtualLocationEvent.appName);
            context.startActivity(intent);
        } else {
            EventBus.getDefault().post(virtualLocationEvent);
        }
    }
}
