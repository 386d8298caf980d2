/*
 * Reads a client's configuration through getConfig, and creates builders with newBuilder. Each
 * newBuilder call returns a new MqttRxClientBuilder, typed as the public Mqtt5ClientBuilder
 * interface.
 */
package pelbero.mqttutil;

import com.hivemq.client.internal.mqtt.MqttRxClientBuilder;
import com.hivemq.client.mqtt.MqttClientConfig;
import com.hivemq.client.mqtt.mqtt5.Mqtt5Client;
import com.hivemq.client.mqtt.mqtt5.Mqtt5ClientBuilder;

public abstract class MqttClientFactory {

    public static MqttClientConfig getConfig(Mqtt5Client mqtt5Client) {
        return mqtt5Client.getConfig();
    }

    public static Mqtt5ClientBuilder newBuilder() {
        return new MqttRxClientBuilder();
    }
}
