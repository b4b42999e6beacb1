// Replacement for the IBM MQTT v3 client's delivery token, wrapping the served Paho client's token.
package com.ibm.micro.client.mqttv3;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

public class MqttDeliveryToken {

    private final IMqttDeliveryToken token;

    public MqttDeliveryToken(IMqttDeliveryToken token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "MqttDeliveryToken[" + token.getMessageId() + "]";
    }
}
