/*
 * Renders one outgoing location message with its address, a sending spinner and a status icon.
 * refresh sets the timestamp and the row tag, and shows the address with a tap that opens the map
 * screen through LocationClickListener. It forwards address long presses and status-icon taps to
 * the callback with the message stored under R.id.data, and chooses the spinner or the icon from
 * the message status. It registers no send callback, so the spinner changes only when refresh runs
 * again.
 */
package com.talnodex.im.message.view.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class LocationSendMessageView extends BaseMessageView<EMMessage> {

    @BindView(R.id.timestamp)
    TextView timestampView;
    @BindView(R.id.tv_location)
    TextView tv;
    @BindView(R.id.pb_sending)
    ProgressBar pb;
    /**
     * Status icon, shown only for FAIL.
     */
    @BindView(R.id.msg_status)
    ImageView statusView;

    public LocationSendMessageView(@NonNull Context context) {
        this(context, null);
    }

    public LocationSendMessageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocationSendMessageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        inflate(context, R.layout.item_message_send_location, this);
        ButterKnife.bind(this);
    }

    @Override
    public void refresh() {
        timestampView.setVisibility(isTimestampVisible() ? View.VISIBLE : View.GONE);
        timestampView.setText(TimeFormatter.format(getData().getMsgTime(), context));

        timestampView.setTag(getPosition()); //注册一个Tag，用来记录holder对饮

        // The cast assumes a location body; any other body type throws ClassCastException.
        EMLocationMessageBody body = (EMLocationMessageBody) getData().getBody();
        tv.setText(body.getAddress());

        LatLng lng = new LatLng(body.getLatitude(), body.getLongitude());

        tv.setOnClickListener(new LocationClickListener(lng, body.getAddress()));

        tv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The message is stored under R.id.data so the callback can tell which message
                // was long-pressed.
                v.setTag(R.id.data, getData());
                if(getCallback() != null){
                    getCallback().onContentLongClick(v);
                }
                return true;
            }
        });

        // The status tap carries the message under R.id.data, the same key the long press uses.
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                v.setTag(R.id.data, getData());
                if(getCallback() != null){
                    getCallback().onStatusClick(v);
                }
            }
        });

        // INPROGRESS and every unlisted status, CREATE included, show the spinner and hide the
        // status icon.
        switch (getData().status()) {
            // SUCCESS hides both the spinner and the status icon.
            case SUCCESS:
                pb.setVisibility(GONE);
                statusView.setVisibility(GONE);
                break;
            // FAIL swaps the spinner for the status icon.
            case FAIL:
                pb.setVisibility(GONE);
                statusView.setVisibility(VISIBLE);
                break;
            case INPROGRESS:
            default:
                pb.setVisibility(View.VISIBLE);
                statusView.setVisibility(GONE);
        }
    }

    /**
     * Same behaviour as the receiving view's listener: it starts MapLocationActivity with the
     * latitude, longitude and address captured at refresh.
     */
    class LocationClickListener implements View.OnClickListener {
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
            Intent intent = new Intent(context, MapLocationActivity.class);
            intent.putExtra("key_latitude", location.latitude);
            intent.putExtra("key_longitude", location.longitude);
            intent.putExtra("key_address", address);
            context.startActivity(intent);
        }
    }
}
