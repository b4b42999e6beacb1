/*
 * Renders one incoming location message: an optional timestamp, the sender's name and avatar, and
 * the address text. Each refresh sets every listener again. Avatar taps and long presses, the
 * address tap that opens the map screen, and the address long press therefore act on the current
 * message. The map screen receives the coordinates and address captured in a LocationClickListener
 * when the view is bound.
 */
package com.talnodex.im.message.view.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.map.page.location.MapLocationActivity;
import com.talnodex.mgm.R;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.LatLng;

public class LocationReceiveMessageView extends BaseMessageView<EMMessage> {

    @BindView(R.id.timestamp)
    TextView timestampView;
    @BindView(R.id.iv_userhead)
    ImageView headerImageView;
    @BindView(R.id.tv_userid)
    TextView nameTextView;
    @BindView(R.id.tv_location)
    TextView tv;

    public LocationReceiveMessageView(@NonNull Context context) {
        this(context, null);
    }

    public LocationReceiveMessageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationReceiveMessageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        inflate(context, R.layout.item_message_receive_location, this);
        ButterKnife.bind(this);
    }

    @Override
    public void refresh() {
        timestampView.setVisibility(isTimestampVisible() ? View.VISIBLE : View.GONE);
        timestampView.setText(TimeFormatter.format(getData().getMsgTime(), context));

        timestampView.setTag(getPosition());//注册一个Tag，用来记录holder对饮

        // bindSender from the base class fills the name and avatar views from the message.
        bindSender(nameTextView, headerImageView, getData());

        headerImageView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(getCallback() != null){
                    // Avatar callbacks receive the message itself, whereas the content long press
                    // receives the pressed view.
                    getCallback().onAvatarClick(getData());
                }
            }
        });

        headerImageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(getCallback() != null){
                    getCallback().onAvatarLongClick(getData());
                }
                return true;
            }
        });

        // The cast assumes this view is only bound to location messages; any other body type
        // throws ClassCastException here.
        EMLocationMessageBody body = (EMLocationMessageBody) getData().getBody();
        tv.setText(body.getAddress());

        // A new LatLng and listener are built on each refresh, fixing the coordinates of the
        // message bound at that time.
        LatLng lng = new LatLng(body.getLatitude(), body.getLongitude());

        tv.setOnClickListener(new LocationClickListener(lng, body.getAddress()));

        tv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Here the message goes into the plain tag, not under the R.id.data key used by
                // the send views.
                v.setTag(getData());
                if(getCallback() != null){
                    getCallback().onContentLongClick(v);
                }
                return true;
            }
        });
    }

    /**
     * Inner, non-static listener so it can use the outer view's context to start the map activity;
     * it keeps the location and address given when it was created.
     */
    class LocationClickListener implements OnClickListener {
        LatLng location;
        String address;

        public LocationClickListener(LatLng location, String address) {
            this.location = location;
            this.address = address;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The coordinates and address travel to the map screen as intent extras under the key_
            // names.
            Intent intent = new Intent(context, MapLocationActivity.class);
            intent.putExtra("key_latitude", location.latitude);
            intent.putExtra("key_longitude", location.longitude);
            intent.putExtra("key_address", address);
            context.startActivity(intent);
        }
    }
}
