/*
 * Provides a static accessor that returns the client configuration of an MQTT 3 connected context
 * by calling its getClientConfig_2 method.
 */
package pelbero.lifecycle;

import com.hivemq.client.mqtt.MqttClientConfig;
import com.hivemq.client.mqtt.mqtt3.lifecycle.Mqtt3ClientConnectedContext;

public abstract class ConnectedContextAccess {
    public static MqttClientConfig getClientConfig(Mqtt3ClientConnectedContext mqtt3ClientConnectedContext) {
        return mqtt3ClientConnectedContext.getClientConfig_2();
    }
}
