// Replacement for the IBM MQTT v3 client's callback, fed by the served Paho client.
package com.ibm.micro.client.mqttv3;

public interface MqttCallback {
    void connectionLost(Throwable cause);

    void deliveryComplete(MqttDeliveryToken token);

    void messageArrived(MqttTopic topic, MqttMessage message) throws Exception;
}
