// Replacement for the IBM MQTT v3 client: hands on to the served Paho MQTT client
// (org.eclipse.paho.client.mqttv3), passing its callbacks on in the IBM form.
package com.ibm.micro.client.mqttv3;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Wraps the IBM-style callback in a Paho one, copying payload, QoS and retained flag into new IBM
 * messages.
 */
public class MqttClient extends org.eclipse.paho.client.mqttv3.MqttClient {

    public MqttClient(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException {
        super(serverURI, clientId, persistence);
    }

    public void setCallback(final MqttCallback callback) {
        setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                callback.connectionLost(cause);
            }

            @Override
            public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message)
                    throws Exception {
                MqttMessage arrived = new MqttMessage(message.getPayload());
                arrived.setQos(message.getQos());
                arrived.setRetained(message.isRetained());
                callback.messageArrived(new MqttTopic(topic), arrived);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                callback.deliveryComplete(new MqttDeliveryToken(token));
            }
        });
    }
}
