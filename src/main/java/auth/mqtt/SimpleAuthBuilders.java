/*
 * Creates a new MQTT 5 simple-auth builder for username and password, backed by the HiveMQ
 * client's internal default implementation, on each call.
 */
package auth.mqtt;

import com.hivemq.client.internal.mqtt.message.auth.MqttSimpleAuthBuilder;
import com.hivemq.client.mqtt.mqtt5.message.auth.Mqtt5SimpleAuthBuilder;

public abstract class SimpleAuthBuilders {
    public static Mqtt5SimpleAuthBuilder newSimpleAuthBuilder() {
        return new MqttSimpleAuthBuilder.Default();
    }
}
