/*
 * Sends the broadcast the push service emits for an arriving message and checks that the app posts
 * a notification whose text is the message's desc.
 */
package com.talnodex.userdefined.pushreceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushReceiverTest {

    @Test
    public void aCardPushedToThisDeviceIsShownAsANotification() throws Exception {
        MainFragmentActivity main = AppStart.start();
        // What the push service broadcasts when the broker hands it a message.
        Intent arrived = new Intent("talnodex.intent.action.MESSAGE_RECEIVE").setPackage(main.getPackageName())
                .putExtra("pushMessageBaseReceiver_key_topicName", "card/" + DeviceInfo.getDeviceId(main))
                .putExtra("pushMessageBaseReceiver_key_message", "{\"type\":\"10\",\"desc\":\"Wang Fang asks for your approval\"}".getBytes(StandardCharsets.UTF_8));
        main.sendBroadcast(arrived);
        // The idle lets the receiver run before the notification manager is read; the notification
        // is looked up by id 1001, and its text must equal the desc sent.
        AppStart.idle(500);

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1001);
        assertEquals("Wang Fang asks for your approval", shadowOf(shown).getContentText().toString());
    }
}
