// Replacement for the IBM MQTT v3 client's message: the served Paho client's message.
package com.ibm.micro.client.mqttv3;

public class MqttMessage extends org.eclipse.paho.client.mqttv3.MqttMessage {

    public MqttMessage(byte[] payload) {
        super(payload);
    }
}
