/*
 * Runs as a sticky started service that keeps one MQTT connection to the broker and subscribes to
 * this device's topics. onCreate reads the stored permission flag and builds the connect options.
 * onStartCommand then either starts a ConnectionThread through subscribeMqtt and re-arms a
 * one-shot alarm, or tears everything down through cancel. The thread connects and subscribes off
 * the main thread, and MessageCallback turns broker events into broadcasts limited to this
 * package. The service thread and the connection thread share the options field, the mqttThread
 * reference and the thread's cancelled flag.
 */
package com.ixnofen.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.talnodex.log.Logger;
import com.talnodex.util.DeviceInfo;
import com.ibm.micro.client.mqttv3.MqttCallback;
import com.ibm.micro.client.mqttv3.MqttClient;
import com.ibm.micro.client.mqttv3.MqttConnectOptions;
import com.ibm.micro.client.mqttv3.MqttDeliveryToken;
import com.ibm.micro.client.mqttv3.MqttMessage;
import com.ibm.micro.client.mqttv3.MqttTopic;
import com.ixnofen.push.config.PushConfig;
import com.ixnofen.push.core.PushTypes;

import java.io.UnsupportedEncodingException;

/**
 * 推送业务服务类
 * <p>
 * 维护MQTT连接并订阅当前设备的主题，收到的消息和连接丢失通过广播
 * "CONNECTION_LOST"、"MESSAGE_RECEIVE" 分发出去。
 * </p>
 */
public class PushService extends Service {
    private final String TAG = "TalnodexPushService";

    private ConnectionThread mqttThread = null;// mqtt线程
    
    private MqttConnectOptions options = null;
    /**
     * onCreate方法中，读取授权状态，已授权时初始化连接配置，未授权时停止服务
     */
    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate!!");
        SharedPreferences sharedPreferences = getSharedPreferences(
                "push_shared_permission", Context.MODE_PRIVATE);
        // The flag defaults to true when nothing is stored, so a fresh install counts as granted.
        // The value goes into the shared static PushConfig field, which onStartCommand checks
        // again on every start.
        PushConfig.permissionGranted = sharedPreferences.getBoolean(
                "key_permission_shared", true);
        if (!PushConfig.permissionGranted) {
            // Without permission the service disconnects any running thread, clears the pending
            // alarm and stops itself.
            cancel(this);
            Logger.info(TAG, "isPermission = " + PushConfig.permissionGranted);
        } else {
            // The shared static is reset to 300000 on every create of a permitted service.
            PushConfig.syncInterval = 300000;
            setMqttOption();
            super.onCreate();
        }
    }
    
    /**
     * 初始化MQTT客户端配置
     */
    private void setMqttOption(){
        options = new MqttConnectOptions();
        // With clean session off, MQTT brokers keep this client id's subscriptions and queued
        // messages across reconnects.
        options.setCleanSession(false);
        options.setConnectionTimeout(15);
        options.setKeepAliveInterval(20);
    }

    /**
     * 连接广播的action，同时也是启动连接的action
     */
    private static final String I_NETWORK = "talnodex.intent.action.CONNECT";

    /**
     * 在onStartCommand方法中主要实现连接
     * 
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.info(TAG, "onStartCommand");
        // The static flag is read again here because it can change after onCreate. START_STICKY is
        // still returned on this path.
        if (!PushConfig.permissionGranted) {
            cancel(this);
            Logger.info(TAG, "isPermission = " + PushConfig.permissionGranted);
            return START_STICKY;
        }

        // The device id is both the MQTT client id and the suffix of each topic, as in "<category
        // value>/<device id>". topics and qosValues must keep the same length and order, because
        // subscribe pairs them by index.
        String client_id = DeviceInfo.getDeviceId(this);

        // subscribe all topic of user
        String[] topics = { PushTypes.PushCategory.LOGOUT.getValue() + "/"
                + client_id, PushTypes.PushCategory.CARD.getValue() + "/"
                        + client_id, PushTypes.PushCategory.INTEGRAL.getValue() + "/"
                                + client_id };
        int[] qosValues = { PushTypes.Priority.HIGH.getValue(),
                PushTypes.Priority.HIGH.getValue(), PushTypes.Priority.HIGH.getValue() };

        // A null intent is what Android delivers when it restarts a START_STICKY service, so it
        // counts as a connect request, as do an empty action, I_NETWORK and the connect action.
        // The disconnect action tears down, and any other action is ignored.
        if (intent == null || TextUtils.isEmpty(intent.getAction())
                || I_NETWORK.equals(intent.getAction())
                || "talnodex.intent.action.pushService.connect".equals(intent.getAction())) {
            subscribeMqtt(topics, qosValues, client_id);
            // Each connect request re-arms the alarm. The new PendingIntent matches the old one,
            // so FLAG_UPDATE_CURRENT replaces it instead of adding a second alarm.
            startAlarm(this);
        } else if ("talnodex.intent.action.pushService.disconnect".equals(intent.getAction())) {
            cancel(this);
        }

        return START_STICKY;
    }

    /**
     * 
     * @param intent
     *            Intent
     * @return IBinder
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    /**
     * 销毁连接对象,在onDestroy中断开连接并把连接对象和配置置空
     * 
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy!!");
        if (mqttThread != null) {
            mqttThread.disconnect();
            mqttThread = null;
        }
        // Nulling options happens after the thread is told to disconnect.
        options = null;
        super.onDestroy();
    }


    /**
     * The delay is in milliseconds, so 20000 means 20 seconds.
     */
    private static final int MAX_WAITING_TIME = 20000;

    /**
     * 创建定时器，在MAX_WAITING_TIME毫秒后发送连接广播
     * 
     */
    private void startAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent();
        intent.setAction(I_NETWORK);
        PendingIntent pdIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // For example, with elapsedRealtime at 100000 the alarm fires at 120000.
        // ELAPSED_REALTIME_WAKEUP counts time spent asleep and wakes the device when the alarm is
        // due.
        long triggerAtTime = SystemClock.elapsedRealtime() + MAX_WAITING_TIME;
        int type = AlarmManager.ELAPSED_REALTIME_WAKEUP;    
        // support 4.4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(type, triggerAtTime, pdIntent);
        } else {
            alarmManager.set(type, triggerAtTime, pdIntent);
        }
    }

    private void stopAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The action and request code 0 must match startAlarm exactly. Otherwise the PendingIntent
        // would not be equal and cancel would leave the scheduled alarm in place.
        Intent intent = new Intent();
        intent.setAction(I_NETWORK);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(sender);
    }

    /**
     * The order is: drop the connection, cancel the alarm, then stop the service. This serves both
     * the missing-permission path and the disconnect action.
     */
    private void cancel(Context context) {
        if (mqttThread != null) {
            mqttThread.disconnect();
            mqttThread = null;
        }
        stopAlarm(context);
        stopSelf();
    }

    /**
     * MQTT消息接收回调类
     *
     */
    private class MessageCallback implements MqttCallback {

        @Override
        public void connectionLost(Throwable cause) {
            Logger.info(TAG, "connection lost");
            // No reconnect is attempted here. Loss is only announced, and setPackage restricts the
            // broadcast to receivers in this app.
            Intent intent = new Intent();
            intent.setAction("talnodex.intent.action.CONNECTION_LOST");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        @Override
        public void deliveryComplete(MqttDeliveryToken token) {
            Logger.info(TAG, "deliveryComplete: " + token);
        }

        @Override
        public void messageArrived(MqttTopic topic, MqttMessage message) throws UnsupportedEncodingException {
            String topicName = topic.getName();
            byte[] msg = message.getPayload();
            int qos = message.getQos();
            boolean retained = message.isRetained();
            // The payload is decoded as UTF-8 only for the log line. The broadcast below carries
            // the raw bytes unchanged.
            Logger.info(TAG, "topic: " + topicName + "--------msg arrived: " + new String(msg, "utf-8"));
            
            //交给BroadcastReceiver去处理，不要在主线程中处理。
            Intent i = new Intent();
            i.setAction("talnodex.intent.action.MESSAGE_RECEIVE");
            i.setPackage(getPackageName());
            i.putExtra("pushMessageBaseReceiver_key_topicName", topicName);
            i.putExtra("pushMessageBaseReceiver_key_message", msg);
            i.putExtra("pushMessageBaseReceiver_key_Qos", qos);
            i.putExtra("pushMessageBaseReceiver_key_retained", retained);
            sendBroadcast(i);
        }

    }

    /**
     * 已连接时不做处理，否则断开旧连接并启动新的连接线程订阅主题
     */
    private void subscribeMqtt(String[] topics, int[] qosValues, String clientId) {
        // A live connection is left alone, so repeated connect requests do not reconnect.
        if (mqttThread != null && mqttThread.isConnected2()) {
            Logger.info(TAG, "connected");
        } else {
            Logger.info(TAG, "client_id = " + clientId);
            // Disconnecting the old thread sets its cancelled flag, so if it is still inside
            // connect it drops that connection as soon as connect returns.
            if (mqttThread != null) {
                mqttThread.disconnect();
            }
            mqttThread = new ConnectionThread(topics, qosValues, clientId);
            mqttThread.setName(TAG);
            mqttThread.start();
        }
    }
    

    /**
     * MQTT连接线程
     */
    private class ConnectionThread extends Thread {
        private MqttClient client;
        private String[] topics;
        private int[] qosValues;
        private String clientId;
        /**
         * The field is volatile because the service thread writes it in disconnect while the
         * connection thread reads it after its blocking connect.
         */
        private volatile boolean cancelled = false;

        public ConnectionThread(String[] topics, int[] qosValues, String clientId) {
            this.topics = topics;
            this.qosValues = qosValues;
            this.clientId = clientId;
        }

        /**
         * This can be called more than once. After the first call client is null and only the flag
         * is set again. Failures are logged, not thrown.
         */
        protected void disconnect() {
            cancelled = true;
            if (client != null) {
                try {
                    if (client.isConnected()) {
                        client.disconnect();
                    }
                    Logger.info(TAG, "mqtt disconnected");
                } catch (Exception e) {
                    Logger.error(TAG, Log.getStackTraceString(e));
                }
                client = null;
            }
        }

        /**
         * This returns false both before run creates the client and after disconnect has nulled
         * it.
         */
        protected boolean isConnected2() {
            return client != null && client.isConnected();
        }

        @Override
        public void run() {
            synchronized (this) {
                try {
                    if (client == null) {
                        client = new MqttClient(PushConfig.getServerUrl(), clientId,
                                null);
                        client.setCallback(new MessageCallback());
                    }
                    Logger.info(TAG, "before isConnected()");
                    if (!client.isConnected()) {
                        Logger.info(TAG, "after isConnected()");
                        // A local copy is taken because disconnect on another thread may null
                        // client while connect blocks. The copy still reaches the client that
                        // actually connected.
                        MqttClient connecting = client;
                        connecting.connect(options);
                        // If cancel happened during connect, the fresh connection is closed at
                        // once and subscribing is skipped.
                        if (cancelled) {
                            connecting.disconnect();
                            Logger.info(TAG, "mqtt disconnected");
                            return;
                        }
                        for (int t = 0, len = topics.length; t < len; ++t) {
                            Logger.info(TAG, "topics = " + topics[t] + ",qosValues = "
                                    + qosValues[t]);
                        }
                        // Each topics[t] is subscribed with qosValues[t], so here all three topics
                        // use the HIGH priority value.
                        client.subscribe(topics, qosValues);
                    }
                } catch (Exception e) {
                    // Any failure to create, connect or subscribe ends in disconnect. That leaves
                    // isConnected2 false, so the next connect request starts a new thread.
                    Logger.error(TAG, Log.getStackTraceString(e));
                    disconnect();
                }
            }
        }
    }

}
