/*
 * Provides static accessors for an MQTT 3 disconnected context. Each forwards to the context's
 * _2-suffixed method, returning either the client configuration or the reconnector typed as the
 * general MqttClientReconnector.
 */
package pelbero.lifecycle;

import com.hivemq.client.mqtt.MqttClientConfig;
import com.hivemq.client.mqtt.lifecycle.MqttClientReconnector;
import com.hivemq.client.mqtt.mqtt3.lifecycle.Mqtt3ClientDisconnectedContext;

public abstract class DisconnectedContextAccess {
    public static MqttClientConfig getClientConfig(Mqtt3ClientDisconnectedContext mqtt3ClientDisconnectedContext) {
        return mqtt3ClientDisconnectedContext.getClientConfig_2();
    }

    public static MqttClientReconnector getReconnector(Mqtt3ClientDisconnectedContext mqtt3ClientDisconnectedContext) {
        return mqtt3ClientDisconnectedContext.getReconnector_2();
    }
}
