/*
 * Shows one contact's avatar, name and number, with buttons to text, dial or open the invite
 * screen for that contact. The contact comes from a static field set through setContact, which
 * every view and action method reads, so setContact must be called before the activity starts.
 * onDestroy clears it unless the destroy is part of a configuration change, so a recreated
 * instance still finds it.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.InviteContact;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.QrCodeInfo;
import com.talnodex.userdefined.setting.PersonalInviteActivity;
import com.talnodex.util.ImTools;

import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

public class PhoneContactPersonalActivity extends UserTrackActivity implements View.OnClickListener {
    /**
     * This must be set with setContact before the activity starts. It is cleared in onDestroy,
     * except when the activity is destroyed to be recreated for a configuration change.
     */
    private static InviteContact contact;

    public static void setContact(InviteContact contact){
        PhoneContactPersonalActivity.contact = contact;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contact_personal);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isChangingConfigurations is true when the activity is being rebuilt, for example after
        // rotation, and the new instance's initViews still reads contact.
        if (!isChangingConfigurations()) {
            contact = null;
        }
    }

    private void initViews() {
        findViewById(R.id.top_left_text).setOnClickListener(this);
        findViewById(R.id.top_right_btn).setOnClickListener(this);
        List<String> imIds = ImTools.getAllEmployeeImIds();
        // The invite button is hidden when the contact's number is already among the employee IM
        // ids.
        if (contact != null && imIds != null && imIds.contains(contact.getPhoneNumber())) {
            findViewById(R.id.top_right_btn).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.gerenziliao));

        ImageView icon = (ImageView)findViewById(R.id.iv_icon);

        GlideHelper.with(getApplicationContext()).load(contact.getPhotoUri())
                .placeholder(ImTools.getAvatarIcon(contact.getContactName()))
                .circle().into(icon);

        ((TextView)findViewById(R.id.name)).setText(contact.getContactName());
        ((TextView)findViewById(R.id.tel)).setText(contact.getPhoneNumber());

        findViewById(R.id.btn_sms).setOnClickListener(this);
        findViewById(R.id.btn_phone).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.top_left_text) {
            finish();

        } else if (i == R.id.btn_sms) {
            sendMessage();

        } else if (i == R.id.btn_phone) {
            callPhone();

        } else if (i == R.id.top_right_btn) {
            callInvite();
        }
    }

    /**
     * Opens the SMS app addressed to the contact with a prefilled body built from the current
     * user's name, enterprise name, QR link and user enterprise code around fixed string
     * resources.
     */
    private void sendMessage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + contact.getPhoneNumber()));

        String time_url = QrCodeInfo.buildCurrentUserQrUrl();
        try {
            // Decoding and then rebuilding through the multi-argument URI constructor re-encodes
            // the URL's parts, and toASCIIString escapes any non-ASCII characters; if any step
            // throws, the QR URL is used unchanged.
            String decode_outprint = URLDecoder.decode(time_url, "UTF-8");
            URL url = new URL(decode_outprint);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            time_url = uri.toASCIIString();
        } catch (Exception e) {
            // do nothing
        }

        intent.putExtra("sms_body",
                new StringBuilder().append(UserInfo.getUserInfo().getName())
                       .append(StringResources.getString(R.string.yaoqingninjiaru_))
                       .append(UserInfo.getUserInfo().getEntName())
                       .append(StringResources.getString(R.string._deqiyeAPP_dizhi))
                       .append(time_url)
                       .append(StringResources.getString(R.string._dakaihoujikejiarugongsi))
                       .append(UserInfo.getUserInfo().getUserEntCode())
                       .toString()
        );
        startActivity(intent);
    }

    private void callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getPhoneNumber()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void callInvite() {

        // Passes the number and name as the "tel" and "name" extras of the invite screen.
        Intent intent = new Intent(PhoneContactPersonalActivity.this, PersonalInviteActivity.class);
        intent.putExtra("tel", contact.getPhoneNumber());
        intent.putExtra("name", contact.getContactName());
        startActivity(intent);


    }

}
