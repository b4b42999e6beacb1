// Replacement for the IBM MQTT v3 client's connect options: the served Paho client's options.
package com.ibm.micro.client.mqttv3;

public class MqttConnectOptions extends org.eclipse.paho.client.mqttv3.MqttConnectOptions {
}
