/*
 * Opens a listener on port 1883, starts the program through AppStart, and picks the first
 * PushService intent among the started services. It checks that intent's action, runs the service
 * with it, and accepts the service's connection. The first packet must be an MQTT CONNECT that
 * contains this device's id.
 */
package com.ixnofen.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushServiceTest {

    @Test
    public void theProgramsConnectSubscribesThisDeviceAtTheBrokerOfTheServerHost() throws Exception {
        // The listener is bound before the program starts, so the service finds it; a port already
        // in use makes the test fail here.
        try (ServerSocket broker = new ServerSocket(1883)) {
            MainFragmentActivity main = AppStart.start();
            Intent connect = null;
            // Drains every started service, keeping only the first one aimed at PushService.
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (connect == null && PushService.class.getName().equals(started.getComponent().getClassName())) {
                    connect = started;
                }
            }
            assertNotNull("the program started no push service", connect);
            assertEquals("talnodex.intent.action.pushService.connect", connect.getAction());

            // Starts the service with flags 0 and start id 1.
            Robolectric.buildService(PushService.class, connect).create().startCommand(0, 1);
            // accept waits at most 10 s, then throws a timeout.
            broker.setSoTimeout(10000);
            try (Socket client = broker.accept()) {
                client.setSoTimeout(5000);
                InputStream in = client.getInputStream();
                byte[] packet = new byte[256];
                int read = in.read(packet);
                // The upper four bits of an MQTT packet's first byte give its type, and type 1
                // (0x10) is CONNECT.
                assertEquals("an MQTT CONNECT", 0x10, packet[0] & 0xF0);
                // ISO-8859-1 maps each byte to one char, so the device id's bytes appear as a
                // plain substring of the packet.
                String body = new String(packet, 0, read, StandardCharsets.ISO_8859_1);
                assertTrue(body, body.contains(DeviceInfo.getDeviceId(main)));
            }
        }
    }
}
